/*
 * Public fields, one per kind of cloud record, hold the data of one request entry.
 * CloudFollowRequest reads only the first item's videoInfo, for its scene args.
 */
package com.tencent.qqlivetv.model.cloud;

import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

public class CloudRequestItem {
    public VideoInfo videoInfo;
    public LikeInfo likeInfo;
    public TopicInfo topicInfo;
    public StarInfo starInfo;
    public BxbkInfo bxbkInfo;
    public TeamInfo teamInfo;
    public PgcInfo pgcInfo;
}
