/*
 * Assembles and routes statistics events. trackCustomEventProxy copies an event's properties into
 * a NullableProperties, asks OdkReportManager whether the event is allowed, and buffers it in
 * StatDataManager while either readiness flag is unset. reportCustomEvent first fills in device,
 * account, page and version fields through setCommonParams. Page-tracking state (step, page id,
 * referring page, pull source) is shared static state, changed by setPageId, resetPageSetp and
 * setPullFrom and read whenever properties are built. The dtReport methods turn properties into a
 * map for VideoReport.
 */
package com.lanvenex.video.logic.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class StatHelper {

    /**
     * Public and mutable; its value at report time is sent as "multimode".
     */
    public static int sMultiMode = 0;

    /**
     * Counts setPageId calls with a non-empty id since the last resetPageSetp, and is sent as
     * "page_step".
     */
    private static int s_PageStep = 0;
    private static String s_PageId = "";
    private static String s_RefPageId = "";
    /**
     * The default pull source, which resetPageSetp restores.
     */
    private static String s_PullFrom = "10000";
    /**
     * This and the other device and package identifiers are filled lazily by setCommonParams, then
     * reused while non-empty.
     */
    private static String GUID;
    private static String QUA;
    private static String TV_APP_DEVID;
    private static String TV_COMM_DEVID;
    private static String TV_COMM_DEVID_SEQ;
    private static String s_EthMac = "";
    private static String s_WifiMac = "";
    private static String APK_NAME;

    private static String s_CurrentTupe = "";
    private static String s_PreviousTupe = "";

    /** app 初始化是否完成 */
    private static boolean sAppInitFinished = false;

    /** 上报接口是否设置完毕 */
    private static boolean sStatHostSetFinished = false;

    /**
     * Set by setApplicationContext; reportCustomEvent and reportUAStream refuse to report while it
     * is null.
     */
    private static Context sAppContext;
    private static String s_Session;
    private static String s_Ip = "";

    public static UniformStatData getInitedStatData() {
        // Returns a fresh object on each call; nothing from this class is filled in.
        return new UniformStatData();
    }

    /**
     * The page type (tupe) of the current page, reported as "tupe"; "" until one is known.
     */
    public static String getCurrentTupe() {
        return s_CurrentTupe;
    }

    /**
     * The page type of the previous page, reported as "ref_tupe"; "" until one is known.
     */
    public static String getPreviousTupe() {
        return s_PreviousTupe;
    }

    public static void trackCustomEventProxy(Context context, String eventId, Properties properties) {
        // The copy keeps the buffered event apart from later puts the caller makes on its own
        // properties object.
        Properties copyProperties = new NullableProperties();
        if (properties != null) {
            copyProperties.putAll(properties);
        }
        boolean reportAny = true;
        // Uastream events and events with no id skip this check; reportUAStream checks uastream
        // events by event name instead.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.equals("tv_video_uastream", eventId)) {
            reportAny = OdkReportManager.isNonUastreamReportAllowed(eventId);
        }

        if (!reportAny) {
            return;
        }

        // Buffering continues until both setAppInitFinished and setStatHostSetFinished have been
        // called.
        if (!sAppInitFinished || !sStatHostSetFinished) {
            //尚未就绪,先缓存起来
            StatDataManager.addData(context, eventId, copyProperties);
        }
    }

    /**
     * Sends on the events cached while the app was not ready.
     */
    public static void reportAllCachedStatData() {
        // Drained events go back through trackCustomEventProxy, so each is rechecked against the
        // current strategy. An event is buffered again if the readiness flags are still not both
        // set.
        for (StatDataManager.StatData data : StatDataManager.getStatDatas()) {
            trackCustomEventProxy(data.mContext, data.mEventId, data.mProperties);
        }
    }

    public static void setAppInitFinished() {
        // Neither flag is reset in this class, so readiness only goes one way.
        sAppInitFinished = true;
    }

    public static void setStatHostSetFinished() {
        sStatHostSetFinished = true;
    }

    /*
     * The statistics SDK's settings (report hosts, app key, channel, debug switch, send strategy).
     * This build uploads no statistics (see com.tencent.odk.StatService), so they are only kept.
     */
    private static String sStatReportHost = "";
    private static String sBossReportHost = "";
    private static boolean sStatDebugEnable = false;
    private static String sStatAppKey = "";
    private static String sStatInstallChannel = "";
    private static OdkStatReportStrategy sStatSendStrategy;
    private static boolean sStatConcurrentProcess = false;
    private static int sStatMaxStoreEventCount = 0;
    private static int sStatMaxSendRetryCount = 0;
    private static boolean sStatAutoExceptionCaught = false;
    private static String sStatCustomUserId = "";

    public static void setStatReportHost(String host) {
        sStatReportHost = host;
    }

    public static void setBossReportHost(String host) {
        sBossReportHost = host;
    }

    public static void setDebugEnable(boolean enable) {
        sStatDebugEnable = enable;
    }

    public static void setAppKey(String appKey) {
        sStatAppKey = appKey;
    }

    public static void setInstallChannel(String channel) {
        sStatInstallChannel = channel;
    }

    public static void setStatSendStrategy(Context context, OdkStatReportStrategy strategy) {
        sStatSendStrategy = strategy;
    }

    public static void setEnableConcurrentProcess(boolean enable) {
        sStatConcurrentProcess = enable;
    }

    public static void setMaxStoreEventCount(int count) {
        sStatMaxStoreEventCount = count;
    }

    public static void setMaxSendRetryCount(int count) {
        sStatMaxSendRetryCount = count;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        sStatAutoExceptionCaught = caught;
    }

    public static void setCustomUserId(Context context, String userId) {
        sStatCustomUserId = userId;
    }

    public static String getPullFrom() {
        return s_PullFrom;
    }


    public static void dtReportTechEvent(String eventId, String subEventType, Properties params) {
        // Writes into the caller's params, so params must be non-null. With a plain Properties a
        // null subEventType throws NullPointerException, while a NullableProperties just leaves
        // the key out.
        params.put("sub_event_type", subEventType);
        dtReportEvent(eventId, params);
    }

    /**
     * Same as the three-argument form, with the event id fixed to "ott_tech_property".
     */
    public static void dtReportTechEvent(String subEventType, Properties params) {
        params.put("sub_event_type", subEventType);
        dtReportEvent("ott_tech_property", params);
    }

    public static void dtReportEvvivoTechEvent(String subTagId, Properties params) {
        // The tag goes in as "sub_event_id", unlike the tech events' "sub_event_type".
        params.put("sub_event_id", subTagId);
        dtReportEvent("ott_tech_evvivo", params);
    }

    public static void dtReportEvent(String eventId, Properties properties) {
        // Null or empty properties send nothing.
        if (properties == null || properties.isEmpty()){
            return;
        }

        Map<String, Object> map = new HashMap<>();
        for (Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Object, Object> entry = it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries whose key is not a String are left out of the map.
            if (key instanceof String){
                map.put((String)key, value);
            }
        }
        dtReportEvent(eventId, map);
    }

    public static void dtReportEvent(String eventId, Map<String, ?> properties) {
        VideoReport.reportEvent(eventId, properties);
    }

    /**
     * @param context application Context
     */
    public static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    public static void reportCustomEvent(String eventId, Properties params) {
        if (TextUtils.isEmpty(eventId)) {
            TVCommonLog.e("StatHelper", "reportCustomeEvent: eventId is null or empty!");
            return;
        }

        // Events are dropped, not buffered, until setApplicationContext has been called.
        if (sAppContext == null) {
            TVCommonLog.e("StatHelper", "reportCustomEvent: sAppContext is null!");
            return;
        }

        if (params == null) {
            // A missing params object is replaced, so the common fields can still be sent.
            params = new NullableProperties();
        }

        //公共信息补充
        setCommonParams(params);

        //上报接口
        trackCustomEventProxy(sAppContext, eventId, params);
    }

    /**
     * Each identifier is fetched only while its cached value is empty, so one successful lookup
     * serves the rest of the process. Any caller-supplied value under the same keys is overwritten
     * by the puts below.
     */
    public static void setCommonParams(Properties params) {
        if (TextUtils.isEmpty(QUA)) {
            QUA = DeviceHelper.getTvAppQua(true);
        }

        if (TextUtils.isEmpty(GUID)) {
            GUID = DeviceHelper.getGUID();
        }

        if (TextUtils.isEmpty(TV_APP_DEVID)) {
            TV_APP_DEVID = DeviceHelper.getTvAppDevId();
        }

        if (TextUtils.isEmpty(TV_COMM_DEVID)) {
            TV_COMM_DEVID = DeviceHelper.getTvCommDevId();
        }

        if (TextUtils.isEmpty(TV_COMM_DEVID_SEQ)) {
            TV_COMM_DEVID_SEQ = DeviceHelper.getTvCommonDevIdSeq();
        }

        // APK_NAME stays empty until setApplicationContext has supplied a context.
        if (TextUtils.isEmpty(APK_NAME) && sAppContext != null) {
            APK_NAME = sAppContext.getPackageName();
        }

        if (TextUtils.isEmpty(s_EthMac)) {
            s_EthMac = NetworkUtils.getEthMacAddress();
        }

        // Account fields go in first; their keys do not overlap the device fields set below.
        setSNMProperties(params);

        if (TextUtils.isEmpty(s_Ip)) {
            s_Ip = DeviceHelper.getStringForKey("client_ip", "");
        }

        // Each null cache falls back to "", since a plain Properties throws on a null value.
        params.put("client_ip", s_Ip == null ? "" : s_Ip);
        params.put("guid", GUID == null ? "" : GUID);
        params.put("tv_app_devid", TV_APP_DEVID == null ? "" : TV_APP_DEVID);
        params.put("tv_devid", TV_COMM_DEVID == null ? "" : TV_COMM_DEVID);
        params.put("tv_devid_seq", TV_COMM_DEVID_SEQ == null ? "" : TV_COMM_DEVID_SEQ);
        params.put("qua", QUA  == null ? "" : QUA);
        params.put("apk_name", APK_NAME == null ? "" : APK_NAME);
        params.put("page_step", "" + s_PageStep);
        params.put("page_id", s_PageId == null ? "" : s_PageId);
        params.put("ref_page_id", s_RefPageId == null ? "" : s_RefPageId);
        params.put("pull_from", s_PullFrom == null ? "" : s_PullFrom);
        params.put("eth_mac", s_EthMac == null ? "" : s_EthMac);
        params.put("wifi_mac", s_WifiMac == null ? "" : s_WifiMac);
        params.put("app_session", s_Session == null ? "" : s_Session);
        params.put("pt", DeviceHelper.getPt());
        params.put("channel_id", Integer.toString(DeviceHelper.getChannelID()));

        String versionStr = AppUtils.getAppVersion(); //1.2.3.4
        String version;
        String versionBuild;
        String[] ss = versionStr.split("\\.");
        // 1.2.3.4
        if (ss.length > 3) {
            version = ss[0] + "." + ss[1] + "." + ss[2];
            versionBuild = ss[3];
        } else {
            version = versionStr;
            versionBuild = "0";
        }
        params.put("version", version);
        params.put("version_build", versionBuild);
        params.put("version_code", Integer.toString(AppUtils.getAppVersionCode()));
        // Stored as an Integer, not a String, so getProperty("multimode") returns null while get
        // returns the number.
        params.put("multimode", sMultiMode);
        params.put("license_user_id", DeviceHelper.getStringForKey("future_tv_sn", ""));
        params.put("alsara", DeviceHelper.getTvALSARA());
        params.put("alsara36", DeviceHelper.getTvALSARA36());
    }

    public static void setSNMProperties(Properties inProperties) {
        // All six account keys are always written, as "" when there is no account item or a field
        // is empty, so every report carries the same key set.
        String license_account = DeviceHelper.getStringForKey("license_account", "");
        inProperties.put("license_account", license_account);

        AccountItem accountItem = AccountWrapper.getAccountItem();
        if (accountItem != null){
            inProperties.put("openid", TextUtils.isEmpty(accountItem.openId) ?"" : accountItem.openId);
            inProperties.put("kt_login", TextUtils.isEmpty(accountItem.ktLogin) ?"" : accountItem.ktLogin);
            inProperties.put("main_login", TextUtils.isEmpty(accountItem.mainLogin) ?"" : accountItem.mainLogin);
            inProperties.put("kt_userid", TextUtils.isEmpty(accountItem.ktUserid) ?"" : accountItem.ktUserid);
            inProperties.put("vuserid", TextUtils.isEmpty(accountItem.vuserid) ?"" : accountItem.vuserid);
            inProperties.put("vusession", TextUtils.isEmpty(accountItem.vuSession) ?"" : accountItem.vuSession);
        } else {
            inProperties.put("kt_login", "");
            inProperties.put("main_login", "");
            inProperties.put("openid", "");
            inProperties.put("kt_userid", "");
            inProperties.put("vuserid", "");
            inProperties.put("vusession", "");
        }
    }

    public static void resetPageSetp() {
        TVCommonLog.i("StatHelper", "resetPageSetp~");
        // Restores the initial values of the page-tracking fields, including pull source "10000".
        s_PageStep = 0;
        s_PageId = "";
        s_RefPageId = "";
        s_PullFrom = "10000";
    }

    public static void setPageId(String pageId, boolean autoRef) {
        // Empty ids are ignored. Each accepted id moves the current page to referrer and bumps the
        // step. After a reset, setPageId("A") gives step 1, page "A", ref ""; then setPageId("B")
        // gives step 2, page "B", ref "A". Repeating the same id still counts a step.
        if (!TextUtils.isEmpty(pageId)) {
            s_RefPageId = s_PageId;
            s_PageId = pageId;
            s_PageStep += 1;
        }
    }

    public static void setPullFrom(String pullFrom) {

        // Null becomes "", not the "10000" default that resetPageSetp restores.
        if (pullFrom == null) {
            pullFrom = "";
        }

        s_PullFrom = pullFrom;

        TVCommonLog.i("StatHelper", "setPullFrom: " + pullFrom);
    }

    public static void setUniformStatData(UniformStatData uniformStatData, Properties inParams, String path, String pageId, String jumpto) {
        if (uniformStatData == null) {
            TVCommonLog.e("StatHelper", "setUniformStatElement: UniformStatData is null!");
            return;
        }

        // An empty path or jumpto leaves the existing value untouched.
        if (!TextUtils.isEmpty(path)) {
            uniformStatData.mPath = path;
        }

        if (inParams == null) {
            inParams = new NullableProperties();
        }

        // The page fields are written into inParams itself, changing the caller's object. They are
        // copied into the content props only when both content and props exist.
        inParams.put("page_step", "" + s_PageStep);
        inParams.put("page_id", s_PageId == null ? "" : s_PageId);
        inParams.put("ref_page_id", s_RefPageId == null ? "" : s_RefPageId);

        if (uniformStatData.mContent != null && uniformStatData.mContent.props != null) {
            uniformStatData.mContent.props.putAll(inParams);
        }

        if (!TextUtils.isEmpty(jumpto)) {
            uniformStatData.mAction.jumpto = jumpto;
        }
    }

    public static void putProperty(Properties properties, String key, String value) {
        // Empty keys and values are skipped, so this never stores "" and never passes null to put.
        if (properties == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        properties.put(key, value);
    }

    /**
     * 设置Eye上报
     */
    public static void reportEagleEye(Context appContext, int type, String moduleName, int iSta, int errcode,
            String reason) {
        Properties params = new NullableProperties();
        String appVersion = AppUtils.getAppVersion();

        if (TextUtils.isEmpty(s_Ip)) {
            s_Ip = DeviceHelper.getStringForKey("client_ip", "");
        }
        String moduleNameInternal = moduleName;
        // With no module name, the current page id is used, giving an sBiz such as
        // "ktcp_video.<pt>.<page id>".
        if (moduleNameInternal == null)
            moduleNameInternal = s_PageId;
        String sBiz = "ktcp_video." + DeviceHelper.getPt() + "." + moduleNameInternal;

        params.put("sBiz", sBiz);
        params.put("sOp", "" + DeviceHelper.getGUID());
        params.put("level", "" + type);
        params.put("iSta", "" + iSta);
        // The account openId goes in as srcfile; if it is null, a NullableProperties leaves the
        // key out.
        if (AccountWrapper.getAccountItem() != null)
        params.put("srcfile", AccountWrapper.getAccountItem().openId);
        else
        params.put("srcfile", "");
        params.put("srcline", "" + errcode);
        params.put("func", appVersion == null ? "" : appVersion);
        params.put("sIp", s_Ip);
        params.put("pname", ApplicationConfig.getPackageName());
        StringBuilder builder = new StringBuilder();
        // errmsg is a query-like string of error and device fields. It ends with the reason, or ""
        // when the reason is null.
        builder.append("errtype").append(iSta).append("&errcode").append(errcode);
        builder.append("&time=").append(AppUtils.getTime());
        builder.append("&guid=").append(DeviceHelper.getGUID());
        builder.append("&tv_app_devid=").append(DeviceHelper.getTvAppDevId());
        builder.append("&tv_devid=").append(DeviceHelper.getTvCommDevId());
        builder.append("&tv_devid_seq=").append(DeviceHelper.getTvCommonDevIdSeq());
        builder.append("&qua=").append(DeviceHelper.getTvAppQua(false));
        builder.append("&domain=");
        builder.append("&ip=");
        builder.append("&row=-1");
        builder.append("&box=-1");
        builder.append("&key=");
        builder.append("&des=").append(reason == null ? "" : reason);
        params.put("errmsg", builder.toString());
        TVCommonLog.isDebug();
        // Order matters here. reportCustomEvent adds the common fields to this same params object,
        // so the tech event sent next carries them too, along with sub_event_type
        // "video_error_feedback", under id "ott_tech_property". If sAppContext is null, the first
        // call returns early and those fields are absent.
        reportCustomEvent("video_error_feedback", params);
        dtReportTechEvent("video_error_feedback", params);
    }

    public static void reportUAStream(UniformStatData uniformStatData) {
        if (sAppContext == null) {
            TVCommonLog.e("StatHelper", "reportUAStream: sAppContext is null!");
            return;
        }

        if (uniformStatData == null) {
            TVCommonLog.e("StatHelper", "reportUAStream: data is null!");
            return;
        }
        // Null properties from the conversion end the report without logging.
        Properties properties = uniformStatData.toProperty();
        if (properties == null) {
            return;
        }
        // Permission is decided by the "event_name" property, not by the fixed event id used
        // below.
        if(!OdkReportManager.isUastreamReportAllowed(properties.getProperty("event_name"))){
            return;
        }
        // No common parameters are added on this path, and trackCustomEventProxy recognises this
        // id and skips the non-uastream check.
        trackCustomEventProxy(sAppContext, "tv_video_uastream", properties);
    }
}
