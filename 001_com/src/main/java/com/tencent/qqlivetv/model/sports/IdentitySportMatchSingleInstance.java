/*
 * Holds one activity id string, null until recordSportMatchActivityId stores a value and replaced
 * by each later call.
 */
package com.tencent.qqlivetv.model.sports;

public abstract class IdentitySportMatchSingleInstance {

    private String mSportMatchActivityId;

    public void recordSportMatchActivityId(String activityId) {
        this.mSportMatchActivityId = activityId;
    }

    public String getSportMatchActivityId() {
        return this.mSportMatchActivityId;
    }

}
