/*
 * Immutable pair of a showing flag and an ad subtype, set once in the constructor; NOT_DISPLAYED
 * is the shared not-showing value, with subtype -1.
 */
package com.tencent.qqlive.tvkplayer.ad.logic;

public class AdDisplayStatus {
    public static final AdDisplayStatus NOT_DISPLAYED = new AdDisplayStatus(false, -1);
    private final boolean mIsShowing;
    private final int mSubtype;

    public AdDisplayStatus(boolean isShowing, int subType) {
        this.mIsShowing = isShowing;
        this.mSubtype = subType;
    }

    public int getSubType() {
        return this.mSubtype;
    }

    public boolean isShowing() {
        return this.mIsShowing;
    }
}
