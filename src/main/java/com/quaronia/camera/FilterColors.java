/*
 * Two ARGB colours: one for the selected filter's border and one for every other filter's border.
 */
package com.quaronia.camera;

/**
 * Border colours of the filter thumbnails.
 */
public final class FilterColors {
    public static final int selectedColor = 0xFFFF9800;
    public static final int normalColor = 0xFF424242;
}
