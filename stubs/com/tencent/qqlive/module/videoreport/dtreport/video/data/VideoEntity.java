// Stand-in for the reporting SDK's VideoEntity: what the app tells the SDK of the video being played.
package com.tencent.qqlive.module.videoreport.dtreport.video.data;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class VideoEntity {

    private boolean bizReady;
    private String contentId;
    private int contentType;
    private String identifier;
    private Object page;
    private long videoDuration;
    private WeakReference<View> videoView;
    private final Map<String, Object> customParams = new HashMap<>();

    private VideoEntity() {
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Object getPageId() {
        return page;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public WeakReference<View> getVideoView() {
        return videoView;
    }

    public static final class Builder {
        private final VideoEntity entity = new VideoEntity();

        public Builder bizReady(boolean ready) {
            entity.bizReady = ready;
            return this;
        }

        public Builder setContentId(String contentId) {
            entity.contentId = contentId;
            return this;
        }

        public Builder setContentType(int contentType) {
            entity.contentType = contentType;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            entity.identifier = identifier;
            return this;
        }

        public Builder setPage(Object page) {
            entity.page = page;
            return this;
        }

        public Builder setVideoDuration(int millis) {
            entity.videoDuration = millis;
            return this;
        }

        public Builder setVideoView(View view) {
            entity.videoView = view == null ? null : new WeakReference<>(view);
            return this;
        }

        public Builder addCustomParams(Map<String, ?> params) {
            if (params != null) {
                entity.customParams.putAll(params);
            }
            return this;
        }

        public VideoEntity build() {
            return entity;
        }
    }
}
