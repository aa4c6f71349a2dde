/*
 * Fetches login and family-card configuration from the remote cfg endpoint, stores each value in
 * MMKV, and serves role-switch UI text from the parsed fvip_tips_cfg JSON. load() notifies
 * registered listeners at once if a boss-channel or login-support value is already cached, then
 * starts a network request. The response handler writes the new values to MMKV, reloads
 * fvipTipsJson, and notifies listeners only when the request asked for it. The requesting flag
 * blocks duplicate requests; onFailure, setRequesting and reset clear it. Every text getter falls
 * back to a built-in default when fvipTipsJson is null or lacks the key.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

//这个类是用来接口请求boss和登录相关的配置
public class LoginConfigManager {

    /**
     * Keyed by listener name, so adding a second listener with the same name replaces the first.
     * The concurrent map lets notifyConfigLoaded iterate while other threads add or remove
     * listeners, with no ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, LoginConfigListener> listeners;
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * The raw fvip_tips_cfg string as last read from MMKV. When it is empty, the hard-coded
     * defaults are used.
     */
    private String fvipTipsCfg = "";

    /**
     * Null until loadFvipTipsCfg runs, and null again after reset. While it is null, every getter
     * returns its hard-coded text.
     */
    private JSONObject fvipTipsJson = null;

    public static LoginConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the singleton on the first getInstance call and initialises
     * the class in a thread-safe way.
     */
    private static class InstanceHolder {
        public static final LoginConfigManager instance = new LoginConfigManager();
    }

    /**
     * Callers pass the role's valid flag (RoleInfo.isValid) as the second argument: false gives
     * the expired-card text and true gives the switch label.
     */
    public String getChangeRoleButtonText(boolean current, boolean valid) {
        if (null == fvipTipsJson) {
            if (current) {
                return "当前账号";
            } else if (!valid) {
                return "家庭卡已过期，不可切换";
            } else {
                return "切换";
            }
        } else {
            // current is checked before valid, so the current role always shows the current-role
            // label. For example, current=true and valid=false returns the btn_text_current_role
            // value, not the expired text.
            if (current) {
                return fvipTipsJson.optString("btn_text_current_role", "当前账号");
            } else if (!valid) {
                return fvipTipsJson.optString("btn_text_invalid_role", "家庭卡已过期，不可切换");
            } else {
                return fvipTipsJson.optString("btn_text_change_role", "切换");
            }
        }
    }

    /**
     * The getters below share one pattern: optString returns the configured value, or the same
     * default text when the key is absent.
     */
    public String getFvipExpiredTips() {
        if (null == fvipTipsJson) {
            return "家庭卡已过期，附属账号不可用，您可以在主账号续费后继续使用";
        } else {
            return fvipTipsJson.optString("tips_change_fail_fvip_expired",
                    "家庭卡已过期，附属账号不可用，您可以在主账号续费后继续使用");
        }
    }

    public String getChangeRoleFailedTips() {
        if (null == fvipTipsJson) {
            return "该账号登录状态已过期，如需切换使用，请重新登录";
        } else {
            return fvipTipsJson.optString("tips_change_role_failed", "该账号登录状态已过期，如需切换使用，请重新登录");
        }
    }

    public String getChangeRoleFailLeftBtnText() {
        if (null == fvipTipsJson) {
            return "重新登录";
        } else {
            return fvipTipsJson.optString("change_role_fail_dialog_left_btn_text", "重新登录");
        }
    }

    public String getChangeRoleFailTitle() {
        if (null == fvipTipsJson) {
            return "登录状态已过期";
        } else {
            return fvipTipsJson.optString("change_role_fail_dialog_main_title", "登录状态已过期");
        }
    }

    public String getChangeRoleFailRightBtnText() {
        if (null == fvipTipsJson) {
            return "我知道了";
        } else {
            return fvipTipsJson.optString("change_role_fail_dialog_right_btn_text", "我知道了");
        }
    }

    public String getChangeRoleFailSecondTitle() {
        if (null == fvipTipsJson) {
            return "该身份登录状态已过期，如需切换使用，请重新登录";
        } else {
            return fvipTipsJson.optString("change_role_fail_dialog_second_title", "该身份登录状态已过期，如需切换使用，请重新登录");
        }
    }

    public String getChangeRoleSuccessTips() {
        if (null == fvipTipsJson) {
            return "账号切换成功";
        } else {
            return fvipTipsJson.optString("tips_change_role_succ", "账号切换成功");
        }
    }

    public String getChangingRoleTips() {
        if (null == fvipTipsJson) {
            return "账号切换中，请稍候……";
        } else {
            return fvipTipsJson.optString("tips_changing_role", "账号切换中，请稍候……");
        }
    }


    /**
     * loadDefaultFvipTips does not put tips_expired_end_time, so with no stored config this label
     * comes from the optString fallback.
     */
    public String getFvipEndTimeLabel() {
        if (null == fvipTipsJson) {
            return "家庭卡：";
        } else {
            return fvipTipsJson.optString("tips_expired_end_time", "家庭卡：");
        }
    }

    /**
     * Like the change_role_fail_dialog_* keys, tips_change_role_invalid is not in the default set,
     * so the fallback text here is what users see when no config is stored.
     */
    public String getInvalidRoleTips() {
        if (null == fvipTipsJson) {
            return "家庭卡已过期，附属身份失效，请续费";
        } else {
            return fvipTipsJson.optString("tips_change_role_invalid", "家庭卡已过期，附属身份失效，请续费");
        }
    }

    public void load() {
        initConfig();
    }

    /**
     * requestImmediate is passed as needNotify. If either cached value is non-empty, listeners are
     * notified now and the response will not notify them again. If both are empty, only the
     * response notifies. For example, a cached bossChannel "a" gives an early notification and
     * requestConfig(false).
     */
    private void initConfig() {
        String bossChannel = MmkvUtils.getString("web_cfg_kt_boss_channel", "");
        String loginSupport = MmkvUtils.getString("web_cfg_kt_login_support", "");
        boolean requestImmediate = true;
        if (!TextUtils.isEmpty(bossChannel) || !TextUtils.isEmpty(loginSupport)) {
            notifyConfigLoaded();
            requestImmediate = false;
        }
        requestConfig(requestImmediate);

        // Runs without waiting for the network response, so the getters work from cached or
        // default text until onSuccess reloads it.
        loadFvipTipsCfg();
    }

    private LoginConfigManager() {
        listeners = new ConcurrentHashMap<>();
    }

    /**
     * 请求登录服务控制相关配置项
     *
     * @param needNotify 是否是需要通知
     */
    public synchronized void requestConfig(boolean needNotify) {
        // A second call while a request is in flight is dropped, even if it asks for notification.
        if (requesting.get()) {
            TVCommonLog.i("LoginConfigManager", "requestLoginGuideConfig already request early!");
            return;
        }

        // Set before dispatch; because the method is synchronized, no other caller can slip in
        // between the check and this set.
        requesting.set(true);

        BaseTvRequest config = new LoginConfigRequest();
        config.setRequestMode(3);
        // needNotify travels with the response object, so it is the caller's value for this
        // request that decides notification in onSuccess.
        InterfaceTools.netWorkService().getOnSubThread(config, new LoginConfigResponse(needNotify));
    }

    /**
     * Listeners are called one after another on the caller's thread. On the response path, that is
     * whichever thread runs onSuccess.
     */
    public void notifyConfigLoaded() {
        Iterator<Map.Entry<String, LoginConfigListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LoginConfigListener> entry = iterator.next();
            entry.getValue().onLoginConfigLoaded();
        }
    }

    public void addListener(String name, LoginConfigListener listener) {
        listeners.put(name, listener);
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

    public void setRequesting(boolean requesting) {
        this.requesting.set(requesting);
    }

    public interface LoginConfigListener {
        void onLoginConfigLoaded();
    }

    /**
     * Drops all listeners and the parsed tips, so the getters return hard-coded text until
     * loadFvipTipsCfg runs again.
     */
    public void reset() {
        requesting.set(false);
        listeners.clear();
        fvipTipsCfg = "";
        fvipTipsJson = null;
    }

    private static class LoginConfigResponse extends ITVResponse<JSONObject> {
        private boolean notifyOnLoad;

        public LoginConfigResponse(boolean needNotify) {
            notifyOnLoad = needNotify;
        }

        @Override
        public void onSuccess(JSONObject results, boolean isSuccess) {
            // When parse() returns null, results is null and nothing is stored.
            if (results == null) {
                TVCommonLog.i("LoginConfigManager", "LoginConfigResponse onSuccess data=null");
                return;
            }
            TVCommonLog.i("LoginConfigManager", "LoginConfigResponse onSuccess data=" + results.toString());
            // optString returns "" and optInt returns 0 for missing keys, so a response without a
            // key overwrites the cached value with an empty or zero value.
            MmkvUtils.setString("web_cfg_kt_login_support", results.optString("web_cfg_kt_login_support"));
            MmkvUtils.setString("web_cfg_kt_boss_channel", results.optString("web_cfg_kt_boss_channel"));
            //登陆背景图片的地址
            MmkvUtils.setString("web_cfg_login_new_bg_img", results.optString("web_cfg_login_new_bg_img"));
            //登陆头部图片的地址
            MmkvUtils.setString("web_cfg_login_header_img", results.optString("web_cfg_login_header_img"));
            //是否开启微信快捷登陆
            MmkvUtils.setInt("web_cfg_login_wx_quick_login_support", results.optInt("web_cfg_login_wx_quick_login_support"));
            //是否开启帮助与反馈
            MmkvUtils.setInt("web_cfg_login_help", results.optInt("web_cfg_login_help"));
            //帮助与反馈的文案
            MmkvUtils.setString("web_cfg_login_help_text", results.optString("web_cfg_login_help_text"));
            // login_guide_text holds JSON inside a string. If the key is missing, guideCfg is ""
            // and new JSONObject("") throws; the exception is caught and the stored titles are
            // kept.
            String guideCfg = results.optString("login_guide_text");
            try {
                JSONObject jsonObject = new JSONObject(guideCfg);
                // The has() checks keep any previously stored main_title or subtitle when the
                // guide JSON leaves that field out.
                if (jsonObject.has("main_title")) {
                    MmkvUtils.setString("main_title", jsonObject.optString("main_title"));
                }
                if (jsonObject.has("subtitle")) {
                    MmkvUtils.setString("subtitle", jsonObject.optString("subtitle"));
                }
            } catch (JSONException e) {
                TVCommonLog.e("AppResponseHandler", "guidecfg processGuideText Exception:" + e.getMessage());
            }

            // The value is written before the reload, so loadFvipTipsCfg reads the new string. If
            // the string is empty, the defaults are merged into the existing fvipTipsJson.
            MmkvUtils.setString("fvip_tips_cfg", results.optString("fvip_tips_cfg"));
            getInstance().loadFvipTipsCfg();

            if (notifyOnLoad) {
                getInstance().notifyConfigLoaded();
            }

        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Clearing the flag here lets a later requestConfig call retry after a failure.
            getInstance().setRequesting(false);
            TVCommonLog.i("AppResponseHandler", "onFailure " + errData.toString());
        }

    }

    private static class LoginConfigRequest extends BaseTvRequest<JSONObject> {
        @Override
        public String getRequstName() {
            return "HomeTinyPlayerRequest";
        }

        @Override
        public String makeRequestUrl() {

            try {

                // "{}" and the config-name list are URL-encoded. The GUID and Q-UA are appended as
                // returned, without encoding.
                return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain()
                        + "/i-tvbin/cfg/get_cfg?protocol_version=1"
                        + "&user_info=" + URLEncoder.encode("{}", "UTF-8")
                        + "&format=json"
                        + "&version=0"
                        + "&need_client_ip=" + 1
                        + "&need_server_time=" + 1
                        + "&guid=" + DeviceHelper.getGUID()
                        + "&Q-UA=" + DeviceHelper.getTvAppQua(true)
                        + "&cfg_names=" + URLEncoder.encode(getConfigNames(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only if UTF-8 encoding throws, which cannot happen because Java requires
            // every platform to support UTF-8.
            return null;
        }

        @Override
        public JSONObject parse(String obj) throws JSONException {
            // Returns null for an empty body or a non-zero result.ret. A body without a "result"
            // object makes getJSONObject throw JSONException instead.
            if (TextUtils.isEmpty(obj)) {
                return null;
            }
            JSONObject object = new JSONObject(obj);
            if (0 == object.getJSONObject("result").getInt("ret")) {
                return object.optJSONObject("data");
            }
            return null;
        }

        /**
         * Builds "login_guide_text+web_cfg_kt_boss_channel+...+fvip_tips_cfg" with no trailing
         * separator. URLEncoder later turns each "+" into "%2B".
         */
        private String getConfigNames() {
            StringBuilder builder = new StringBuilder();
            //登录引导配置文案
            builder.append("login_guide_text").append("+");
            builder.append("web_cfg_kt_boss_channel").append("+");
            builder.append("web_cfg_kt_login_support").append("+");
            //登陆页面标题区域图片
            builder.append("web_cfg_login_header_img").append("+");
            //登陆页面背景图片
            builder.append("web_cfg_login_new_bg_img").append("+");
            //是否开启微信快捷登陆
            builder.append("web_cfg_login_wx_quick_login_support").append("+");
            //帮助与反馈页面是否开启
            builder.append("web_cfg_login_help").append("+");
            //帮助与反馈页面文案
            builder.append("web_cfg_login_help_text").append("+");

            //身份切换弹框及异常提示
            builder.append("fvip_tips_cfg");

            return builder.toString();
        }
    }

    /**
     * 加载默认fvip提示配置，即fvipTipsCfg无数据时的来源
     */
    private void loadDefaultFvipTips() {
        // Writes into the existing object rather than replacing it. The six default keys overwrite
        // stored values, and any other keys stay as they were.
        if (null == fvipTipsJson) {
            fvipTipsJson = new JSONObject();
        }

        try {
            fvipTipsJson.put("tips_change_fail_fvip_expired", "家庭卡已过期，附属账号不可用，您可以在主账号续费后继续使用");
            fvipTipsJson.put("btn_text_change_role", "切换");
            fvipTipsJson.put("btn_text_current_role", "当前账号");
            fvipTipsJson.put("tips_change_role_failed", "该账号登录状态已过期，如需切换使用，请重新登录");
            fvipTipsJson.put("tips_changing_role", "账号切换中，请稍候……");
            fvipTipsJson.put("tips_change_role_succ", "账号切换成功");
        } catch (JSONException e) {
            TVCommonLog.e("LoginConfigManager", "loadFvipCfgObjDefault err:" , e);
        }
    }

    /**
     * 从mmkv加载fvip配置数据
     */
    void loadFvipTipsCfg() {
        fvipTipsCfg = MmkvUtils.getString("fvip_tips_cfg", "");
        if (TextUtils.isEmpty(fvipTipsCfg)) {
            loadDefaultFvipTips();
        } else {
            try {
                // On a parse error, fvipTipsJson keeps its previous value, which may still be
                // null, so the getters fall back to their defaults.
                fvipTipsJson = new JSONObject(fvipTipsCfg);
            } catch (JSONException e) {
                TVCommonLog.e("LoginConfigManager", "loadFvipCfg err:" , e);
            }
        }
    }

}
