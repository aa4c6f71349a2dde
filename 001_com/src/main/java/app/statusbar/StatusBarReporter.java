/*
 * Sends status bar analytics events. Each method fills NullableProperties, gets initialised stat
 * data from StatUtil, and sets an element name and event string. It then attaches the properties
 * and the recent path JSON with an action ("show", "click" or "getFocus") and an optional last
 * argument, and sends the event. The sign-in, small icon and VIP methods also merge a ReportInfo
 * map into the properties and may add source defaults.
 */
package app.statusbar;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

// 顶部栏埋点上报
public class StatusBarReporter {

    // 顶部栏焦点埋点
    public static void reportFocus(String page, String channel, String elementName, final String reportMapType) {
        Properties properties = new NullableProperties();
        // Concatenating with "" turns a null page or channel into the text "null" instead of a
        // null value; the same holds for every argument added this way below.
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // Here both the element name and the event string come from the caller, unlike the fixed
        // values used by the later methods.
        uniformStatData.setElementData("", "statusBar", elementName, "", "", "", reportMapType);
        // The "getFocus" action marks this as a focus event; the last argument is empty.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportActShow(String page, String channel, String url, String reportId, String elementName, String reportMapType, String eventName) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        // url is added alongside page and channel, and reportId goes into the last argument of
        // setUniformStatData.
        properties.put("url", "" + url);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", elementName, "", "", "", reportMapType);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", reportId);
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportActClick(String page, String channel, String url, String reportId, String elementName, String reportMapType) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        properties.put("url", "" + url);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", elementName, "", "", "", reportMapType);
        // Same fields as reportActShow, sent with the "click" action.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", reportId);
        StatUtil.reportUAStream(uniformStatData);
    }

    // BACK_HOMEPAGE点击事件上报
    public static void reportBackHomeClick(String page, String channel) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);


        // Unlike the act events, no url or report id is sent.
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // The element is fixed to "BACK_HOMEPAGE"; the click and show variants differ only in
        // event string and action.
        uniformStatData.setElementData("", "statusBar", "BACK_HOMEPAGE" + "", "", "", "", "statusBar_homepage_btn_click");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    //  BACK_HOMEPAGE的展示埋点上报
    public static void reportBackHomeShow(String page, String channel) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "BACK_HOMEPAGE" + "", "", "", "", "statusBar_homepage_btn_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    // 顶部栏登录按钮展示和点击埋点上报
    public static void reportLoginShow(String page, String channel, String tips_scene) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        // tips_scene is added beside page and channel; the click variant also adds
        // tips_show_click.
        properties.put("tips_scene", "" + tips_scene);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "LOGIN" + "", "", "", "", "statuBar_login_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportLoginClick(String page, String channel, String tips_show_click, String tips_scene) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        properties.put("tips_show_click", "" + tips_show_click);
        properties.put("tips_scene", "" + tips_scene);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // Sent with the click action; both tips values travel as text and become "null" when
        // absent.
        uniformStatData.setElementData("", "statusBar", "LOGIN" + "", "", "", "", "statuBar_login_clicked");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(uniformStatData);
    }


    // 顶部栏搜索框焦点/点击埋点上报
    public static void reportSearchFocus(final String page, final String channel) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "SEARCHBOX" + "", "", "", "", "statusBar_search_focused");
        // Focus and click on the search box both pass "SEARCHPAGE" as the last argument, while the
        // show event passes an empty string.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", "SEARCHPAGE");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportSearchClick(final String page, final String channel) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "SEARCHBOX" + "", "", "", "", "statusBar_search_clicked");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "SEARCHPAGE");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportSearchShow(String page, String channel) {
        TVCommonLog.isDebug();

        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "SEARCHBOX" + "", "", "", "", "statusBar_search_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    // 签到状态小图标展示埋点上报
    public static void reportSmallOrangeShow(String page, String channel, ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        // Each report data entry with a non-empty key and value is copied in after page and
        // channel, so an entry named page or channel replaces the argument's value; the other
        // entries are skipped. Example: page "HOME" with data {page: "X", k: ""} sends page X and
        // no k.
        if (reportInfo != null && reportInfo.getReportData() != null) {
            Iterator<Map.Entry<String, String>> iterator = reportInfo.getReportData().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        // No element name is set; the event string alone identifies this event.
        uniformStatData.setElementData("", "statusBar", "", "", "", "", "signin_status_small_orange_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    // 顶部栏总体展示埋点上报
    public static void reportStatusBarShow(String page) {
        Properties properties = new NullableProperties();
        // page is stored as given, without the "" concatenation used elsewhere, and no channel is
        // sent.
        properties.put("page", page);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "", "", "", "", "statusBar_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }


    // 会员入口点击事件
    public static void reportVipClick(final String page, final String channel, final String activityId, ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        properties.put("activity_id", "" + activityId);
        // isLogin is "1" or "0", taken from the current user info.
        properties.put("isLogin", UserAccountInfoServer.getInstance().getUserInfo().isLogin() ? "1" : "0");

        // Report data is merged after isLogin, so an entry named isLogin replaces the computed
        // value.
        if (reportInfo != null && reportInfo.getReportData() != null) {
            Iterator<Map.Entry<String, String>> iterator = reportInfo.getReportData().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            // The source defaults apply only when report data was given and contained CMSid;
            // source values already supplied by that data are kept.
            if(properties.containsKey("CMSid")){
                if (!properties.containsKey("source1")) {
                    if (TextUtils.equals("DETAILPAGE",page)) {
                        // Example: page "DETAILPAGE" with report data containing CMSid and no
                        // source1 gets source1 752; any other page gets 706.
                        properties.put("source1", 752);
                    } else {
                        properties.put("source1", 706);
                    }
                }
                if (!properties.containsKey("source2")) {
                    // source2 is added only when getSecondSource() returns a positive id.
                    int sourceId = VipSourceManager.getInstance().getSecondSource();
                    if (sourceId > 0) {
                        properties.put("source2", sourceId);
                    }
                }
            }

        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        String keyFolder = "VIPBOX";
        String reportEventName = "ChargeActivity";
        // Page "SportMatchActivity" switches the element to SPORTVIPBOX and the last argument to
        // SportChargeActivity; every other page uses VIPBOX and ChargeActivity.
        if(!TextUtils.isEmpty(page) && "SportMatchActivity".equals(page)){
            keyFolder = "SPORTVIPBOX";
            reportEventName = "SportChargeActivity";
        }
        uniformStatData.setElementData("", "statusBar", keyFolder, "", "", "", "viptab_viptitle_clicked");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", reportEventName);
        StatUtil.reportUAStream(uniformStatData);
    }

    // 顶部栏用户信息展示埋点上报
    public static void reportSignInShow(final String page, final String channel, final ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        // Report data is merged with the same non-empty key and value filter as in
        // reportSmallOrangeShow.
        if (reportInfo != null && reportInfo.getReportData() != null) {
            Iterator<Map.Entry<String, String>> iterator = reportInfo.getReportData().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            // Same source rules as the VIP click, except that source1 defaults to 771 for every
            // page.
            if(properties.containsKey("CMSid")){
                if (!properties.containsKey("source1")) {
                    properties.put("source1", 771);
                }
                if (!properties.containsKey("source2")) {
                    int sourceId = VipSourceManager.getInstance().getSecondSource();
                    if (sourceId > 0) {
                        properties.put("source2", sourceId == 0 ? "" : sourceId);
                    }
                }
            }

        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "SIGNIN", "", "", "", "signin_status_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    // 顶部栏用户信息点击埋点上报
    public static void reportSignInClick(final String page, final String channel, final ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        properties.put("page", "" + page);
        properties.put("channel", "" + channel);
        if (reportInfo != null && reportInfo.getReportData() != null) {
            Iterator<Map.Entry<String, String>> iterator = reportInfo.getReportData().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            // Same merge and source defaults as reportSignInShow, sent as a click with its own
            // event string.
            if(properties.containsKey("CMSid")){
                if (!properties.containsKey("source1")) {
                    properties.put("source1", 771);
                }
                if (!properties.containsKey("source2")) {
                    int sourceId = VipSourceManager.getInstance().getSecondSource();
                    if (sourceId > 0) {
                        properties.put("source2", sourceId);
                    }
                }
            }
        }
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "statusBar", "SIGNIN", "", "", "", "signin_status_click");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(uniformStatData);
    }
}
