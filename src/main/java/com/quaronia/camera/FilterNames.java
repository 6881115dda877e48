/*
 * Looks up the string resource of a filter's display name from its 1-based id, which is the id
 * that MainActivity receives when a filter is tapped.
 */
package com.quaronia.camera;

import com.xcamera.plus.R;

/**
 * The name string of each filter id, from 1 ("Original") to 42.
 */
public final class FilterNames {
    /**
     * Kept in id order; its length must match FilterSwitchMap.filterCases, which sets how many ids
     * MainActivity builds.
     */
    private static final int[] names = new int[]{
            R.string.filter_1, R.string.filter_2, R.string.filter_3, R.string.filter_4, R.string.filter_5, R.string.filter_6,
            R.string.filter_7, R.string.filter_8, R.string.filter_9, R.string.filter_10, R.string.filter_11, R.string.filter_12,
            R.string.filter_13, R.string.filter_14, R.string.filter_15, R.string.filter_16, R.string.filter_17, R.string.filter_18,
            R.string.filter_19, R.string.filter_20, R.string.filter_21, R.string.filter_22, R.string.filter_23, R.string.filter_24,
            R.string.filter_25, R.string.filter_26, R.string.filter_27, R.string.filter_28, R.string.filter_29, R.string.filter_30,
            R.string.filter_31, R.string.filter_32, R.string.filter_33, R.string.filter_34, R.string.filter_35, R.string.filter_36,
            R.string.filter_37, R.string.filter_38, R.string.filter_39, R.string.filter_40, R.string.filter_41, R.string.filter_42
    };

    /**
     * Ids run from 1 to 42 and index the array at id - 1, so id 42 reads names[41], filter_42; id
     * 0 or 43 throws ArrayIndexOutOfBoundsException.
     */
    public static int getNameRes(int filterId) {
        return names[filterId - 1];
    }
}
