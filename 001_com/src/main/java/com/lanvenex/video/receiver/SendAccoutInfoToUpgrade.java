/*
 * Broadcast receiver that answers account-info requests and forwards time-sync broadcasts. On the
 * fetch action it reads the current user's open id, access token and common cookie, encrypts each
 * with ParamEncoder, and broadcasts them back, addressed to the auto-upgrade package. On the sync
 * action it passes the attached ServerTimeInfo to WanIpInfoManager. sendAccountInfo is static, so
 * other code can also push the account data without a broadcast arriving first.
 */
package com.lanvenex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.history.WanIpInfoManager;

import com.lanvenex.lib.renbelix.ServerTimeInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.util.ParamEncoder;

public class SendAccoutInfoToUpgrade extends BroadcastReceiver {

    private static final String TAG = "SendAccoutInfoToUpgrade";

    public static void sendAccountInfo(Context context) {
        // Callers may pass null; the application context is then used, so the broadcast can still
        // be sent.
        if (context == null) {
            context = ApplicationConfig.getAppContext();
        }
        Intent oIntent = new Intent("com.lanvenex.autoupgrade.RETURN_OPENID_INFO");
        // setPackage restricts delivery of this broadcast to that one package.
        oIntent.setPackage("com.lanvenex.autoupgrade");
        String oPenid = ParamEncoder.encrypt(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        String oToken = ParamEncoder.encrypt(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        String oCookie = ParamEncoder.encrypt(UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
        oIntent.putExtra("openid_info", oPenid);
        oIntent.putExtra("access_token", oToken);
        oIntent.putExtra("cookie", oCookie);
        TVCommonLog.isDebug();
        ContextOptimizer.sendBroadcast(context, oIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        TVCommonLog.i(TAG, "Receive Action :" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
         // This action is compared case-sensitively, while the sync action below is compared
         // ignoring case.
         if (TextUtils.equals(action, "com.lanvenex.video.FETCH_OPENID_INFO")) {
            sendAccountInfo(context);
        } else if ("com.lanvenex.renbelix.sync.receive".equalsIgnoreCase(intent.getAction())) {
            // If the extra is absent, the cast yields null and null is passed on.
            WanIpInfoManager.fetchIpDetailInfo((ServerTimeInfo) intent.getSerializableExtra("extra_aligned_time"));
        }
    }
}
