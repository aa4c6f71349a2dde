/*
 * Start-play message carrying video and user information.
 */
package com.lanvenex.projection.lan.model;

import androidx.annotation.Keep;

import com.lanvenex.projection.common.entity.UrlListVideo;

/**
 * 发起播放
 */
@Keep
public class ProjectionPlayMessage {

    public ProjectionVideoInfo videoInfo;

    public ProjectionUserInfo userInfo;

    /**
     * Passes key on to playUrls.decrypt, and does nothing when videoInfo or its playUrls is null.
     */
    public void decrypt(String key) {
        if (videoInfo != null && videoInfo.playUrls != null) {
            videoInfo.playUrls.decrypt(key);
        }
    }
}
