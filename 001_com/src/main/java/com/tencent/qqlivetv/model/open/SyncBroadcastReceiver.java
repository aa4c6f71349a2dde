/*
 * Handles broadcasts from other apps that add follows, or delete follows or history, applying them
 * straight to local storage. A sender gets through only if it names the expected srcApp, or names
 * none and sends no videoId. An empty videoId means clear everything, and a non-empty one is a
 * "|"-separated list of ids.
 */
package com.tencent.qqlivetv.model.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.open.synchronize.OpenStorageManager;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;

/**
 * Description : 第四方同步关注历史
 */
public class SyncBroadcastReceiver extends BroadcastReceiver {

    private boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String srcApp = null;
        String videoId = null;
        try {
            srcApp = intent.getStringExtra("srcApp");
            TVCommonLog.isDebug();
            videoId = intent.getStringExtra("videoId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no srcApp, only clear-all requests (no videoId) get through. With a srcApp, it must
        // equal the one accepted value whatever videoId holds.
        if (TextUtils.isEmpty(srcApp)) {
            if (!TextUtils.isEmpty(videoId)) {
                return;
            }
        } else if (!srcApp.equals("com.tv.ktcp.sync.open.detail")) {
            return;
        }

        if ("com.tv.favorite.del.toapp".equals(action)) {
            TVCommonLog.isDebug();

            // An empty videoId clears all follows; otherwise each "|"-separated id is removed by
            // OpenStorageManager.
            if (isEmpty(videoId)) {
                FollowManager.cleanFollows(true);
            } else {
                OpenStorageManager.delFollowBatch(videoId);
            }
        } else if ("com.tv.history.del.toapp".equals(action)) {
            TVCommonLog.isDebug();
            if (isEmpty(videoId)) {
                HistoryManager.clearHistory(true);
            } else {
                OpenStorageManager.delHistoryBatch(videoId);
            }
        } else if ("com.tv.favorite.add.toapp".equals(action)) {
            TVCommonLog.isDebug();
            // Adding needs an id, which is stored as the cover id of a new VideoInfo; an empty id
            // is ignored.
            if (!TextUtils.isEmpty(videoId)) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.c_cover_id = videoId;
                FollowManager.addTaggedVideo(videoInfo);
            }
        }
    }

}
