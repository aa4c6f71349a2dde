// Stand-in for the player SDK's ITVKCacheMgr: video preloading.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

/** Preloads the start of a video before it is played. */
public interface ITVKCacheMgr {

    /** Returns the preload's id, or -1 when nothing is preloaded. */
    int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, CacheParam cacheParam);

    default int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, CacheParam cacheParam, Object preloadCallback) {
        return preLoadVideoById(context, userInfo, videoInfo, definition, cacheParam);
    }

    void stopPreloadById(int preloadId);

    /** What part of the video to preload, and where to keep it. */
    class CacheParam {
        private long starTimeMS;
        private long endTimeMS;
        private long preloadSize;
        private long preloadDuration;
        private long fileDuration;
        private String savePath;
        private String fileMD5;
        private String[] bakUrl;
        private boolean needEncryptCache;

        public long getStarTimeMS() {
            return starTimeMS;
        }

        public void setStarTimeMS(long starTimeMS) {
            this.starTimeMS = starTimeMS;
        }

        public long getEndTimeMS() {
            return endTimeMS;
        }

        public void setEndTimeMS(long endTimeMS) {
            this.endTimeMS = endTimeMS;
        }

        public long getPreloadSize() {
            return preloadSize;
        }

        public long getPreloadDuration() {
            return preloadDuration;
        }

        public long getFileDuration() {
            return fileDuration;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public boolean isNeedEncryptCache() {
            return needEncryptCache;
        }

        public String[] getBakUrl() {
            return bakUrl;
        }
    }
}
