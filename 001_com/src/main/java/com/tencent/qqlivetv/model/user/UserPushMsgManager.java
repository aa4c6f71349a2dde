/*
 * Receives account and cache push messages over a websocket channel and routes each one by
 * business type. A single listener built in the constructor declares seven types. Its onMessage
 * sends clear_cache to a worker thread, plain login to the account push handler, and
 * server-initiated logins to a confirmation flow. vvip_notify, userinfo_update and
 * intelligent_decision go to their own handlers, the first two after matching the user id.
 * registerWssChannel and unregisterWssChannel toggle the listener under the object lock and defer
 * to a network listener while offline. A server login that needs confirmation is parked in
 * pendingLoginInfo and read back through getPendingLoginInfo.
 */
package com.tencent.qqlivetv.model.user;


import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.account2.AccountInfoUtils;
import app.account.AccountStatusHelper;
import app.cache2.CacheUtils;
import decision.IntelligentDecisionHelper;
import app.cache.CoverPageCaches;
import home.channel.HomeDBUtils;
import home.lite.HomeLiteDataMgr;
import app.util.FastQueryManager;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.ConfigWssChannelDispatcher;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.login.AccountOperateActivity;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.utils.LoginDataHelper;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import app.push2.PushInfo;
import com.google.gson.JsonSyntaxException;

/**
 * <pre>
 *  @Description: 接收服务端用户登录，用户相关push消息；以及清除缓存消息
 * </pre>
 */
public class UserPushMsgManager {

    private static final String TAG = "UserPushMsgManager";

    private IConfigWssChannelEvent wssChannelEvent = null;
    /**
     * registered tracks whether the listener is currently handed to FastQueryManager.
     * channelWanted records that registration was requested, so a later network change knows
     * whether to retry.
     */
    boolean registered = false;
    private boolean channelWanted = false;

    /**
     * 等待确认的登录 info
     */
    private JSONObject pendingLoginInfo = null;

    public static UserPushMsgManager getInstance() {
        return UserPushMsgManagerHolder.INSTANCE;
    }

    private UserPushMsgManager() {
        wssChannelEvent = new IConfigWssChannelEvent() {

            @Override
            public List<String> businessTypes() {
                // A new list is built on each call. Each type listed here has a branch in
                // onMessage below, and any other type is logged and dropped.
                List<String> list = new LinkedList<>();
                list.add("login");
                list.add("passive_login");
                list.add("actively_login");
                list.add("userinfo_update");
                list.add("vvip_notify");
                list.add("clear_cache");
                list.add("intelligent_decision");
                return list;
            }

            @Override
            public void onDisconnected() {
                TVCommonLog.i("UserPushMsgManager", "websocket onDisconnected !");
            }

            @Override
            public void onConnected(TransmissionException e) {

            }

            @Override
            public void onMessage(String msgType, String message) {
                TVCommonLog.i("UserPushMsgManager", "onMessage webSocket：" + message);

                // Types are compared exactly and each branch returns, so at most one handler runs
                // per message.
                if (TextUtils.equals(msgType, "clear_cache")) {
                    onClearCacheMessage(message);
                    return;
                }

                if (TextUtils.equals(msgType, "login")) {
                    UserAccountInfoServer.getInstance().getPushMessageHandler().onPushMessage(UserAccountInfoServer.PushMsgType.Login, message);
                    return;
                }

                if (TextUtils.equals(msgType, "passive_login")
                        || TextUtils.equals(msgType, "actively_login")) {
                    handleServerLogin(msgType, message);
                    return;
                }

                if (TextUtils.equals(msgType, "vvip_notify")) {
                    onVvipNotify(message);
                    return;
                }

                if (TextUtils.equals(msgType, "userinfo_update")) {
                    onUserInfoUpdate(message);
                    return;
                }
                if (TextUtils.equals(msgType, "intelligent_decision")) {
                    onIntelligentDecision(message);
                    return;
                }

                TVCommonLog.i("UserPushMsgManager", "onMessage msg_type not match, ignore!");
            }

            @Override
            public void onMessage(String message) {
                // The raw, untyped form is passed with this listener to
                // ConfigWssChannelDispatcher.dispatchGroupMessage.
                ConfigWssChannelDispatcher.dispatchGroupMessage(this, message);
            }
        };
    }

    /**
     * 清理缓存消息
     */
    public void onClearCacheMessage(String message) {
        // The clearing is queued on the thread pool, and this method returns before any cache is
        // cleared.
        ThreadPoolUtils.execTask(() -> {
            clearCache(message);
        });
    }

    public JSONObject getPendingLoginInfo() {
        return pendingLoginInfo;
    }

    public void onIntelligentDecision(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Gson can return null, for example when the text is the JSON literal null; malformed JSON
        // throws JsonSyntaxException, which is caught and treated as null.
        PushInfo pushInfo;
        try {
            pushInfo = JsonParser.GSON().fromJson(message, PushInfo.class);
        } catch (JsonSyntaxException e) {
            pushInfo = null;
        }
        if (pushInfo == null) {
            TVCommonLog.e(TAG, "parse intelligentDecisionOp error: " + message);
            return;
        }
        // Only a successfully parsed PushInfo reaches IntelligentDecisionHelper.
        IntelligentDecisionHelper.getInstance().onPushInfo(pushInfo);
    }

    public synchronized void registerWssChannel() {
        // channelWanted is set even when registration is deferred, so networkListener can complete
        // it once connectivity returns.
        channelWanted = true;
        if (!registered) {
            if (!NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
                TVCommonLog.i(TAG, "registerConfigWssChannel network disconnect");
                // While offline the method returns with registered still false; networkListener
                // calls back here once the network reports connected.
                NetworkUtils.addNetworkStateListener(networkListener);
                return;
            }

            FastQueryManager.getInstance().registerEvent2(wssChannelEvent);
            registered = true;
        }
    }

    private NetworkUtils.NetworkStateListener networkListener = new NetworkUtils.NetworkStateListener() {

        @Override
        public void onNetworkChanged() {
            // The listener stays attached after a successful registration and only checks the
            // flags, so later network changes do nothing, also after an unregister.
            synchronized (UserPushMsgManager.this) {
                if (!registered && channelWanted) {
                    if (NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext())) {
                        TVCommonLog.i(TAG, "network connected, open app websocket!");
                        // synchronized is reentrant, so calling the synchronized
                        // registerWssChannel while this lock is held does not block.
                        registerWssChannel();
                    }
                }
            }
        }
    };

    public void clearPendingLogin() {
        pendingLoginInfo = null;
    }

    public void handleServerLogin(String msgType, String message) {
        // Only these two types reach here from onMessage; isDeathServerLogin is passed through to
        // LoginDataHelper unchanged.
        boolean isPasvLogin = TextUtils.equals(msgType, "passive_login");
        boolean isDeathServerLogin = TextUtils.equals(msgType, "actively_login");
        JSONObject msgObject = null;
        try {
            msgObject = new JSONObject(message);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "serverLoginOp onMessage webSocket err：", e);
        }
        if (msgObject == null) {
            TVCommonLog.i(TAG, "serverLoginOp parse account fail!");
            return;
        }

        AccountInfo accountInfo = AccountInfoUtils.parseAccountInfoDecoded(msgObject);
        // A push that carries the same account as the current session is dropped before any UI is
        // shown.
        boolean changed = AccountInfoUtils.isAccountInfoChanged(UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo(), accountInfo);
        if (!changed) {
            TVCommonLog.i(TAG, "serverLoginOp account not change!");
            return;
        }

        Activity activity = FrameManager.getInstance().getTopActivity();
        // With a login page on top, the login is applied directly with from value 162, and nothing
        // is left pending.
        if (activity instanceof BaseLoginActivity) {
            TVCommonLog.i(TAG, "serverLoginOp type=" + msgType);
            LoginDataHelper.handleLoginInfoWithType(msgObject, "162", false, isPasvLogin, isDeathServerLogin);
            pendingLoginInfo = null;
        } else if (isPasvLogin || !(activity instanceof BaseLoginActivity)) {
            if (activity != null && AccountStatusHelper.tryConfirmLogin(isPasvLogin)) {
                // Stored before the screen is launched. It stays until clearPendingLogin or
                // unregisterWssChannel clears it, or until a later server login that reaches one
                // of these branches replaces it.
                pendingLoginInfo = msgObject;
                Intent intent = new Intent(activity, AccountOperateActivity.class);
                intent.putExtra("is_server_login", true);
                intent.putExtra("server_login_type", msgType);
                if (isPasvLogin) {
                    intent.putExtra("from", "162");
                }
                FrameManager.getInstance().startActivity(activity, intent);
            } else {
                pendingLoginInfo = null;
                TVCommonLog.i(TAG, "onMessage server login ignore as limited!");
            }
        }
    }

    public synchronized void unregisterWssChannel() {
        // The pending login is dropped too, so getPendingLoginInfo returns null afterwards.
        pendingLoginInfo = null;
        channelWanted = false;
        if (registered) {
            FastQueryManager.getInstance().unregisterEvent2(wssChannelEvent);
            registered = false;
        }
    }

    public void onUserInfoUpdate(String message) {
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        String vuidPush = "";
        try {
            JSONObject msgObject = new JSONObject(message);
            vuidPush = msgObject.optString("vuserid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure leaves vuidPush empty, so the message is ignored, and it is also ignored
        // when the local vuserid is empty. Example: a local vuid A with a pushed B logs A:B and
        // returns.
        if (TextUtils.isEmpty(vuid) || !TextUtils.equals(vuid, vuidPush)) {
            TVCommonLog.i(TAG, "onMessage vuid is not match, ignore! vuid:vuidPush=" + vuid + ":" + vuidPush);
            return;
        }

        // The handler call is posted to the main thread, so onMessage returns before the update is
        // processed.
        MainThreadUtils.post(() -> handleUserInfoPush(message));
    }

    private static void handleUserInfoPush(String message) {
        UserAccountInfoServer.getInstance().getPushMessageHandler().onPushMessage(UserAccountInfoServer.PushMsgType.UserInfo, message);
    }

    public void onVvipNotify(String message) {
        String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        String vuidPush;
        try {
            JSONObject msgObject = new JSONObject(message);
            // The user-id check applies only when info is present and non-empty. Otherwise, and
            // also when parsing throws, the method falls through to refreshVips.
            if (msgObject.has("info")) {
                String info = msgObject.optString("info");
                if (!TextUtils.isEmpty(info)) {
                    // info carries JSON text whose quotes arrive as backslash-quote pairs; each
                    // pair becomes a bare quote before parsing.
                    info = info.replace("\\\"", "\"");
                    JSONObject infoObj = new JSONObject(info);
                    vuidPush = infoObj.optString("vuserid");
                    if (TextUtils.isEmpty(vuid) || !TextUtils.equals(vuid, vuidPush)) {
                        TVCommonLog.i(TAG, "onMessage VVIP_NOTIFY_ID vuid is not match, ignore! vuid:vuidPush=" + vuid + ":" + vuidPush);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }

    private static void clearCache(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Each flag is independent, and optBoolean treats a missing key as false, so a message
            // can clear any subset; invalid JSON clears nothing.
            if (json.optBoolean("clear_home_cache")) {
                HomeDBUtils.clearHomeCaches();
                HomeDBUtils.clearLeftNavSectionDb();

                HomeLiteDataMgr.cleanLiteCache();
                HomeCacheManager.clearCache();
            }
            if (json.optBoolean("clear_detail_cache")) {
                CoverPageCaches.getInstance().clearDetailCaches();
            }

            if (json.optBoolean("clear_global_config")) {
                ConfigManager.getInstance().clearAll();
            }

            if (json.optBoolean("clear_pic_cache")) {
                CacheUtils.clearPicture();
            }

            if (json.optBoolean("clear_network_cache")) {
                CacheUtils.clearNetwork();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 实现懒加载
    private static class UserPushMsgManagerHolder {
        public static final UserPushMsgManager INSTANCE = new UserPushMsgManager();
    }
}
