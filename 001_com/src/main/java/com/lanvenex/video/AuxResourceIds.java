package com.lanvenex.video;

/**
 * Additional raw resource identifiers.
 */
public final class AuxResourceIds {


    /**
     * These two constants come from a range well above every value in ResourceIds. They are also
     * inlined into callers when compiled.
     */
    public static final int resourceIdFirst = 2131361796;
    public static final int resourceIdSecond = 2131361799;

    // Integers read by callers under their own names, pointed at R.
    public static final int posterCornerRadius = R.integer.posterCornerRadius;
    public static final int gridBackgroundRadius = R.integer.gridBackgroundRadius;
    public static final int roundRadius = R.integer.roundRadius;
}
