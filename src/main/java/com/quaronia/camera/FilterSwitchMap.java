/*
 * Fills filterCases with 1 to 42 when the class loads; MainActivity uses only its length to build
 * the filter ids.
 */
package com.quaronia.camera;

/**
 * Maps a filter id, less one, to the case that picks its thumbnail: id 1 is case 1, up to 42.
 */
public final class FilterSwitchMap {
    public static final int[] filterCases = new int[42];

    static {
        for (int i = 0; i < filterCases.length; i++) {
            filterCases[i] = i + 1;
        }
    }
}
