/*
 * Builds analytics events for the definition-privilege login button, the fullscreen buttons, the
 * buy button and the preview view, and sends them through StatUtil. Each public method fills a
 * NullableProperties map and a UniformStatData, stamps it with the recent navigation path JSON
 * from PathRecorder and an action of "show" or "click", then calls StatUtil.reportUAStream. The
 * two login reporters queue the send on ThreadPoolUtils; the other reporters send on the caller's
 * thread. For buy events, the element ids depend on two things: whether the current player is
 * tv_player, and whether the content is live or has subtitles on.
 */
package app.privilege.stat;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import app.config2.PlayerUtils;
import app.player.base.BasePlayerData;
import app.player.base.Episode;
import app.player4.PlayerVideoInfo;
import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import java.util.Map;
import java.util.Properties;

public class PrivilegeStatReporter {

    /**
     * Shared send path for login clicks: stamps the recent path JSON and the "click" action with
     * an empty page name, then reports.
     */
    private static void reportClickStat(Properties properties) {
        UniformStatData statData = StatUtil.getInitedStatData();
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * Same as reportClickStat but with the "show" action; both always start from a freshly
     * initialised UniformStatData.
     */
    private static void reportShowStat(Properties properties) {
        UniformStatData statData = StatUtil.getInitedStatData();
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * Each missing link falls back to "": null player info, collection or episode gives an empty
     * cid or vid. The button's report data is merged last, so any of its keys named event_name,
     * def, cid or vid replace the values set here.
     */
    public static void reportLoginButtonClick(PreViewButton preViewButton, PlayerVideoInfo playerVideoInfo, BasePlayerData basePlayerData) {
        Properties properties = new NullableProperties();
        properties.put("event_name", "def_privilege_login_btn_click");
        properties.put("def", TVMediaPlayerUtils.getFirstValidDefinitionName(basePlayerData));
        VideoCollection videoCollection = playerVideoInfo == null ? null : playerVideoInfo.getVideoCollection();
        String cid = videoCollection == null ? "" : videoCollection.id;
        Episode episode = videoCollection == null ? null : videoCollection.getCurrentVideo();
        String vid = episode == null ? "" : episode.title;
        properties.put("cid", cid);
        properties.put("vid", vid);
        ReportInfo reportInfo = preViewButton == null ? null : preViewButton.report_info;
        Map<String, String> reportData = reportInfo == null ? null : reportInfo.reportData;
        if (reportData != null) {
            properties.putAll(reportData);
        }
        // The lambda captures the fully built local map, so the pool thread reads a finished map
        // that nothing else holds.
        ThreadPoolUtils.execTask(() -> reportClickStat(properties));
    }

    /**
     * Same as reportLoginButtonClick without cid and vid; the button's report data can still
     * override event_name and def.
     */
    public static void reportLoginShow(PreViewButton preViewButton, BasePlayerData basePlayerData) {
        Properties properties = new NullableProperties();
        properties.put("event_name", "def_privilege_login_show");
        properties.put("def", TVMediaPlayerUtils.getFirstValidDefinitionName(basePlayerData));
        ReportInfo reportInfo = preViewButton == null ? null : preViewButton.report_info;
        Map<String, String> reportData = reportInfo == null ? null : reportInfo.reportData;
        if (reportData != null) {
            properties.putAll(reportData);
        }
        ThreadPoolUtils.execTask(() -> reportShowStat(properties));
    }

    /**
     * isShow chooses both the element id and the action: true sends a "show" event, false a
     * "click" event, both under the charge-activity page name.
     */
    public static void reportFullscreenKnowButton(boolean isShow, String curDefinition) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        properties.put("def", curDefinition);
        if (isShow) {
            statData.setElementData("PlayerActivity", "", "", "", "", "","fullscreen_def_know_btn_show");
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show",
                    UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
        } else {
            statData.setElementData("PlayerActivity", "", "", "", "", "","fullscreen_def_know_btn_click");
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click",
                    UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
        }
        StatUtil.reportUAStream(statData);
    }

    /**
     * basePlayerData is dereferenced without a null check, so callers must pass a non-null value.
     * Four element ids come from subtitle on/off crossed with tv_player or not; for example,
     * subtitles off with tv_player current gives PlayerActivity and mediaplayer_buy_clicked.
     */
    public static void reportBuyClick(BasePlayerData basePlayerData) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        // The vid property is added only when the cover id is non-empty; otherwise the event
        // carries no properties at all.
        if (!TextUtils.isEmpty(basePlayerData.getCoverId())) {
            properties.put("vid", basePlayerData.getCoverId());
        }
        // isOld is true only when tv_player is current, and it selects the Activity-style page
        // tags below.
        boolean isOld = PlayerUtils.isCurrentPlayer(PlayerType.tv_player);
        if (basePlayerData.isSubtitleOn()) {
            if (!isOld) {
                statData.setElementData("LIVE_DETAIL_PAGE","Player_buy","","","", "",  "Livedetailpage_playerbuy_clicked");
            } else {
                statData.setElementData("LivePlayerActivity","Player_buy","","","", "",  "LivePlayer_buy_clicked");
            }
        } else {
            if (!isOld) {
                statData.setElementData("DETAILPAGE","Player_buy","","","", "",  "detailpage_playerbuy_clicked");
            } else {
                statData.setElementData("PlayerActivity","Player_buy","","","", "",  "mediaplayer_buy_clicked");
            }
        }
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click",
                UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Nothing is sent when reportInfo, its data map, or that map's contents are missing. Page
     * report info goes in first, and then each entry with a non-empty key and value overwrites it;
     * blank entries are skipped so they cannot wipe a page value.
     */
    public static void reportFullscreenButton(String action, ReportInfo reportInfo, PlayerVideoInfo playerVideoInfo) {
        Properties properties = new NullableProperties();
        if (reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty()) {
            return;
        }
        properties.putAll(TVMediaPlayerUtils.getPageReportInfo2());
        for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        // Any action other than "show" or "click" leaves eid empty, but the event is still sent
        // with that action string.
        String eid = "";
        if (TextUtils.equals(action, "show")) {
            eid = "fullscreen_button_show";
        } else if (TextUtils.equals(action, "click")) {
            eid = "fullscreen_button_click";
        }
        // The "DETAILPAGE" tag is passed through PlayerStatReporter.resolveTag rather than used
        // directly.
        statData.setElementData(PlayerStatReporter.resolveTag("DETAILPAGE"), "", "", "", "", "", eid);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), action,
                UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Uses the same four-way element mapping as reportBuyClick with _show ids, except that the
     * caller's isLive flag replaces the subtitle flag; no properties and a null page name are
     * passed.
     */
    public static void reportBuyShow(boolean isLive) {
        UniformStatData statData = StatUtil.getInitedStatData();
        boolean isOld = PlayerUtils.isCurrentPlayer(PlayerType.tv_player);
        if (isLive) {
            if (!isOld) {
                statData.setElementData("LIVE_DETAIL_PAGE","Player_buy","","","", "",  "Livedetailpage_playerbuy_show");
            } else {
                statData.setElementData("LivePlayerActivity","Player_buy","","","", "",  "LivePlayer_buy_show");
            }
        } else {
            if (!isOld) {
                statData.setElementData("DETAILPAGE","Player_buy","","","", "",  "detailpage_playerbuy_show");
            } else {
                statData.setElementData("PlayerActivity","Player_buy","","","", "",  "mediaplayer_buy_show");
            }
        }
        StatUtil.setUniformStatData(statData, null, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    public static void reportPreviewShow() {
        Properties properties = new NullableProperties();
        properties.put("event_name", "V8_show");
        UniformStatData statData = StatUtil.getInitedStatData();
        // Uses the six-argument setElementData overload, with "PreviewView" in the second slot and
        // nulls in the last two.
        statData.setElementData("", "PreviewView", "", "", null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(statData);
    }

}
