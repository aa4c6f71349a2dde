/*
 * Holds one video instruction: a validated time range plus a list of distinct track instructions.
 * Tracks are added and removed under the instance lock, and nulls and duplicates are ignored.
 * Release drops both the list and the range, after which the list getter returns null until a
 * track is added again.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoInstruction;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoTrackInstruction;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.TVKTimeRange;

import java.util.ArrayList;
import java.util.List;

public class TVKVideoInstruction implements ITVKVideoInstruction {

    private TVKTimeRange mTimeRange = null;
    private int mBackgroundColor = 0;
    private List<ITVKVideoTrackInstruction> mTrackInstructions = null;

    public TVKVideoInstruction() {
        mTrackInstructions = new ArrayList<ITVKVideoTrackInstruction>();
    }

    @Override
    public void setTimeRange(TVKTimeRange timeRange) {
        // A null or invalid range throws and leaves any earlier range in place.
        if (timeRange != null && timeRange.isValid()) {
            mTimeRange = timeRange;
        } else {
            throw new IllegalArgumentException("setTimeRange : the timeRange is invalid");
        }
    }

    @Override
    public TVKTimeRange getTimeRange() {
        return mTimeRange;
    }

    public int getBackgroundColor() {
        return 0;
    }

    public void setBackgroundColor(int color) {

    }

    public synchronized void addTrackInstruction(ITVKVideoTrackInstruction trackInstruction) {
        if (trackInstruction == null) {
            return;
        }
        // The list is null after removeAllTrackInstructions or release, so it is rebuilt here on
        // the next add.
        if (mTrackInstructions == null) {
            mTrackInstructions = new ArrayList<ITVKVideoTrackInstruction>();
        }
        // contains compares with equals, so adding an equal instruction twice keeps one entry.
        if (mTrackInstructions.contains(trackInstruction)) {
            return;
        }
        mTrackInstructions.add(trackInstruction);
    }

    public synchronized void removeTrackInstruction(ITVKVideoTrackInstruction trackInstruction) {
        if (trackInstruction == null || mTrackInstructions == null || mTrackInstructions.size() == 0) {
            return;
        }
        mTrackInstructions.remove(trackInstruction);
    }

    /**
     * Returns the internal list itself, not a copy, and null once all tracks were removed.
     */
    public List<ITVKVideoTrackInstruction> getAllTrackInstructions() {
        return mTrackInstructions;
    }

    public void removeAllTrackInstructions() {
        if (mTrackInstructions != null) {
            mTrackInstructions.clear();
            mTrackInstructions = null;
        }
    }

    @Override
    public void release() {
        removeAllTrackInstructions();
        mTimeRange = null;
    }
}
