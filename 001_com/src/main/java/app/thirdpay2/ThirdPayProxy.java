/*
 * Static entry point that routes the app's third-party login, pay and account events to one shared
 * ThirdPayTxClient. When third-party login or pay is configured, initIfEnabled initialises the
 * client, registers the channel and, 500 ms later on the main thread, requests a scene code. The
 * channel and scene-code steps are skipped until the privacy agreement is accepted. checkGuid
 * defers the automatic login until a GUID exists, using ThirdPayMonitor. Reports are delegated to
 * ThirdPayEventManager, and openPayPage chooses between a built-in pay page, a login and an order.
 */
package app.thirdpay2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.tads.main.AppAdConfig;

import app.config5.CommonCfgUtils;

import app.thirdpay.ThirdPayTxClient;

import thirdpayapi.SceneCodeListener;

import vip.transfer.TransferVipHelper;

public class ThirdPayProxy {
    private static final String TAG = "ThirdPayProxyMng";
    /**
     * One client instance, created when the class loads, is shared by every method here. Several
     * wrappers take a Context that they do not pass on to it.
     */
    private static final SceneCodeListener thirdPayClient =
            new ThirdPayTxClient();

    /**
     * 向第三方客户端注册渠道
     */
    protected static void registerChannel(Context context) {
        if (!PMonitorHelper.isAgreedPrivacy()) {
            TVCommonLog.i(TAG, "TencentThirdClient privacy false");
            return;
        }
        int channel = DeviceHelper.getChannelID();
        String thirdPackage = CommonCfgUtils.getThirdAppPackage();
        String firstQuery = ThirdPayUtils.buildCommonQuery();
        thirdPayClient.registerChannel(
                String.valueOf(channel), thirdPackage, firstQuery
        );
        // The lifecycle hook is registered only after channel registration, and only once privacy
        // has been agreed.
        ThirdPayUtils.registerLifecycle(ApplicationConfig.getApplication());
    }

    public static void syncLoginUser() {
        // With a valid login (logged in and not expired) and kt_login "co", the user id, access
        // token and session are saved as one comma-joined string and checked for a VIP transfer.
        // With a valid login of another type, the last saved triple is reused; for example,
        // "u1,t1,s1" gives detectTransfer("u1","t1","s1"). Without a valid login, only
        // reportGetAccount(0) is sent.
        if (CommonCfgUtils.isNeedTransferVip()) {
            AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            if (accountInfo != null && accountInfo.is_login && !accountInfo.is_expired) {
                if ("co".equals(accountInfo.kt_login)) {
                    MmkvUtils.setValue("bz_transfer_user", accountInfo.vuserid + "," + accountInfo.access_token + "," + accountInfo.vusession);
                    TransferVipHelper.getInstance().detectTransfer(accountInfo.vuserid, accountInfo.access_token, accountInfo.vusession);
                } else if (!TextUtils.isEmpty(MmkvUtils.getString("bz_transfer_user", ""))) {
                    String[] users = MmkvUtils.getString("bz_transfer_user", "").split(",");
                    // A saved string with fewer than three comma parts skips the transfer without
                    // logging.
                    if (users != null && users.length > 2) {
                        TVCommonLog.i(TAG, "transfer from BZ_TRANSFER_USER");
                        TransferVipHelper.getInstance().detectTransfer(users[0], users[1], users[2]);
                    }
                }
            } else {
                reportGetAccount(0);
            }
        }
    }

    public static void checkGuid() {
        // Nothing happens unless automatic login is allowed. An empty GUID defers the login to
        // onNewGuid through ThirdPayMonitor; otherwise the login runs 500 ms later on the main
        // thread.
        if (ThirdPayUtils.shouldAutoLogin()) {
            TVCommonLog.i(TAG, "guid=" + DeviceHelper.getGUID());
            if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
                ThirdPayMonitor.getInstance().setListener(() -> onNewGuid());
            } else {
                postDelayedLogin();
            }
        }
    }

    private static void postDelayedLogin() {
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> loginDefault(), 500L);
    }

    public static void startMonitor() {
        if (!PMonitorHelper.isAgreedPrivacy()) {
            TVCommonLog.i(TAG, "TencentThirdClient privacy false");
            return;
        }
        ThirdPayUtils.requestSceneCode(thirdPayClient);
    }

    public static void notifyExit(Context context) {
        ThirdPayEventManager.reportExit(thirdPayClient);
    }

    protected static void initSdk(Context context) {
        String config = CommonCfgUtils.getThirdAccountAuthConfig();
        TVCommonLog.i(TAG, "TencentThirdClient init:" + config);
        thirdPayClient.init(
                context,
                config
        );
    }

    public static void initIfEnabled(Context context) {
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            // The login-free ad flag is switched off unless TVUtils.isICNTVLoginModel() is true.
            if (!TVUtils.isICNTVLoginModel()) {
                AppAdConfig.getInstance().setEnableLoginFreeAd(false);
            }
            initSdk(context);
            registerChannel(context);
            // Scene-code monitoring starts 500 ms after init and channel registration, on the main
            // thread.
            ThreadPoolUtils.postDelayRunnableOnMainThread(() -> startMonitorDelayed(), 500L);
        }
    }

    private static void onNewGuid() {
        TVCommonLog.i(TAG, "new guid=" + DeviceHelper.getGUID());
        postDelayedLogin();
        // The listener is dropped after the first GUID change, so this path posts the automatic
        // login once.
        ThirdPayMonitor.getInstance().clearListener();
    }

    private static void loginDefault() {
        // Logs in with an empty code and no extra query.
        login(ApplicationConfig.getAppContext(), "");
    }

    private static void startMonitorDelayed() {
        startMonitor();
    }

    public static void reportLoginFailed(int code) {
        ThirdPayEventManager.reportLoginFailed(thirdPayClient, code);
    }

    public static void reportLoginSuccess() {
        ThirdPayEventManager.reportLoginSuccess(thirdPayClient);
    }

    public static void reportLogout(Context context) {
        ThirdPayEventManager.reportLogout(thirdPayClient);
    }

    public static void createOrder(Context context, int from, int vipBid, String[] ids) {
        ThirdPayEventManager.createOrder(thirdPayClient, from, vipBid, ids);
    }

    public static void startup(Context context) {
    }

    /**
     * 打开支付入口
     *
     * @param activity  执行支付的上下文对象
     * @param from      购买入口
     * @param evvivoUrl  evvivo url
     */
    public static void openPayPage(final Activity activity, final int from, final ActionValueMap actionMap,
                                   boolean isNative, String targetUrl, String evvivoUrl, final String param) {
        final String openUrl = ThirdPayUtils.buildPayBufferUrl(evvivoUrl, targetUrl);
        // When no third-party jump is needed, the built-in Evvivo or H5 pay page opens instead and
        // the third-party client is not called.
        if (!CommonCfgUtils.isNeedJumpThirdPay(openUrl)) {
            if (EvvivoConfigParser.isSupportEvvivo() && EvvivoConfigParser.isEvvivoUrl(evvivoUrl)) {
                H5Helper.startEvvivo(activity, from, actionMap, isNative, false);
            } else {
                H5Helper.startH5(activity, from, targetUrl, isNative);
            }
            return;
        }

        // A URL containing "from=1" leads to a login: its from value becomes the code and the
        // whole URL is forwarded as the query. param is passed as a second vararg, which login
        // does not read.
        if (!TextUtils.isEmpty(openUrl) && openUrl.contains("from=1")) {
            String paramFrom = ThirdPayUtils.getQueryParamOrEmpty(openUrl, "from");
            ThirdPayProxy.login(activity, paramFrom, openUrl, param);
        } else if (TextUtils.isEmpty(openUrl)) {
            // An empty URL still creates an order, with from and vipbid set to -1 and empty cid
            // and vid.
            ThirdPayProxy.createOrder(activity, -1, -1, new String[]{"", ""});
        } else {
            // Otherwise from, vipbid, cid, vid and pid come from the URL's query. Only three ids
            // are passed, so no month value is supplied on this path.
            int from12 = ThirdPayUtils.getIntParam(openUrl, "from");
            int vipbid12 = ThirdPayUtils.getIntParam(openUrl, "vipbid");
            String cid12 = ThirdPayUtils.getQueryParamOrEmpty(openUrl, "cid");
            String vid12 = ThirdPayUtils.getQueryParamOrEmpty(openUrl, "vid");
            String pid12 = ThirdPayUtils.getQueryParamOrEmpty(openUrl, "pid");
            ThirdPayProxy.createOrder(
                    activity,
                    from12, vipbid12,
                    new String[]{cid12, vid12, pid12}
            );
        }
    }

    public static void reportGetAccount(int code) {
        ThirdPayEventManager.reportGetAccount(thirdPayClient, code);
    }

    public static void reportQuickLoginFailed() {
        ThirdPayEventManager.reportQuickLoginFailed(thirdPayClient);
    }

    /**
     * Only the first vararg is used as the query. The channel id is sent as the app id, and
     * ThirdPayUtils combines code and query into the back URI.
     */
    public static void login(Context context, String code, String... params) {
        TVCommonLog.i(TAG, "TencentThirdClient login");
        int appId = DeviceHelper.getChannelID();
        String query = "";
        if (params != null && params.length > 0) {
            query = params[0];
        }
        thirdPayClient.login(
                String.valueOf(appId),
                ThirdPayUtils.buildBackUriQuery(code, query)
        );
    }
}
