/*
 * Broadcast receiver that starts syncing either watch history or follow records to a third party.
 * Four checks must all pass, in order: a non-empty action, privacy consent for syncing, either a
 * valid login or the isNeedAll flag, and no request limit reached. Only then does the action
 * choose the history or the follow sync. The login state and the isNeedAll flag are passed to both
 * sync methods.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.galdazo.OpenPermissionCheck;

/**
 * 定向同步观看历史与追剧
 */
public class SyncHistoryFollowReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        TVCommonLog.i("SyncHistoryFollowReceiver", "onReceive action:" + intent.getAction());
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        //app在隐私协议同意后才共享看什么看剧数据到第三方
        if (!OpenPermissionCheck.getInstance().isSyncAllowed()) {
            TVCommonLog.e("SyncHistoryFollowReceiver", "user don't agree privacy agreement");
            return;
        }
        // Defaults to false when the sender omits the extra.
        boolean isNeedAll = intent.getBooleanExtra("isNeedAll", false);
        boolean isLoginNotExpired = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
        TVCommonLog.i("SyncHistoryFollowReceiver", "isLoginNotExpired:" + isLoginNotExpired + " isNeedAll:" + isNeedAll);
        // Example: logged out with isNeedAll=false returns here, but logged out with
        // isNeedAll=true continues and syncs with isLoginNotExpired=false.
        if ((!isLoginNotExpired) && (!isNeedAll)) {//只有登录状态下才支持只同步最新记录
            TVCommonLog.e("SyncHistoryFollowReceiver", "user is no login so don't support to sync data");
            return;
        }
        if (OpenPermissionCheck.getInstance().isRequestLimited()) {//请求次数达到风控
            TVCommonLog.e("SyncHistoryFollowReceiver", "user request too frequency to strike limit");
            return;
        }
        // An action matching neither string passes every check and then does nothing.
        if ("com.tv.video.SYNC_HISTORY_DATA".equals(action)) {
            HistoryManager.syncHistoryToThird(isLoginNotExpired, isNeedAll);
        } else if ("com.tv.video.SYNC_FOLLOW_DATA".equals(action)) {
            FollowManager.syncFollowRecords(isLoginNotExpired, isNeedAll);
        }
    }
}
