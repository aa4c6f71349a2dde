/*
 * Holds one stat report as mutable parts: Element (where and what), Action, Content (free-form
 * props), Common (device, app and user fields) and the path and tupe strings. Callers fill the
 * public fields or the objects from getElement. toProperty then flattens everything into one
 * Properties with snake_case keys. Keys are written in a fixed order, so later writes replace
 * earlier ones: Common fields override custom props with the same key, except multimode and
 * dev_level.
 */
package com.lanvenex.video.logic.stat;

import android.text.TextUtils;

import java.util.Properties;

/**
 * 统一上报数据，各in一定要使用这个对象
 */
public class UniformStatData {
    public static final String TAG = "UniformStatData";

    /**
     * Every field defaults to "", so toProperty emits each key with an empty value rather than
     * leaving it out.
     */
    public static class Element {
        public String eventName = "";
        public String description = "";
        public String page = "";
        public String module = "";
        public String subModule = "";
        public String position = "";
        public String subPosition = "";
        public String type = "";
        public String status = "";
    }

    /**
     * Public and replaceable. If set to null, toProperty skips all element keys.
     */
    public Element mElement = new Element();

    public static class Action {
        public String action = "";
        public String jumpto = "";
    }

    public Action mAction = new Action();

    public static class Content {
        /**
         * Null by default, in which case toProperty merges nothing.
         */
        public Properties props; //业务自定义上报字段 不需要加前缀

    }

    public Content mContent = new Content();

    //公共信息字段
    public static class Common {
        public String apkName = "";
        public String ethMac = "";
        public String wifiMac = "";
        public String guid = "";
        public String tvAppDevid = "";
        public String tvdevid = "";
        public String tvDevidSeq = "";
        public String openId = "";
        public String openidType = "";
        public String pullFrom = "";
        public String qua = "";
        public String session = "";
        /**
         * -1 marks an unset sequence and is reported as "-1". devLevel and multimode below default
         * to 0 and are reported as "0".
         */
        public long sequence = -1;
        public String time = "";
        public String serverTime = "";
        public String pt = "";
        public String channelId = "";
        public String version = "";
        public String versionCode = "";
        public String versionBuild = "";
        public String mainLogin = "";
        public String ktUserid = "";
        public String vuserid = "";
        public String vusession = "";
        public String licenseAccount = "";
        public String oldMainLogin = "";
        public String oldOpenId = "";
        public String oldVuserid = "";
        public String licenseUserId = "";
        public int devLevel;
        public int multimode;

    }

    public Common mCommon = new Common();

    /**
     * Unlike the Element and Common fields, these three strings are reported only when non-empty.
     */
    public String mPath = ""; //上报路径
    public String mTupe = "";
    public String mRefTupe = "";

    public void setElementData(String eventName, String description, String page, String module, String position,
                               String status) {

    }

    public void setElementData(String eventName, String description, String page, String module, String position,
                               String status, String subPosition) {

    }

    public Element getElement() {
        // Returns the live instance, so edits made through it show up in later toProperty calls.
        return mElement;
    }

    /**
     * Skips a null or empty key. A null value is stored as "", so every listed key is always
     * present.
     */
    private void putProperty(Properties prop, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (value != null) {
                prop.put(key, value);
            } else {
                prop.put(key, "");
            }
        }
    }

    public Properties toProperty() {
        // A new instance on each call, so results from earlier calls are not changed later.
        Properties prop = new NullableProperties();

        if (mElement != null) {
            putProperty(prop, "event_name", mElement.eventName);
            putProperty(prop, "description", mElement.description);
            putProperty(prop, "module", mElement.module);
            putProperty(prop, "page", mElement.page);
            putProperty(prop, "position", mElement.position);
            putProperty(prop, "status", mElement.status);
            putProperty(prop, "sub_module", mElement.subModule);
            putProperty(prop, "sub_position", mElement.subPosition);
        }

        if (mAction != null) {
            putProperty(prop, "action", mAction.action);
            putProperty(prop, "jumpto", mAction.jumpto);
        }

        // Merged after Element and Action, so a custom key such as "page" replaces the element
        // value. Any Common key written below replaces the custom one.
        if (mContent != null) {
            if (mContent.props != null) {
                prop.putAll(mContent.props);
            }
        }

        if (mCommon != null) {
            putProperty(prop, "apk_name", mCommon.apkName);
            putProperty(prop, "eth_mac", mCommon.ethMac);
            putProperty(prop, "guid", mCommon.guid);
            putProperty(prop, "tv_app_devid", mCommon.tvAppDevid);
            putProperty(prop, "tv_devid", mCommon.tvdevid);
            putProperty(prop, "tv_devid_seq", mCommon.tvDevidSeq);
            putProperty(prop, "openid", mCommon.openId);
            // openidType is reported under the key "kt_login".
            putProperty(prop, "kt_login", mCommon.openidType);
            putProperty(prop, "pull_from", mCommon.pullFrom);
            putProperty(prop, "qua", mCommon.qua);
            putProperty(prop, "pull_from", mCommon.pullFrom);
            // String.valueOf turns the long into text, e.g. an unset sequence gives "-1".
            putProperty(prop, "app_session_sequence", String.valueOf(mCommon.sequence));
            putProperty(prop, "app_session", mCommon.session);
            putProperty(prop, "time", mCommon.time);
            putProperty(prop, "server_time", mCommon.serverTime);
            putProperty(prop, "wifi_mac", mCommon.wifiMac);
            putProperty(prop, "pt", mCommon.pt);
            putProperty(prop, "channel_id", mCommon.channelId);
            putProperty(prop, "version", mCommon.version);
            putProperty(prop, "version_code", mCommon.versionCode);
            putProperty(prop, "version_build", mCommon.versionBuild);
            putProperty(prop, "main_login", mCommon.mainLogin);
            putProperty(prop, "kt_userid", mCommon.ktUserid);
            putProperty(prop, "vuserid", mCommon.vuserid);
            putProperty(prop, "vusession", mCommon.vusession);
            putProperty(prop, "license_account", mCommon.licenseAccount);
            putProperty(prop, "old_main_login", mCommon.oldMainLogin);
            putProperty(prop, "old_openid", mCommon.oldOpenId);
            putProperty(prop, "old_vuserid", mCommon.oldVuserid);
            // The containsKey check lets a value from mContent.props win. For example, props
            // multimode=2 stays "2" instead of mCommon.multimode.
            if (!prop.containsKey("multimode")) {
                putProperty(prop, "multimode", String.valueOf(mCommon.multimode));
            }

            if (!prop.containsKey("dev_level")) {
                putProperty(prop, "dev_level", String.valueOf(mCommon.devLevel));
            }

            putProperty(prop, "license_user_id", mCommon.licenseUserId);

        }

        // Written directly, and only when non-empty, so an empty mPath leaves no "path" key at
        // all.
        if (!TextUtils.isEmpty(this.mPath)) {
            prop.put("path", mPath);
        }

        if (!TextUtils.isEmpty(this.mTupe)) {
            prop.put("tupe", mTupe);
        }

        if (!TextUtils.isEmpty(this.mRefTupe)) {
            prop.put("ref_tupe", mRefTupe);
        }

        return prop;
    }
}
