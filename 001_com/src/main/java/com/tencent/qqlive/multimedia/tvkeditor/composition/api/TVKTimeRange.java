/*
 * Holds a start and end time and answers whether the range is well formed, overlaps another range,
 * or contains a given moment.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.io.Serializable;

/**
 * Time range.
 */

public class TVKTimeRange implements Serializable {
    public long mStartTime = 0;
    public long mEndTime = 0;
    /**
     * Computed only in the constructor, so later assignments to mStartTime or mEndTime leave it
     * unchanged.
     */
    public long mDuration = 0;


    public TVKTimeRange(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = mEndTime - mStartTime;
    }


    public boolean isValid() {
        return mStartTime >= 0 && mEndTime > 0 && mStartTime < mEndTime;
    }


    public boolean isOverlap(TVKTimeRange timeRange) {
        boolean ret = false;
        if (timeRange != null && timeRange.isValid() && isValid()) {
            // Both ends are inclusive, so [0, 1000] and [1000, 2000] count as overlapping.
            ret = mEndTime >= timeRange.mStartTime && mStartTime <= timeRange.mEndTime;
        }
        return ret;
    }


    public boolean isIncludeTime(long time) {
        return time >= mStartTime && time <= mEndTime;
    }
}
