/*
 * Answers status queries that other apps send by broadcast. onReceive reads the integer "type"
 * extra and dispatches to a public send*Broadcast method. That method checks the context and hands
 * the work to ThreadPoolUtils. The matching send*Result then builds an intent with the result
 * action and echoes the same type number. Guid and login replies carry encrypted fields plus the
 * encryption type, and the raw key only when OpenPermissionCheck allows it. The privacy query
 * (type 3) is always answered. Every other type needs the common-query switch, and the mode query
 * also needs its own switch.
 */
package com.tencent.qqlivetv.model.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.multimode.MultiModeManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.self.SettingConfig;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;


import app.galdazo.OpenPermissionCheck;
import app.galdazo.UrlEncryptHelper;
import com.tencent.qqlivetv.model.auth.AuthFactory;

public class OpenCommonQueryReceiver extends BroadcastReceiver{

    /**
     * The guid is encrypted with a freshly fetched key. The same bytes go out as encryptIv only
     * when isIvTransfer is on, so the receiver can decrypt.
     */
    private static void sendGuidResult(Context context) {
        String guid = DeviceHelper.getGUID();
        TVCommonLog.i("OpenCommonQueryReceiver", "guid = " + guid);
        byte[] iv = UrlEncryptHelper.getEncryptKey();
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqlivetv.open.result");
        intent.putExtra("type", 1);
        intent.putExtra("guid", UrlEncryptHelper.encryptUrlWithKey(guid, iv));
        OpenPermissionCheck.getInstance().addSyncExtras(intent);
        intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
        if (OpenPermissionCheck.getInstance().isIvTransfer()) {
            intent.putExtra("encryptIv", iv);
        }
        ContextOptimizer.sendBroadcast(context, intent);
    }

    private static void sendLoginStatusResult(Context context) {
        // login_status is 1 for logged in and 0 otherwise. login_type stays empty when logged out,
        // or when the account reports a null or empty type.
        int status = UserAccountInfoServer.getInstance().getUserInfo().isLogin() ? 1 : 0; //1:登陆 0:未登陆
        String type = "";
        if (status == 1) {
            type = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
            if (TextUtils.isEmpty(type)) {
                type = "";
            }
        }
        byte[] iv = UrlEncryptHelper.getEncryptKey();
        Intent intent = new Intent("com.tencent.qqlivetv.open.result");
        intent.putExtra("type", 2);
        intent.putExtra("login_status", status);
        intent.putExtra("login_type", UrlEncryptHelper.encryptUrl(type));
        intent.putExtra("encryptType", OpenPermissionCheck.getInstance().getEncryptType());
        if (OpenPermissionCheck.getInstance().isIvTransfer()) {
            intent.putExtra("encryptIv", iv);
        }
        // Sync extras are removed and then added again, so the reply carries the current set and
        // not any left on the intent.
        OpenPermissionCheck.getInstance().removeSyncExtras(intent);
        OpenPermissionCheck.getInstance().addSyncExtras(intent);
        ContextOptimizer.sendBroadcast(context, intent);
    }


    private static void sendModeStatusResult(Context context) {
        // Only the mode name is sent, not the numeric mode. This reply has no encryption and no
        // sync extras.
        int mode = MultiModeManager.getInstance().getMode();
        String modeName = MultiModeManager.getInstance().getModeName(mode);
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqlivetv.open.result");
        intent.putExtra("type", 4);
        intent.putExtra("mode", modeName);
        ContextOptimizer.sendBroadcast(context, intent);
    }

    private static void sendPrivacyStatusResult(Context context) {
        // agreement is 1 when history sharing is on, else 0.
        int agreement = SettingConfig.isHistoryShareOn() ? 1 : 0;
        Intent intent = new Intent("com.tencent.qqlivetv.open.result");
        intent.putExtra("type", 3);
        intent.putExtra("agreement", agreement);
        OpenPermissionCheck.getInstance().addSyncExtras(intent);
        ContextOptimizer.sendBroadcast(context, intent);
    }

    public static void sendGuidBroadcast(final Context context) {
        TVCommonLog.i("OpenCommonQueryReceiver", "sendGuidBroadcast");
        if (context == null) {
            TVCommonLog.e("OpenCommonQueryReceiver", "context == null");
            return;
        }
        // The reply is built and sent on a pool thread, not on the receiver's thread.
        ThreadPoolUtils.execTask(() -> sendGuidResult(context));
    }

    public static void sendLoginStatusBroadcast(final Context context) {
        TVCommonLog.i("OpenCommonQueryReceiver", "sendLoginStatusBroadcast");
        if (context == null) {
            TVCommonLog.e("OpenCommonQueryReceiver", "context == null");
            return;
        }
        ThreadPoolUtils.execTask(() -> sendLoginStatusResult(context));
    }

    public static void sendModeStatusBroadcast(final Context context) {
        TVCommonLog.i("OpenCommonQueryReceiver", "sendModeStatusBroadcast");
        if (context == null) {
            TVCommonLog.e("OpenCommonQueryReceiver", "context == null");
            return;
        }
        // Besides the common-query switch checked in onReceive, the mode reply needs its own
        // switch; when it is off, nothing is sent.
        if (!OpenPermissionCheck.getInstance().isModeStatusEnabled()) {
            TVCommonLog.e("OpenCommonQueryReceiver", "sendModeStatusBroadcast not support");
            return;
        }
        ThreadPoolUtils.execTask(() -> sendModeStatusResult(context));
    }

    public static void sendPrivacyStatusBroadcast(final Context context) {
        TVCommonLog.i("OpenCommonQueryReceiver", "sendPrivacyStatusBroadcast");
        if (context == null) {
            TVCommonLog.e("OpenCommonQueryReceiver", "context == null");
            return;
        }
        ThreadPoolUtils.execTask(() -> sendPrivacyStatusResult(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If reading the extra throws, type stays 0. No case matches 0, so no reply is sent.
        int type = 0;
        try {
            type = intent.getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 因为不受开放平台开关管控，所以单独处理
        if (type == 3) {
            sendPrivacyStatusBroadcast(context);
            return;
        }

        // Every type except 3 stops here when common queries are turned off.
        if (!OpenPermissionCheck.getInstance().isCommonQueryOpen()) {
            TVCommonLog.i("OpenCommonQueryReceiver", "don't support sync common data");
            return;
        }

        TVCommonLog.i("OpenCommonQueryReceiver", "type = " +  type);
        switch (type) {
            case 1:
                sendGuidBroadcast(context);
                break;
            case 2:
                sendLoginStatusBroadcast(context);
                break;
            case 4:
                sendModeStatusBroadcast(context);
                break;
            case 999:
                // Type 999 sends no reply. It starts authentication with the application context
                // and the configured video domain.
                AuthFactory.getAuthManager(ApplicationConfig.getAppContext(), GlobalCompileConfig.getVideoDomain()).auth();
                break;
        }

    }
}
