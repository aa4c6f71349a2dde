package com.tencent.qqlivetv.android.recommendation.model;

import com.tencent.qqlivetv.android.channel.model.MetaState;
import com.tencent.qqlivetv.android.recommendation.AndroidRecommendData;

/**
 * A video of a home screen row (a channel, or the Watch Next row) as SyncProgramsJobService
 * applies it: the video, the id of the program showing it in the TV provider (0 before it is
 * added) and the change to make.
 */
public class RecommendVideo extends AndroidRecommendData {
    public long programId;
    public MetaState state;

    /**
     * A null video leaves the texts empty, as for a program to remove.
     */
    public RecommendVideo(AndroidRecommendData video, long programId, MetaState state) {
        if (video != null) {
            id = video.id;
            imageUrl = video.imageUrl;
            title = video.title;
            subTitle = video.subTitle;
            uri = video.uri;
        }
        this.programId = programId;
        this.state = state;
    }

    @Override
    public String toString() {
        return "RecommendVideo{id='" + id + "', title='" + title + "', programId=" + programId + ", state=" + state + "}";
    }
}
