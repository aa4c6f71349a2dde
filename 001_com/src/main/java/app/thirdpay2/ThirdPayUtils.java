/*
 * Static helpers for third-party login and pay flows. They turn login JSON or session values into
 * AccountInfo objects, save them, and then report login success through ThirdPayProxy. Other
 * helpers read values out of pay buffer query strings and build backUri deep links and JSON
 * parameter strings, choosing the link from a cover id, a pid, an action or the current home tab.
 * shouldAutoLogin keeps a per-day counter in MMKV. registerLifecycle keeps the shared
 * isProcessBackground flag current so monitoring restarts on resume, and requestSceneCode holds
 * back the login-state report until the device GUID exists.
 */
package app.thirdpay2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.utils.Md5Utils;
import app.json2.AccountInfoJson;
import thirdpayapi.SceneCodeListener;
import com.lanvenex.video.util.JsonParser;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.evvivo.intent.EvvivoIntentPara;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.util.DateUtils2;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdPayUtils {
    public static final String TAG = "ThirdPayUtils";

    /**
     * Each action prefix ends in & so the next query parameter can follow it directly.
     */
    public static final String ACTION_1 = "action=1&";
    public static final String ACTION_4 = "action=4&";
    public static final String ACTION_15 = "action=15&";
    public static final String ACTION_10 = "action=10&";

    public static final String PID = "pid";
    private static final String COVER_ID = "cover_id";
    public static final String TAB_ID = "tab_id";

    /**
     * Shared with the lifecycle callbacks below: onActivityStopped sets it when the app is no
     * longer in the foreground, and the next resume reads and clears it.
     */
    public static boolean isProcessBackground = false;
    /**
     * Non-null once callbacks are registered; registerLifecycle uses it to register them at most
     * once.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    /**
     * Reads RenbeLixManager's synced clock; shouldAutoLogin stores and compares this value as the
     * date of its daily counter.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * When the current account is already a vu login, that object is reused and updated in place,
     * so fields not set here, such as nick or logo, carry over; otherwise a fresh AccountInfo
     * holds only these fields. The md5 is derived from access_token, and the account is marked
     * logged in and unexpired.
     */
    private static AccountInfo createAccountInfo(long vuserId, String access_token, String vusession) {
        AccountInfo currentAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        AccountInfo accountInfo;
        if (currentAccountInfo == null || !"vu".equals(currentAccountInfo.main_login)) {
            accountInfo = new AccountInfo();
        } else {
            accountInfo = currentAccountInfo;
        }
        accountInfo.vuserid = String.valueOf(vuserId);
        accountInfo.vusession = vusession;
        accountInfo.access_token = access_token;
        accountInfo.md5 = Md5Utils.md5Hex(access_token);
        accountInfo.kt_login = "co";
        accountInfo.main_login = "vu";
        accountInfo.is_login = true;
        accountInfo.is_expired = false;
        return accountInfo;
    }

    public static void saveVuserLogin(long vuserId, String access_token, String vusession) {
        AccountInfo accountInfo = createAccountInfo(vuserId, access_token, vusession);
        // Saved first and reported second, the same order saveAccountFromJson uses.
        UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(accountInfo, false, "");
        ThirdPayProxy.reportLoginSuccess();
    }

    /**
     * Missing keys become empty strings through optString, and the md5 is taken over that value.
     * roleStr is set only when a role key is present and otherwise keeps the default of a new
     * AccountInfo. The result is always marked logged in and unexpired, whatever the JSON holds.
     */
    public static AccountInfo parseAccountInfo(JSONObject jsonObject) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.nick =
                CommonUtils.filterSpecialAndControlCharacter(jsonObject.optString("nick"));
        accountInfo.kt_nick_name = CommonUtils
                .filterSpecialAndControlCharacter(jsonObject.optString("kt_nick_name"));
        accountInfo.logo = jsonObject.optString("face");
        accountInfo.kt_login = jsonObject.optString("kt_login");
        accountInfo.main_login = jsonObject.optString("main_login");
        accountInfo.vuserid = jsonObject.optString("vuserid");
        accountInfo.vusession = jsonObject.optString("vusession");
        accountInfo.open_id = jsonObject.optString("openid");
        accountInfo.access_token = jsonObject.optString("access_token");
        accountInfo.md5 = Md5Utils.md5Hex(accountInfo.access_token);
        accountInfo.kt_userid = jsonObject.optString("kt_userid");
        accountInfo.video_token_type = jsonObject.optString("video_token_type");
        accountInfo.caller_id = jsonObject.optString("caller_id");
        if (jsonObject.has("role")) {
            accountInfo.roleStr = String.valueOf(jsonObject.optInt("role"));
        }
        accountInfo.p_vuserid = jsonObject.optString("p_vuserid");
        accountInfo.is_login = true;
        accountInfo.is_expired = false;
        accountInfo.appid = jsonObject.optString("appid");
        return accountInfo;
    }

    public static AccountInfo saveAccountFromJson(JSONObject data) {
        AccountInfo accountInfo = parseAccountInfo(data);
        // The last login is written to MMKV before the account save, and the account is saved
        // before the login success report, so listeners of the report see the new account.
        MmkvUtils.setValue("lastLogin", AccountInfoJson.toJson(accountInfo));
        UserAccountInfoServer.getInstance().getUserInfo().saveAccountInfo(accountInfo, false, "");
        ThirdPayProxy.reportLoginSuccess();
        return accountInfo;
    }

    /**
     * Returns the common params plus backUri and vuid as a JSON string. For example, a
     * payBufferUrl of "x=1&cid=c1&pid=p2" gives a backUri with action=1 and cover_id=c1, because a
     * cover id wins over a pid.
     */
    public static String buildBackUriQuery(String action, String payBufferUrl) {
        HashMap<String, Object> map = buildCommonParams();

        String cid = getQueryParamOrEmpty(payBufferUrl, "cid");
        String pid = getQueryParamOrEmpty(payBufferUrl, "pid");
        String back_uri = buildBackUri(cid, pid, action);
        map.put("backUri", back_uri);
        map.put("vuid", UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
        return JsonParser.GSON().toJson(map);
    }


    /**
     * True only for the two listed login types. login_type is read first, and loginType is the
     * fallback when login_type is missing or empty; a null extData gives false.
     */
    public static boolean isThirdPartyLogin(JSONObject extData) {
        boolean ret = false;
        if (extData != null) {
            String ltype = extData.optString("login_type");
            if (TextUtils.isEmpty(ltype)) {
                ltype = extData.optString("loginType");
            }
            if (!TextUtils.isEmpty(ltype)) {
                // wx qq
                ret = ltype.equals("wx") || ltype.equals("qq");
            }
        }
        return ret;
    }

    /**
     * Actions 104 and 105 get an action=10 link with stay_flag=1, and any other action falls back
     * to the current home tab link. buildBackUri passes only a non-empty action here, which
     * matters because switching on a null string would throw.
     */
    public static String buildStayUri(String action) {
        switch (action) {
            case "104":
            case "105":
                return "tenvideo2://?"+ACTION_10+"from=backUri&stay_flag=1";
            default:
                return getDefaultTabUri();
        }
    }

    // Builds the backUri from the cover id, the pid or the action, whichever is set first.
    public static String buildBackUri(String... args) {
        // The arguments are positional: cover id, pid, action. For example, ("", "p9", "104")
        // skips the empty cover id and returns the action=15 link with pid=p9.
        if (hasParamAt(args, 0)) {
            return "tenvideo2://?"+ACTION_1+"from=backUri&"+COVER_ID+"=" + args[0];
        } else if (hasParamAt(args, 1)) {//paramter is pid
            return "tenvideo2://?"+ACTION_15+"from=backUri&"+PID+"=" + args[1];
        } else if (hasParamAt(args, 2)) {// is action
            return buildStayUri(args[2]);
        }

        return getDefaultTabUri();
    }

    /**
     * Looks up the running home activity. When its current page is a home UI fragment, the link
     * carries that fragment's tab id; otherwise tab_id is chosen.
     */
    public static String getDefaultTabUri() {
        Class profileActivityClass = HomeOnePageBaseActivity.getActivityClass();
        Activity webVipActivity = FrameManager.getInstance().getActivityByClass(profileActivityClass);
        if (webVipActivity instanceof OnePageActivity) {
            OnePageActivity onePageActivity = (OnePageActivity) webVipActivity;
            if(onePageActivity.getCurrentPageFragment() instanceof AbsHomeUIFragment) {
                String tabId = ((AbsHomeUIFragment) onePageActivity.getCurrentPageFragment()).getCurrentTabId();
                return "tenvideo2://?"+ACTION_4+"from=backUri&" +
                        TAB_ID +"=" + tabId;
            }
        }

        return "tenvideo2://?"+ACTION_4+"from=backUri&" +
        TAB_ID +"=chosen";
    }

    // check whether parameter not null or empty
    public static boolean hasParamAt(String[] args, int index) {
        // Negative or out-of-range indexes count as absent instead of throwing.
        if (args == null || args.length <= index || index < 0) {
            return false;
        }

        return !TextUtils.isEmpty(args[index]);
    }

    /**
     * Never returns null: on any parse error the stack trace is printed and an empty JSONObject is
     * returned.
     */
    public static JSONObject parseJsonObject(String dataString) {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * The value is group 2 of a regex that anchors the name at the start of the query or after &,
     * and stops at the next & or at the end. For "a=1&b=2" and b it returns 2. paramName is put
     * into the pattern unquoted, and the result is empty when nothing matches.
     */
    public static String getQueryParam(String query, String paramName) {
        String name = "(^|&)" + paramName + "=([^&]*)(&|$)";
        String result = "";
        Pattern p = Pattern.compile(name);
        Matcher matcher = p.matcher(query);
        if (matcher.find()) {
            result = matcher.group(2);
            TVCommonLog.i(TAG, "value[" + paramName + "]=" + result);
        }
        return result;
    }

    /**
     * The contains check requires a leading &, so a parameter at the very start of the query, such
     * as cid in "cid=5", yields empty. A null or empty query also yields empty.
     */
    public static String getQueryParamOrEmpty(String query, String params) {
        String key = "&" + params + "=";
        return !TextUtils.isEmpty(query) && query.contains(key) ? getQueryParam(query, params) : "";
    }

    /**
     * Returns -1 when the key is absent (under the same leading & rule) or when its value is not
     * an integer; "a=b&n=42" with n returns 42.
     */
    public static int getIntParam(String payBufferUrl, String param) {
        int ret = -1;
        String key = "&" + param + "" + "=";
        if (!TextUtils.isEmpty(payBufferUrl) && payBufferUrl.contains(key)) {
            try {
                ret = Integer.parseInt(getQueryParam(payBufferUrl, param));
            } catch (Exception ex) {//ignore
            }
        }

        return ret;
    }

    /**
     * Returns 6 when the type is not a single-pay source. Otherwise the topmost cover page is
     * checked, then the full cover page. The first page found gives its paystatus, or 8 when it
     * has no control info, and -1 means neither page is open.
     */
    public static int getPayStatus(int type) {
        if (!CommonCfgUtils.isSinglePayFrom(type)) {
            return 6;
        }
        OneDetailCoverPageFragment coverPage =  FrameManager.getInstance().
                getTopPageByClass(OneDetailCoverPageFragment.class);
        if (coverPage != null) {
            CoverControlInfo coverControlInfo = coverPage.getCoverControlInfo();
            return coverControlInfo != null ? coverControlInfo.paystatus : 8;
		}
        OneDetailCoverFullPageFragment coverFullPage =  FrameManager.getInstance().
                getTopPageByClass(OneDetailCoverFullPageFragment.class);
        if (coverFullPage != null) {
            CoverControlInfo coverControlInfo = coverFullPage.getCoverControlInfo();
            return coverControlInfo != null ? coverControlInfo.paystatus : 8;
        }
        return -1;
    }

    /**
     * Builds a new mutable map on each call, so callers such as buildBackUriQuery can add keys
     * before serializing it.
     */
    public static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", String.valueOf(DeviceHelper.getChannelID()));
        map.put("guid", DeviceHelper.getGUID());
        map.put("QUA", DeviceHelper.getTvAppQua(true));
        map.put("TVPlatform", DeviceHelper.getMediaPlayerPlatform());

        map.put("openid", UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
        return map;
    }

    public static String buildCommonQuery() {
        return JsonParser.GSON().toJson(buildCommonParams());
    }

    /**
     * quickLogin must be 1 and the login type must also pass isThirdPartyLogin; a null extData
     * gives false.
     */
    public static boolean isQuickLogin(JSONObject extData) {
        boolean ret = false;
        if (extData != null) {
            int quickLogin = extData.optInt("quickLogin", 0);
            boolean thirdPartyLogin = isThirdPartyLogin(extData);
            ret = (quickLogin == 1) && thirdPartyLogin;
        }

        return ret;
    }

    /**
     * Allowed only when the auto_login config is 1, no user is logged in, and the daily count is
     * at most 3. The count restarts at 1 on a new day. For example, with a stored count of 2 on
     * the same day, currentDay becomes 3, which is allowed and stored; the next call that day
     * reaches 4 and is refused.
     */
    public static boolean shouldAutoLogin() {
        boolean ret = true;
        int autoLogin = ConfigManager.getInstance().getConfigIntValue("auto_login");
        if (autoLogin != 1) {
            ret = false;
            TVCommonLog.i(TAG, "not autoLogin");
        } else if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            ret = false;
        } else {
            int limit = 3;
            int time = MmkvUtils.getInt("third_open_time", 0);
            long lastTime = MmkvUtils.getLong("third_open_date", 0L);
            long currentTime = ThirdPayUtils.getSyncTime();
            TVCommonLog.i(TAG, "currentTime=" + currentTime + ",lastTime=" + lastTime + ",time=" + time);
            int currentDay = DateUtils2.isSameDay(lastTime, currentTime) ? time + 1 : 1;
            if (currentDay > limit) {
                ret = false;
                TVCommonLog.i(TAG, "currentDay overtime");
            } else {
                // Count and date are written only on the allowed path, so refused calls do not
                // advance the counter.
                MmkvUtils.setInt("third_open_time", currentDay);
                MmkvUtils.setLong("third_open_date", currentTime);
            }
        }
        return ret;
    }

    public static boolean isHuaweiPayEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("IS_HUAWEI_PAY") == 1;
    }

    /**
     * Returns early for a null app or once callbacks exist. When the pay config flag is off,
     * nothing is registered and the field stays null, so a later call can still register.
     */
    public static void registerLifecycle(Application app) {
        if (app == null || lifecycleCallbacks != null) {
            return;
        }

        // register activity callback for huawei pay.
        if (isHuaweiPayEnabled()) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    TVCommonLog.i(TAG, "### onActivityResumed mIsProcessBackground:" + isProcessBackground);
                    // Monitoring restarts only on a resume that follows a background stop, not on
                    // every resume.
                    if (isProcessBackground) {
                        ThirdPayProxy.startMonitor();
                    }

                    isProcessBackground = false;
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The flag reflects only the most recent stop; the next resume reads it and
                    // then clears it.
                    boolean isAppBackground = !AppUtils.isAppOnForeground(activity);
                    isProcessBackground = isAppBackground;
                    TVCommonLog.i(TAG, "### onActivityStopped mIsAppBackground:" + isProcessBackground);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static String buildPayBufferUrl(String evvivoUrl, String payUrl) {
        StringBuffer buffer = new StringBuffer();
        // The evvivo form is used when payUrl is empty or when evvivoUrl already names a evvivo
        // module; otherwise payUrl is passed through unchanged.
        if (TextUtils.isEmpty(payUrl) || (!TextUtils.isEmpty(evvivoUrl) && evvivoUrl.contains("evvivoModule"))) {
            EvvivoIntentPara evvivoIntentPara = EvvivoConfigParser.getEvvivoIntentPara(evvivoUrl);
            String evvivoQuery = evvivoIntentPara.getQuery();
            if (!TextUtils.isEmpty(evvivoQuery)) {
                evvivoQuery = evvivoQuery.replace("\\u0026", "&");
            }
            buffer.append("evvivoModule=" + evvivoIntentPara.getModuleName());
            buffer.append("&evvivoEntryPage=" + evvivoIntentPara.getEntranceName());
            buffer.append("&evvivoQuery=" + evvivoQuery);
        } else {
            buffer.append(payUrl);
        }
        TVCommonLog.i(TAG, "bufferUrl=" + buffer);
        return buffer.toString();
    }

    /**
     * With no GUID yet, the work is handed to a ThirdPayMonitor listener; otherwise
     * reportLoginState runs on the main thread after 500 ms.
     */
    public static void requestSceneCode(SceneCodeListener codeListener) {
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            // guid not ready yet, retry once it has been initialized
            ThirdPayMonitor.getInstance().setListener(() -> fetchSceneCodeAfterGuid(codeListener));
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(() -> fetchSceneCode(codeListener), 500L);
        }
    }

    /**
     * Reports the login state, then clears the monitor listener that triggered this call.
     */
    private static void fetchSceneCodeAfterGuid(SceneCodeListener codeListener) {
        ThirdPayEventManager.reportLoginState(codeListener);
        ThirdPayMonitor.getInstance().clearListener();
    }

    private static void fetchSceneCode(SceneCodeListener codeListener) {
        ThirdPayEventManager.reportLoginState(codeListener);
    }

}
