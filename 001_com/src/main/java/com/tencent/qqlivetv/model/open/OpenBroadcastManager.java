/*
 * Lazily created singleton that implements HistoryBroadcaster by forwarding every call to one
 * OpenBroadcastSyncImpl built in its private constructor. Each forward happens only while
 * SettingConfig.isHistoryShareOn() returns true, and that is checked anew on every call, so
 * switching the setting affects the next call without rebuilding anything. Methods that carry a
 * cid or a VideoInfo also drop calls whose cid or cover id is empty before they reach the
 * delegate. The rest forward whenever the setting is on.
 */
package com.tencent.qqlivetv.model.open;

import android.text.TextUtils;

import com.lanvenex.video.activity.self.SettingConfig;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import app.history3.HistoryBroadcaster;
import app.history3.OpenBroadcastSyncImpl;

/**
 * 管理历史同步逻辑
 */
public class OpenBroadcastManager implements HistoryBroadcaster {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile OpenBroadcastManager mInstance = null;

    /**
     * Assigned only in the constructor, so the null checks in each method see a non-null delegate
     * once getInstance has returned.
     */
    private HistoryBroadcaster mOpenBroadcast = null;

    private OpenBroadcastManager() {
        mOpenBroadcast = new OpenBroadcastSyncImpl();
    }

    /**
     * The first check skips the lock on the fast path; the second check, under the class lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static OpenBroadcastManager getInstance() {
        if (mInstance == null) {
            synchronized (OpenBroadcastManager.class) {
                if (mInstance == null) {
                    mInstance = new OpenBroadcastManager();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void sendAccountInfoBroadcast() {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendAccountInfoBroadcast();
            }
        }
    }

    @Override
    public void sendCleanAccountInfo() {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendCleanAccountInfo();
            }
        }
    }

    @Override
    public void sendCleanFollow(boolean notifyOpen) {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendCleanFollow(notifyOpen);
            }
        }
    }

    @Override
    public void sendCleanHistory() {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendCleanHistory();
            }
        }
    }

    @Override
    public void sendCleanHistoryFollowAccountInfo() {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendCleanHistoryFollowAccountInfo();
            }
        }
    }

    @Override
    public void sendDeleteFollow(String cid, String vid, boolean notifyOpen) {
        // An empty or null cid drops the delete; vid is not checked and may be empty.
        if (!TextUtils.isEmpty(cid)) {
            if (mOpenBroadcast != null) {
                if (SettingConfig.isHistoryShareOn()) {
                    mOpenBroadcast.sendDeleteFollow(cid, vid, notifyOpen);
                }
            }
        }
    }

    @Override
    public void sendDeleteHistory(String cid, String vid) {
        if (!TextUtils.isEmpty(cid)) {
            if (mOpenBroadcast != null) {
                if (SettingConfig.isHistoryShareOn()) {
                    mOpenBroadcast.sendDeleteHistory(cid, vid);
                }
            }
        }
    }

    @Override
    public void sendFollowBroadcast(VideoInfo videoInfo, boolean isAdd, boolean post) {
        // Forwards when videoInfo is null or has a non-empty c_cover_id; only a non-null VideoInfo
        // with an empty cover id is dropped.
        if (videoInfo == null || !TextUtils.isEmpty(videoInfo.c_cover_id)) {
            if (mOpenBroadcast != null) {
                if (SettingConfig.isHistoryShareOn()) {
                    mOpenBroadcast.sendFollowBroadcast(videoInfo, isAdd, post);
                }

            }
        }
    }

    @Override
    public void sendHistoryBroadcast(VideoInfo videoInfo, boolean post) {
        // Unlike the follow broadcast, this drops a null videoInfo as well as one with an empty
        // cover id.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id)) {
            if (mOpenBroadcast != null) {
                if (SettingConfig.isHistoryShareOn()) {
                    mOpenBroadcast.sendHistoryBroadcast(videoInfo, post);
                }
            }
        }
    }

    @Override
    public void sendLikeBroadcast(LikeInfo likeInfo) {
        // Like and live-history calls carry no content check, so null arguments reach the delegate
        // as they are.
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendLikeBroadcast(likeInfo);
            }
        }
    }

    @Override
    public void sendLiveHistoryBroadcast(VideoInfo videoInfo, boolean post) {
        if (mOpenBroadcast != null) {
            if (SettingConfig.isHistoryShareOn()) {
                mOpenBroadcast.sendLiveHistoryBroadcast(videoInfo, post);
            }
        }
    }

    @Override
    public void sendVodVideoReachEnd(VideoInfo videoInfo, int positionInSeconds) {
        // Same gate as sendHistoryBroadcast; positionInSeconds is passed through without any range
        // check.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id)) {
            if (mOpenBroadcast != null) {
                if (SettingConfig.isHistoryShareOn()) {
                    mOpenBroadcast.sendVodVideoReachEnd(videoInfo, positionInSeconds);
                }
            }
        }
    }
}
