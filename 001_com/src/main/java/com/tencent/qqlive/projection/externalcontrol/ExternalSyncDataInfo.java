/*
 * Flattens a ProjectionPlayControl into a snapshot of play fields, and its toString serialises
 * that snapshot as JSON through the Gson instance from JSON.GSON().
 */
package com.tencent.qqlive.projection.externalcontrol;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;

@Keep
public class ExternalSyncDataInfo {
    public String url;
    public String cid;
    public String pid;
    public String vid;
    public String clarity;
    public long duration;
    public long offset;
    public String status; // 执行动作
    public String mediaType;
    public int playType;

    /**
     * A null control leaves every field null or zero; a null videoinfo fills only status,
     * mediaType and playType; clarity is set only when clarity info exists.
     */
    public ExternalSyncDataInfo(ProjectionPlayControl pProjectionPlayControl) {
        if (pProjectionPlayControl != null) {
            if (pProjectionPlayControl.videoinfo != null) {
                cid = pProjectionPlayControl.videoinfo.cid;
                pid = pProjectionPlayControl.videoinfo.pid;
                vid = pProjectionPlayControl.videoinfo.vid;
                if (pProjectionPlayControl.videoinfo.getClarityInfo() != null) {
                    clarity = pProjectionPlayControl.videoinfo.getClarityInfo().value;
                }
                duration = pProjectionPlayControl.videoinfo.duration;
                offset = pProjectionPlayControl.videoinfo.offset;
            }
            status = pProjectionPlayControl.playAction;
            mediaType = pProjectionPlayControl.mediaType;
            playType = pProjectionPlayControl.playType;
        }
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
