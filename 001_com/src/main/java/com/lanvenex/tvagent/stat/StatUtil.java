/*
 * Builds and sends app statistics as custom events from static, process-wide state. Plain events
 * go through reportCustomEvent, which adds common device and page properties; structured events
 * are built with createUniformStatData, tagged by setUniformStatElement and sent by
 * reportUAStream, which sends one or two event names. Every send ends in trackCustomEventProxy,
 * which routes to wdkService after setAppInitFinished(true) and to StatFallbackReporter before.
 * setAppContext must run first or those senders drop events; device values are fetched lazily and
 * cached, and show, click and elementShow actions advance the shared tupe state.
 */
package com.lanvenex.tvagent.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.tvagent.config.AppConfig;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import util.LogUtil;
import com.lanvenex.tvagent.wdk.WdkService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class StatUtil {

    /**
     * Receives events only once init has finished; while it is null in that phase, events are
     * dropped without a log.
     */
    public static WdkService wdkService;

    /**
     * Device values cached on their first non-empty read by fillCommonProperties,
     * createUniformStatData or reportVoiceError; an empty result is fetched again on the next
     * call.
     */
    private static String qua = null;
    private static String guid = null;
    private static String packageName = null;
    private static Context appContext = null;
    private static boolean statFlag = false;
    private static String ethMac = "";
    private static String localIp = "";
    private static String clientIp = "";
    private static String statExtra = "";
    private static boolean appInitFinished = false;

    /**
     * Sent as page_id and ref_page_id, and pageId is also the module fallback in reportVoiceError;
     * a null value is sent as an empty string.
     */
    private static String pageId = "";
    private static String refPageId = "";
    /**
     * Shared tupe state that fillTupeProperties advances and setUniformStatElement copies into
     * each show, click or elementShow UniformStatData.
     */
    private static String currentTupe = "";
    private static String refTupe = "";
    private static String elementTupe = "";

    /**
     * Sent unchanged as pull_from and as commonInfo.pullFrom.
     */
    private static String pullFrom = "10000";

    /**
     * Sent as text in page_step by fillCommonProperties and setUniformStatElement.
     */
    private static int pageStep = 0;

    private static String appSession = null;

    public enum LoginPageEntrance {  // 登录界面入口
        LOGIN_PAGE_ENTRANCE_DETAIL("detail_page"),
        LOGIN_PAGE_ENTRANCE_ACCOUNT("account_page"),
        LOGIN_PAGE_ENTRANCE_ACYIVITY("activity_page");

        public String label;

        LoginPageEntrance(String label) {
            this.label = label;
        }
    }

    /**
     * Needed before reportCustomEvent or reportUAStream, which drop events while it is null; it
     * also supplies packageName.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setWdkService(WdkService service) {
        wdkService = service;
    }

    /**
     * After this call with true, events go to wdkService instead of StatFallbackReporter.
     */
    public static void setAppInitFinished(boolean finished) {
        LogUtil.Logger2.i("StatUtil", "setAppInitFinished finished = " + finished);
        appInitFinished = finished;
    }

    /**
     * Before init finishes, every event goes to StatFallbackReporter even if wdkService is set;
     * afterwards an Exception from wdkService is logged rather than thrown to the caller.
     */
    public static void trackCustomEventProxy(Context context, String eventName, Properties props) {
        if (appInitFinished) {
            try {
                if (wdkService != null) {
                    wdkService.trackCustomEvent(context, eventName, props);
                }
            } catch (Exception e) {
                LogUtil.Logger2.e("StatUtil", "trackCustomEventProxy WDKService.trackCustomEvent failed Exception:" + e.toString());
            }
        } else {
            StatFallbackReporter.trackCustomEvent(context, eventName, props);
        }
    }

    // 格式为: page=..&module=..&sub_module=..&position=..&sub_position=..
    public static String buildPageUrlParams(String pageId, String module,
                                            String subModule, String position, String subPosition) {
        if (TextUtils.isEmpty(pageId)) { // pageId不能为空
            return "";
        }
        // Values are appended as given, without escaping, and a null part shows as the text null,
        // e.g. ("home", null, "m", "1", "2") gives
        // page=home&module=null&sub_module=m&position=1&sub_position=2.
        StringBuffer sBuf = new StringBuffer();
        sBuf.append("page").append("=").append(pageId).append("&")
                .append("module").append("=").append(module).append("&")
                .append("sub_module").append("=").append(subModule).append("&")
                .append("position").append("=").append(position).append("&").append("sub_position").append("=").append(subPosition);
        return sBuf.toString();
    }

    public static void reportUniformStat(UniformStatData.PageStatInfo pageInfo,
                                         String action, Properties props, String element) {
        // Sends nothing itself: a non-null pageInfo becomes the tupe string, and
        // fillTupeProperties writes tupe and ref_tupe into props, which must then be non-null; a
        // null pageInfo changes nothing.
        if (pageInfo != null) {
            fillTupeProperties(props, action, element, buildPageUrlParams(pageInfo.pageId,
                    pageInfo.module, pageInfo.subModule, pageInfo.position, pageInfo.subPosition));
        }
    }

    private static void fillTupeProperties(Properties props, String action, String element, String tupe) {
        // show and click move the current tupe into refTupe and report the new one, elementShow
        // reports its tupe and leaves refTupe alone, and any other action reports an empty tupe;
        // e.g. show A then click B gives tupe B and ref_tupe A, and a following elementShow C
        // gives tupe C with ref_tupe still A.
        String refTupe_temp = "";

        if (TextUtils.equals(action, "show")) {
            refTupe = currentTupe;
            currentTupe = tupe;
            refTupe_temp = currentTupe;
        } else if (TextUtils.equals(action, "elementShow")) {
            elementTupe = tupe;
            refTupe_temp = elementTupe;
        } else if (TextUtils.equals(action, "click")) {
            refTupe = currentTupe;
            currentTupe = tupe;
            refTupe_temp = currentTupe;
        }
        props.put("tupe", refTupe_temp);
        props.put("ref_tupe", refTupe);
    }

    /**
     * 填充公共属性，包括guid，qua，pageStep, pageId, refPageId, pullFrom等
     */
    public static void fillCommonProperties(Properties properties) {
        if (TextUtils.isEmpty(qua)) {
            qua = DeviceHelper.getTvAppQua(true);
        }
        if (TextUtils.isEmpty(guid)) {
            guid = DeviceHelper.getGUID();
        }
        // packageName stays empty until setAppContext has been called.
        if (TextUtils.isEmpty(packageName) && appContext != null) {
            packageName = appContext.getPackageName();
        }
        if (TextUtils.isEmpty(ethMac)) {
            ethMac = NetworkUtils.getEthMacAddress();
        }

        // Properties rejects null values, so each nullable value falls back to an empty string.
        properties.put("guid", guid != null ? guid : "");
        String omgId = AppConfig.getOmgId();
        properties.put("omg_id", omgId != null ? omgId : "");
        String omg_biz_id = AppConfig.getOmgBizId();
        properties.put("omg_biz_id", omg_biz_id != null ? omg_biz_id : "");
        properties.put("qua", qua != null ? qua : "");
        properties.put("apk_name", packageName != null ? packageName : "");
        properties.put("page_step", pageStep + "");
        properties.put("page_id", pageId != null ? pageId : "");
        properties.put("ref_page_id", refPageId != null ? refPageId : "");
        properties.put("pull_from", pullFrom != null ? pullFrom : "");
        properties.put("eth_mac", ethMac != null ? ethMac : "");
        properties.put("app_session", appSession != null ? appSession : "");
        properties.put("pt", TvBaseHelper.getPt());
        properties.put("channel_id", Integer.toString(DeviceHelper.getChannelID()));

        String version = AppUtils.getAppVersion();  // 格式 x.y.z.build
        String versionBuild = "0";
        String[] array = version.split("\\.");
        if (array.length > 3) {
            versionBuild = array[3];
            version = array[0] + "." + array[1] + "." + array[2];
        }
        properties.put("version", version);
        properties.put("version_build", versionBuild);
        properties.put("version_code", Integer.toString(DeviceHelper.getAppVersionCode()));
        LogUtil.Logger2.i("StatUtil", "s_PageStep = " + pageStep);
    }

    /**
     * CGI时延 cgi_access_quality
     *
     * @param url            url地址
     * @param serverIp       服务器ip
     * @param httpCode       http响应码
     * @param retCode        cgi错误码
     * @param dataSize       下载的数据大小(字节数)
     * @param connectCostMs  链接时延
     * @param transferCostMs 传输时延
     * @param operationType  操作类型
     * @param referer        页面标示符串
     * @param perSecondBytes 切片速率
     * @param retryFlag      是否重试
     * @param retryStep      重试次数
     * @param moduleId       模块id
     */
    public static void reportCgiAccessQuality(String url, String serverIp, int httpCode,
                                              int retCode, int dataSize, int connectCostMs, int transferCostMs,
                                              int operationType, String referer, int perSecondBytes, int retryFlag, int retryStep, int moduleId) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.Logger2.e("StatUtil", "reportCgiAccessQuality, URL is empty!");
            return;
        }

        // Offline failures become a voice error instead of a CGI event, with srcLine 20000 plus
        // the HTTP code, e.g. 404 gives 20404; a 200 response is still reported normally while
        // offline.
        if (!NetworkUtils.isNetworkConnected(AppContext.get()) && httpCode != 200) {
            reportVoiceError(appContext, 4, "NetUnused", 1020, 20000 + httpCode, "tvagent:wifi not connect,break");
            return;
        }

        int indexOfSplash = url.indexOf("://");
        if (indexOfSplash == -1) {
            LogUtil.Logger2.e("StatUtil", "reportCgiAccessQuality, domain \"://\" NOT found!");
            return;
        }
        indexOfSplash += "://".length();

        int indexOfSlash = url.indexOf("/", indexOfSplash);
        if (indexOfSlash == -1) {
            LogUtil.Logger2.e("StatUtil", "reportCgiAccessQuality, domain \"/\" NOT found!");
            return;
        }
        // domain is from [indexOfSplash, indexOfSlash)
        String domain = url.substring(indexOfSplash, indexOfSlash);

        int indexOfLastSlash = url.lastIndexOf("/");
        if (indexOfLastSlash == -1) {
            LogUtil.Logger2.e("StatUtil", "reportCgiAccessQuality, cgiName \"/\" NOT found!");
            return;
        }
        indexOfLastSlash++;

        int indexOfQuestionMark = url.indexOf("?", indexOfLastSlash);
        String cgiName;
        if (indexOfQuestionMark == -1) {
            // cgiName from [indexOfLastSlash, +OO)
            cgiName = url.substring(indexOfLastSlash);
        } else {
            // cgiName from [indexOfLastSlash, indexOfQuestionMark)
            cgiName = url.substring(indexOfLastSlash, indexOfQuestionMark);
        }
        LogUtil.Logger2.i("StatUtil", "Domain = " + domain + ", cgiName = " + cgiName);

        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cgiName)) {
            LogUtil.Logger2.e("StatUtil", "domain or cgiName empty, url = " + url);
            // don't return but continue to report
        }

        Properties properties = new Properties();
        properties.put("cgi_svr_ip", "" + serverIp);
        properties.put("cgi_module_id", "" + moduleId);
        properties.put("cgi_domain", domain);
        properties.put("cgi_name", cgiName);
        properties.put("cgi_referer", referer != null ? referer : "");
        properties.put("cgi_retry_flag", "" + retryFlag);
        properties.put("cgi_retry_step", "" + retryStep);

        properties.put("cgi_connect_costtime", "" + connectCostMs);
        properties.put("cgi_transfer_costtime", "" + transferCostMs);
        properties.put("cgi_data_len", "" + dataSize);
        properties.put("cgi_retcode", "" + retCode);
        properties.put("cgi_http_code", "" + httpCode);
        properties.put("cgi_ptrate", "" + perSecondBytes);
        properties.put("cgi_op_type", "" + operationType);

        // 上报UAStream统计
        UniformStatData data = createUniformStatData();
        data.setElementData(null, null, null, "cgi_access_quality", null, null);
        setUniformStatElement(data, properties, null, null, null);
        reportUAStream(data);

        // These are the values createUniformStatData has just cached.
        properties.put("guid", guid != null ? guid : "");
        properties.put("qua", qua != null ? qua : "");

        reportCustomEvent("cgi_access_quality", properties);
        // report end
    }

    public static void reportCustomEvent(String eventId, Properties properties) {
        // Drops the event on an empty id or a missing app context; otherwise the caller's map, or
        // a new one for null, is filled in place with the common properties before sending.
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.Logger2.e("StatUtil", "reportCustomeEvent: eventId is null or empty!");
            return;
        }
        if (appContext == null) {
            LogUtil.Logger2.e("StatUtil", "reportCustomEvent: sAppContext is null!");
            return;
        }
        if (properties == null) {
            properties = new Properties();
        }
        fillCommonProperties(properties);
        trackCustomEventProxy(appContext, eventId, properties);
    }

    /**
     * 上报语音错误统计数据
     *
     * @param context
     * @param state   错误级别
     * @param module  模块名
     * @param errCode 错误类型
     * @param srcLine 行号
     * @param errinfo 错误信息
     */
    public static void reportVoiceError(Context context, int state, String module, int errCode, int srcLine, String errinfo) {
        String srcScript = SourceInfo.getSrcScript(context);
        // clientIp is cached once non-empty, like the other device values.
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = DeviceHelper.getStringForKey("client_ip", "");
        }

        // Only null falls back to pageId, while an empty module is kept; sBiz then joins a fixed
        // prefix, the pt value and the module with dots.
        if (module == null) {   // 模块为空时使用当前pageId
            module = pageId;
        }
        String sBiz = "ktcp_video." + TvBaseHelper.getPt() + "." + module;

        Properties props = new Properties();
        props.put("sBiz", sBiz);
        props.put("sOp", "");
        props.put("level", "" + state);
        props.put("iSta", "" + errCode);
        props.put("srcfile", "");
        props.put("srcline", "" + srcLine);
        props.put("func", srcScript != null ? srcScript : "");
        props.put("sIp", clientIp);
        props.put("pname", ApplicationConfig.getPackageName());

        // errmsg is an ampersand-joined string in which domain, ip and key stay empty and row and
        // box are -1; a null errinfo gives an empty des.
        StringBuilder errmsg = new StringBuilder();
        errmsg.append("errtype" + errCode);
        errmsg.append("&errcode" + srcLine);
        errmsg.append("&time=" + TvBaseHelper.getDateTime());
        errmsg.append("&guid=" + DeviceHelper.getGUID());
        errmsg.append("&qua=" + DeviceHelper.getTvAppQua(false));

        errmsg.append("&domain=");

        errmsg.append("&ip=");

        errmsg.append("&row=-1");
        errmsg.append("&box=-1");
        errmsg.append("&key=");

        errmsg.append("&des=" + (errinfo == null ? "" : errinfo));
        props.put("errmsg", errmsg.toString());

        LogUtil.Logger2.i("StatUtil", "sBiz == " + sBiz);
        LogUtil.Logger2.i("StatUtil", "level == " + state);
        LogUtil.Logger2.i("StatUtil", "iSta == " + errCode);
        LogUtil.Logger2.i("StatUtil", "errmsg == " + errmsg);
        // reportCustomEvent fills props with the common properties in place, so the UAStream copy
        // made below carries them as well.
        reportCustomEvent("voice_error_feedback", props);

        // 新的上报
        UniformStatData data = createUniformStatData();
        data.setElementData(null, null, null, "event_voice_error_feedback", null, null);
        setUniformStatElement(data, props, null, null, null);
        reportUAStream(data);
    }

    public static void reportUAStream(UniformStatData data) {
        if (appContext == null) {
            LogUtil.Logger2.e("StatUtil", "reportUAStream: sAppContext is null!");
            return;
        }
        if (data == null) {
            LogUtil.Logger2.e("StatUtil", "reportUAStream: data is null!");
            return;
        }
        // tv_video_uastream is sent for every action, and click, show and elementShow each add a
        // second event with the same props, e.g. a click yields tv_video_uastream and
        // tv_video_action_click.
        Properties props = data.toProperties();
        // 上报点: tv_video_uastream
        // 上报方式: trackCustomEvent
        trackCustomEventProxy(appContext, "tv_video_uastream", props);
        // 上报自定义事件(click, show, elementShow上报点)
        // eg ~ tv_video_action_click, tv_video_page_show, tv_video_element_show
        if (props != null) {
            String actionName = props.getProperty("action");
            if (TextUtils.equals(actionName, "click")) {
                trackCustomEventProxy(appContext, "tv_video_action_click", props);
            } else if (TextUtils.equals(actionName, "show")) {
                trackCustomEventProxy(appContext, "tv_video_page_show", props);
            } else if (TextUtils.equals(actionName, "elementShow")) {
                trackCustomEventProxy(appContext, "tv_video_element_show", props);
            }
        } else {
            LogUtil.Logger2.e("StatUtil", "reportUAStream: props is null!");
        }
    }

    public static void setUniformStatElement(UniformStatData data, Properties extraProps,
                                             String pageName, String action, String element) {
        // A null data is logged and ignored; data.extras.properties must already exist, as
        // createUniformStatData ensures.
        if (data == null) {
            LogUtil.Logger2.e("StatUtil", "setUniformStatElement: UniformStatData is null!");
            return;
        }

        // An empty pageName keeps the one already set.
        if (!TextUtils.isEmpty(pageName)) {
            data.pageName = pageName;
        }

        // The caller's map is changed in place and gains page_step, page_id and ref_page_id.
        if (extraProps == null) {
            extraProps = new Properties();
        }
        extraProps.put("page_step", pageStep + "");
        extraProps.put("page_id", pageId != null ? pageId : "");
        extraProps.put("ref_page_id", refPageId != null ? refPageId : "");

        // The copy is taken before reportUniformStat adds tupe and ref_tupe to extraProps, so
        // those two never reach data.extras and travel as data.currentTupe and data.refTupe
        // instead.
        data.extras.properties.putAll(extraProps);

        if (!TextUtils.isEmpty(action)) {
            data.actionInfo.action = action;

            if (TextUtils.equals(action, "click") ||
                    TextUtils.equals(action, "show") ||
                    TextUtils.equals(action, "elementShow")) {
                // The shared tupe state advances only for a pageStatInfo with a page id; otherwise
                // the values copied below are those left by earlier events.
                if (data.pageStatInfo != null && !TextUtils.isEmpty(data.pageStatInfo.pageId)) {
                    reportUniformStat(data.pageStatInfo, data.actionInfo.action,
                            extraProps, element);
                }
                data.currentTupe = currentTupe;
                data.refTupe = refTupe;
            }
        }

        if (!TextUtils.isEmpty(element)) {
            data.actionInfo.element = element;
        }
    }

    public static UniformStatData createUniformStatData() {
        UniformStatData data = new UniformStatData();
        // Each UniformStatData gets its own extras map, which setUniformStatElement later fills.
        data.extras.properties = new Properties();

        if (TextUtils.isEmpty(qua)) {
            qua = DeviceHelper.getTvAppQua(true);
        }
        if (TextUtils.isEmpty(guid)) {
            guid = DeviceHelper.getGUID();
        }
        if (TextUtils.isEmpty(packageName) && appContext != null) {
            packageName = appContext.getPackageName();
        }
        if (TextUtils.isEmpty(ethMac)) {
            ethMac = NetworkUtils.getEthMacAddress();
        }
        if (TextUtils.isEmpty(localIp)) {
            localIp = AppConfig.getIpAddress();
        }
        // A new formatter on each call, so none is shared between threads; the time uses the
        // device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String curTime = df.format(new Date(System.currentTimeMillis()));

        data.commonInfo.packageName = packageName != null ? packageName : "";
        data.commonInfo.ethMac = ethMac != null ? ethMac : "";
        data.commonInfo.localIp = localIp;
        data.commonInfo.guid = guid != null ? guid : "";
        data.commonInfo.pullFrom = pullFrom != null ? pullFrom : "";
        data.commonInfo.qua = qua != null ? qua : "";
        data.commonInfo.appSession = appSession != null ? appSession : "";
        data.commonInfo.time = curTime;
        String omgId = AppConfig.getOmgId();
        String omgBizId = AppConfig.getOmgBizId();
        data.commonInfo.omgId = omgId != null ? omgId : "";
        data.commonInfo.omgBizId = omgBizId != null ? omgBizId : "";
        data.commonInfo.licenseAccount = DeviceHelper.getStringForKey("license_account", "");

        data.commonInfo.reservedA = "";
        data.commonInfo.reservedB = "";
        data.commonInfo.reservedC = "";
        data.commonInfo.reservedA = "";
        data.commonInfo.reservedD = "";
        data.commonInfo.reservedE = "";

        data.commonInfo.pt = TvBaseHelper.getPt();
        data.commonInfo.channelId = Integer.toString(DeviceHelper.getChannelID());

        String version = AppUtils.getAppVersion();  // 格式 x.y.z.build
        String versionBuild = "0";
        String[] array = version.split("\\.");
        if (array.length > 3) {
            versionBuild = array[3];
            version = array[0] + "." + array[1] + "." + array[2];
        }
        data.commonInfo.version = version;
        data.commonInfo.versionBuild = versionBuild;
        data.commonInfo.versionCode = Integer.toString(DeviceHelper.getAppVersionCode());

        return data;
    }
}
