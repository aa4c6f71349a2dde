/*
 * Collects the fields of one statistics report in four holder objects plus three flat path
 * strings, and flattens them into a single java.util.Properties through toProperty. Callers fill
 * the public holders directly or through setElementData, then call toProperty. Later puts
 * overwrite earlier ones, so for a key present twice the order inside toProperty decides which
 * value wins: Common fields override Content props, and non-empty path, tupe and ref_tupe override
 * everything before them. The String constants are the keys used in the resulting map.
 */
package com.tencent.qqlivetv.model.stat;

import android.text.TextUtils;

import java.util.Properties;

/**
 * 所有统计关键变量定义
 */
public class UniformStatData {
    public static final String TAG = UniformStatData.class.getSimpleName();
    /**
     * 页面曝光
     */
    public static final String STAT_PAGE_SHOW_ID = "tv_video_page_show";

    /**
     * 控件曝光
     */
    public static final String STAT_ELEMENT_SHOW_ID = "tv_video_element_show";

    /**
     * 点击
     */
    public static final String STAT_ACTION_CLICK_ID = "tv_video_action_click";

    public static final String STAT_EVENT_ID = "tv_video_uastream";

    public static final String PATH = "path";
    public static final String TUPE = "tupe";
    public static final String REF_TUPE = "ref_tupe";

    /**
     * 控件曝光
     */
    public Element mElement = new Element();
    /**
     * 点击行为
     */
    public Action mAction = new Action();
    /**
     * 附加内容
     */
    public Content mContent = new Content();
    /**
     * 公共参数
     */
    public Common mCommon = new Common();

    /**
     * Unlike the holder fields, these three are written by toProperty only when non-empty, so an
     * empty string leaves the key absent rather than mapped to an empty value.
     */
    public String mPath = "";
    public String mTupe = "";
    public String mRefTupe = "";

    /**
     * Returns the same Element instance that toProperty reads, so a caller that edits it changes
     * the next report built from this object.
     */
    public Element getElement() {
        return mElement;
    }

    /**
     * Builds a new Properties on each call. Each Element, Action and Common key is written even
     * when its field is empty, because putProperty maps null to an empty string. The holders are
     * public and may be set to null, in which case their whole group is skipped. Example: with
     * mCommon.sequence left at -1 and multimode at 0, the result holds app_session_sequence=-1 and
     * multimode=0.
     */
    public Properties toProperty() {
        Properties property = new Properties();
        // 控件曝光
        if (mElement != null) {
            putProperty(property, Element.EVENTNAME, mElement.event_name);
            putProperty(property, Element.DESCRIPTION, mElement.description);
            putProperty(property, Element.MODULE, mElement.module);
            putProperty(property, Element.PAGE, mElement.page);
            putProperty(property, Element.POSITION, mElement.position);
            putProperty(property, Element.STATUS, mElement.status);
            putProperty(property, Element.SUB_MODULE, mElement.sub_module);
            putProperty(property, Element.SUB_POSITION, mElement.sub_position);
        }
        // 点击行为
        if (mAction != null) {
            putProperty(property, Action.ACTION_STR, mAction.action);
            putProperty(property, Action.JUMP_TO, mAction.jumpto);
        }
        // 附加内容
        if (mContent != null && mContent.props != null) {
            // Content props are copied in before the Common fields, so any Common key also present
            // in props is overwritten by the Common value.
            property.putAll(mContent.props);
        }
        // 公共参数
        if (mCommon != null) {
            putProperty(property, Common.APK_NAME, mCommon.apk_name);
            putProperty(property, Common.ETH_MAC, mCommon.eth_mac);
            putProperty(property, Common.GUID, mCommon.guid);
            putProperty(property, Common.OPEN_ID, mCommon.open_id);
            putProperty(property, Common.OPENID_TYPE, mCommon.openid_type);
            putProperty(property, Common.PULL_FROM, mCommon.pull_from);
            putProperty(property, Common.QUA, mCommon.qua);
            putProperty(property, Common.PULL_FROM, mCommon.pull_from);
            // sequence is a long, so it is turned into text here; the default -1 is written as the
            // string -1.
            putProperty(property, Common.SEQUENCE, String.valueOf(mCommon.sequence));
            putProperty(property, Common.SESSION, mCommon.session);
            putProperty(property, Common.TIME, mCommon.time);
            putProperty(property, Common.WIFI_MAC, mCommon.wifi_mac);
            putProperty(property, Common.PT, mCommon.pt);
            putProperty(property, Common.CHANNEL_ID, mCommon.channel_id);
            putProperty(property, Common.VERSION, mCommon.version);
            putProperty(property, Common.VERSION_CODE, mCommon.version_code);
            putProperty(property, Common.VERSION_BUILD, mCommon.version_build);
            putProperty(property, Common.MAIN_LOGIN, mCommon.main_login);
            putProperty(property, Common.KT_USERID, mCommon.kt_userid);
            putProperty(property, Common.VUSERID, mCommon.vuserid);
            putProperty(property, Common.VUSESSION, mCommon.vusession);
            putProperty(property, Common.LICENSE_ACCOUNT, mCommon.license_account);
            putProperty(property, Common.OLD_MAIN_LOGIN, mCommon.old_main_login);
            putProperty(property, Common.OLD_OPEN_ID, mCommon.old_open_id);
            putProperty(property, Common.OLD_VUSERID, mCommon.old_vuserid);

            // Content props were copied in earlier, so a multimode entry supplied there is kept;
            // otherwise the int field is written, 0 by default.
            if (!property.containsKey(Common.MULTIMODE)) {// 已经有这个key了，用了就不用了
                putProperty(property, Common.MULTIMODE, String.valueOf(mCommon.multimode));
            }

            putProperty(property, Common.LICENSE_USER_ID, mCommon.license_user_id);
        }
        // These three keys are written last and only when non-empty, so they can overwrite a
        // same-named key from Content props but never replace it with an empty value.
        if (!TextUtils.isEmpty(mPath)) {
            property.put(PATH, mPath);
        }
        if (!TextUtils.isEmpty(mTupe)) {
            property.put(TUPE, mTupe);
        }
        if (!TextUtils.isEmpty(mRefTupe)) {
            property.put(REF_TUPE, mRefTupe);
        }
        return property;
    }

    /**
     * Skips a null or empty key entirely. A null value is stored as an empty string, since
     * Properties, like any Hashtable, rejects null values with a NullPointerException.
     */
    private void putProperty(Properties properties, String key, String value) {
        if (key != null && !"".equals(key)) {
            if (value != null) {
                properties.put(key, value);
            } else {
                properties.put(key, "");
            }
        }
    }

    /**
     * Sets every Element field that toProperty reads except status, which keeps whatever value it
     * had before.
     */
    public void setElementData(String page, String module, String sub_module, String description,
            String position, String sub_position, String event_name) {
        mElement.page = page;
        mElement.module = module;
        mElement.sub_module = sub_module;
        mElement.description = description;
        mElement.position = position;
        mElement.sub_position = sub_position;
        mElement.event_name = event_name;
    }

    /**
     * Same as the seven-argument form but resets event_name to an empty string, so a reused object
     * does not carry an earlier event name into the next report.
     */
    public void setElementData(String page, String module, String sub_module, String description,
            String position, String sub_position) {
        mElement.page = page;
        mElement.module = module;
        mElement.sub_module = sub_module;
        mElement.description = description;
        mElement.position = position;
        mElement.sub_position = sub_position;
        mElement.event_name = "";
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing UniformStatData. Its string
     * fields start empty, so toProperty emits its keys with empty values until they are set.
     */
    public class Element {
        public static final String EVENTNAME = "event_name";
        public static final String DESCRIPTION = "description";
        public static final String PAGE = "page";
        public static final String MODULE = "module";
        public static final String POSITION = "position";
        public static final String SUB_POSITION = "sub_position";
        public static final String SUB_MODULE = "sub_module";
        public static final String STATUS = "status";
        public String event_name = "", description = "", page = "", module = "", sub_module = "",
                position = "", sub_position = "", type = "", status = "";
    }

    /**
     * Holds the click action and jump target, written by toProperty under the action and jumpto
     * keys.
     */
    public class Action {
        public final static String ACTION_STR = "action";
        public final static String JUMP_TO = "jumpto";
        public String action = "";
        public String jumpto = "";
    }

    /**
     * props stays null unless a caller sets it. toProperty skips a null props.
     */
    public class Content {
        public Properties props;
    }

    /**
     * Shared report fields. sequence starts at -1 and multimode at 0, and toProperty converts both
     * to strings; the other fields default to empty strings.
     */
    public class Common {
        public static final String APK_NAME = "apk_name";
        public static final String ETH_MAC = "eth_mac";
        public static final String WIFI_MAC = "wifi_mac";
        public static final String GUID = "guid";
        public static final String OPEN_ID = "openid";
        public static final String OPENID_TYPE = "kt_login";
        public static final String PULL_FROM = "pull_from";
        public static final String QUA = "qua";
        public static final String SESSION = "app_session";
        public static final String SEQUENCE = "app_session_sequence";
        public static final String TIME = "time";
        public static final String PT = "pt";
        public static final String CHANNEL_ID = "channel_id";
        public static final String VERSION = "version";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_BUILD = "version_build";

        public static final String MAIN_LOGIN = "main_login";
        public static final String KT_USERID = "kt_userid";
        public static final String VUSERID = "vuserid";
        public static final String VUSESSION = "vusession";
        public static final String LICENSE_ACCOUNT = "license_account";

        public static final String OLD_MAIN_LOGIN = "old_main_login";
        public static final String OLD_OPEN_ID = "old_openid";
        public static final String OLD_VUSERID = "old_vuserid";

        public static final String LICENSE_USER_ID = "license_user_id";

        public static final String MULTIMODE = "multimode";

        public String apk_name = "", eth_mac = "", wifi_mac = "", guid = "", tvdevid = "",
                open_id = "", openid_type = "", pull_from = "", qua = "", session = "";
        public long sequence = -1;
        public String time = "", pt = "", channel_id = "", version = "", version_code = "",
                version_build = "";

        public String main_login = "", kt_userid = "", vuserid = "", vusession = "",
                license_account = "";

        public String old_main_login = "", old_open_id = "", old_vuserid = "";

        public int multimode;

        public String license_user_id = "";
    }
}
