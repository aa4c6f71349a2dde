/*
 * Sorts a screen width in inches into size classes, each defined by an inclusive upper bound.
 */
package com.lanvenex.video.helper.autosize.utils;

/**
 * 目前的尺寸分类有
 *
 * REGULAR：[0, 4.6in]
 * LARGE：(4.6, 6.2in]
 * HUGE：(6.2, 9in]
 * MAX：(9in, +∞)
 */
public enum UISizeType {

    REGULAR(4.6f),
    LARGE(6.2f),
    HUGE(9f),
    MAX(Float.MAX_VALUE);

    private float mMaxWidthInch;

    UISizeType(float widthInch) {
        mMaxWidthInch = widthInch;
    }

    /**
     * Checks the bounds from smallest up, so the first bound at or above the width wins. For
     * example, 5.0 fails REGULAR (4.6) and matches LARGE (6.2), while exactly 4.6 stays REGULAR.
     */
    public static UISizeType getMatchType(float widthInch) {
        if (REGULAR.isMatch(widthInch)) {
            return REGULAR;
        } else if (LARGE.isMatch(widthInch)) {
            return LARGE;
        } else if (HUGE.isMatch(widthInch)) {
            return HUGE;
        } else {
            return MAX;
        }
    }

    private boolean isMatch(float widthInch) {
        return widthInch <= mMaxWidthInch;
    }

    public float getMaxWidthInch() {
        return mMaxWidthInch;
    }
}
