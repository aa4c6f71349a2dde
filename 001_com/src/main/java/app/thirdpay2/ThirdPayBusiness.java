/*
 * Handles results from a third-party pay and login channel: login, order and code events are
 * posted onto the main-thread handler and then handled by type. A login is routed by its JSON
 * payload to a quick login through LoginManager, a direct account save, or a vuid and vtoken
 * login. That last path saves the session and starts a repeating refresh. The refresh runs every
 * 100 minutes while the main login is vu and fetches a new key with the saved vtoken; a refresh
 * error clears the vtoken, stops refreshing and asks the channel to log in again.
 */
package app.thirdpay2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.util.JsonUtils;

import app.login.LoginCallback;
import app.login.LoginManager;

import app.follow.event.StateHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayBusiness {

    /**
     * Reposts itself after each run, 6000 * 1000 ms = 100 minutes later, and stops once the main
     * login is no longer vu.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("ThirdPayBusinessImpl", "vuid refresh");
            if (!"vu".equals(UserAccountInfoServer.getInstance().getUserInfo().getMainLogin())) {
                TVCommonLog.i("ThirdPayBusinessImpl", "account change stop refresh");
                stopRefresh();
                return;
            }
            refreshVuid();
            handler.postDelayed(refreshRunnable, 6000 * 1000);
        }
    };

    public void refreshVuid() {
        // Reads the vtoken that loginNewVersion saved; the empty default is sent when none is
        // stored.
        final long vuid = ValueCastUtil.parseLong(UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
        String vtoken = MmkvUtils.getString("vtoken", "");
        LanmeVan.getVirtualTVSKey(ApplicationConfig.getAppContext(), vuid, vtoken, new LanmeVan.VirtualTvskeyCallback() {
            @Override
            public void onSuccess(String s) {
                // The new key replaces the access token for the same vuid.
                ThirdPayUtils.saveVuserLogin(vuid, "accessToken", s);
            }

            @Override
            public void onError(int i, String s) {
                TVCommonLog.e("ThirdPayBusinessImpl", "getVirtualTVSKey failedCode=" + i + ", failedMsg=" + s);
                // On failure the saved vtoken is dropped and the timer halted; then the error code
                // is reported and login starts again.
                MmkvUtils.setValue("vtoken", "");
                stopRefresh();
                ThirdPayProxy.reportLoginFailed(i);
                ThirdPayProxy.login(ApplicationConfig.getAppContext(), "");
            }
        });
    }

    /**
     * Removing pending runs first leaves exactly one scheduled refresh, even when logins repeat.
     */
    protected void startRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 6000 * 1000);
        }
    }

    protected void stopRefresh() {
        if (handler != null) {
            TVCommonLog.i("ThirdPayBusinessImpl", "vuid stop refresh");
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Static and bound to the main looper, so every posted event and every refresh runs on the
     * main thread, shared by all instances.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Always returns 0; the event is handled later on the main thread.
     */
    public int postCodeEvent(final int code, final String codeResult) {
        if (handler != null) {
            handler.post(() -> handleCodeEvent(code, codeResult));
        }
        return 0;
    }

    public void postLoginEvent(final int code, final String codeResult, final String codeString) {
        if (handler != null) {
            handler.post(() -> handleLoginEvent(code, codeResult, codeString));
        }
    }

    public void postOrderEvent(final int code, final String codeResult, final String codeString) {
        if (handler != null) {
            handler.post(() -> handleOrderEvent(code, codeResult, codeString));
        }
    }

    private void handleLoginEvent(int status, final String message, final String data) {
        login(status, message, data);
    }

    private void handleOrderEvent(int statu, final String message, final String data) {
        dealOrderResult(statu, message, data);
    }

    private void handleCodeEvent(int code, final String data) {
        handleCode(code, data);
    }

    /**
     * Fails with -1 when data is not JSON or has neither loginType nor login_type. Otherwise quick
     * login is tried first, then third-party login; any other type goes to loginNewVersion with
     * the raw data string.
     */
    public void login(int status, String message, String data) {
        JSONObject extraJson = ThirdPayUtils.parseJsonObject(data);
        if (extraJson == null || !extraJson.has("loginType") && !extraJson.has("login_type")) {
            ThirdPayProxy.reportLoginFailed(-1);
            return;
        }
        if (ThirdPayUtils.isQuickLogin(extraJson)) {
            TVCommonLog.i("ThirdPayBusinessImpl", "execute quickLogin");
            quickLogin(extraJson);
        } else if (ThirdPayUtils.isThirdPartyLogin(extraJson)) {
            TVCommonLog.i("ThirdPayBusinessImpl", "saveAccount data=" + data);
            saveAccount(extraJson);
        } else {
            loginNewVersion(status, data);
        }
    }

    /**
     * 快速登录
     */
    private void quickLogin(JSONObject detail) {
        if (isExtraEmpty(detail)) {
            ThirdPayProxy.reportQuickLoginFailed();
            return;
        }

        // isExtraEmpty has already confirmed that extra.value is an object, so these lookups are
        // not null.
        JSONObject evvivoDictObject = detail.optJSONObject("extra").optJSONObject("value");
        AccountInfo info = ThirdPayUtils.parseAccountInfo(evvivoDictObject);
        // The result reaches the channel only through reportQuickLoginFailed or
        // reportLoginSuccess.
        LoginManager.getInstance().refreshAuth(info, detail.optString("main_login"), new LoginCallback() {

            @Override
            public void onFailure(TVErrorUtil.TVErrorData tvError) {
                ThirdPayProxy.reportQuickLoginFailed();
            }

            @Override
            public void onSuccess() {
                ThirdPayProxy.reportLoginSuccess();
            }
        }, "");
    }

    /**
     * True when detail is null, has no extra object, or extra has no value object.
     */
    private boolean isExtraEmpty(JSONObject detail) {
        if (detail == null || detail.optJSONObject("extra") == null) {
            return true;
        }
        JSONObject extraObject = detail.optJSONObject("extra");
        return extraObject.optJSONObject("value") == null ||
                extraObject.optJSONObject("value") == null;
    }

    /**
     * 保存账号信息
     */
    public void saveAccount(JSONObject detail) {
        if (isExtraEmpty(detail)) {
            ThirdPayProxy.reportLoginFailed(-1);
            return;
        }

        JSONObject evvivoDictObject = detail.optJSONObject("extra").optJSONObject("value");
        ThirdPayUtils.saveAccountFromJson(evvivoDictObject);
        // Success is reported to stats right away, and no vuid refresh is started on this path.
        StatUtil.reportLoginSucceed("ThirdPayBusinessImpl", false);
    }

    /**
     * Code 2 restarts login; 3 is a logout event, handled only for a logged-in user; 4 exits the
     * app and stops the refresh for vu logins; other codes are ignored.
     */
    public void handleCode(int activeCode, String codeResultJson) {
        switch (activeCode) {
          case 2:
            ThirdPayProxy.login(ApplicationConfig.getAppContext(), "");
            break;
          case 3:
            TVCommonLog.i("ThirdPayBusinessImpl", "### logout event");
            if(UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                //has login
                saveWithoutNotice(codeResultJson);
                UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
            }
            break;
          case 4:
            InterfaceTools.appRun().exitApp(false);
            if ("vu".equals(UserAccountInfoServer.getInstance().getUserInfo().getMainLogin())) {
                stopRefresh();
            }
            break;
          default:
        }
    }

    /**
     * Only a withoutNotice value of 1 is written; 0, a missing key or empty input leaves the
     * device value unchanged.
     */
    private void saveWithoutNotice(String codeResultJson) {
        if (TextUtils.isEmpty(codeResultJson)) {
            return;
        }
        JSONObject codeResultJsonObj = JsonUtils.parseJsonOrEmpty(codeResultJson);
        Integer withoutNotice = JsonUtils.optValue(codeResultJsonObj, "withoutNotice", 0);
        if (withoutNotice == 1) {
            DeviceHelper.setValueForKey("withoutNotice", 1);
        }
    }

    /**
     * Only status 0 counts as a paid order: the VIP list is refreshed and a StateHolder with state
     * 1 is posted on EventBus. Any exception is logged and not rethrown.
     */
    public void dealOrderResult(int statu, final String message, final String data) {
        try {
            TVCommonLog.i("ThirdPayBusinessImpl", "### dealOrderResult status:" + statu + ", msg:" + message);
            TVCommonLog.i("ThirdPayBusinessImpl", "### dealOrderResult data:" + data);
            if (statu == 0) {
                //  获取最新的VIP信息 进行更新
                UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
                StateHolder StateEntity = new StateHolder();
                StateEntity.setState(1);
                EventBus.getDefault().post(StateEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TVCommonLog.i("ThirdPayBusinessImpl", "### dealOrderResult Ex:" + e.getMessage());
        }
    }

    /**
     * 第二代登录数据处理
     */
    public void loginNewVersion(int status, String data) {
        try {
            JSONObject loginExtra = new JSONObject(data);
            // When vuid is not a positive number, its string form is parsed instead; text that is
            // not a number leaves vuid at 0, which fails below.
            long vuid = loginExtra.optLong("vuid", 0);
            if (vuid <= 0) { //vuid降级
                try {
                    vuid = Long.parseLong(loginExtra.optString("vuid"));
                } catch (NumberFormatException e) {
                    vuid = 0;
                }
            }
            String vtoken = loginExtra.optString("vtoken");
            String vusession = loginExtra.optString("vusession");
            // Needs a positive vuid, a non-empty vtoken and vusession, and status 0; otherwise -1
            // is reported.
            if (vuid <= 0 || TextUtils.isEmpty(vtoken) || TextUtils.isEmpty(vusession) || status != 0) {
                TVCommonLog.i("ThirdPayBusinessImpl", "login, the param is illegal new version");
                ThirdPayProxy.reportLoginFailed(-1);
                return;
            }
            // The vtoken is kept for refreshVuid, and vusession becomes the access token.
            MmkvUtils.setValue("vtoken", vtoken);
            ThirdPayUtils.saveVuserLogin(vuid, "accessToken", vusession);
            StatUtil.reportLoginSucceed("ThirdPayBusinessImpl", false);
            TVCommonLog.i("ThirdPayBusinessImpl", "login success vuserid=" + vuid);
            // The first refresh runs 100 minutes after this login.
            startRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
            ThirdPayProxy.reportLoginFailed(-1);
            TVCommonLog.i("ThirdPayBusinessImpl", "login err=" + e.getMessage());
        }
    }
}
