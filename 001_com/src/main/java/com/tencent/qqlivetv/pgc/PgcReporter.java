package com.tencent.qqlivetv.pgc;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.Map;
import java.util.Properties;

import app.config2.PlayerUtils;

/**
 * Statistics of the window player's trial (preview) panels that take the old player's types, the
 * MediaPlayer and TVMediaPlayerVideoInfo: the buy action and the login privilege button. The events
 * are the ones app.privilege.stat.PrivilegeStatReporter sends for the newer player.
 */
public class PgcReporter {

    /**
     * First definition that needs a login and is not a VIP one, the definition a login unlocks;
     * empty when there is none.
     */
    private static String getLoginDefinitionName(MediaPlayer<?> player) {
        Definition definition = player == null ? null : player.getDefinition();
        if (definition == null) {
            return "";
        }
        for (Map.Entry<String, Definition.DeformatInfo> entry : definition.infoMap.entrySet()) {
            Definition.DeformatInfo value = entry.getValue();
            if (value == null || !(value.isNeedLogin() && value.getVip() != 1)) {
                continue;
            }
            if (!TextUtils.isEmpty(value.getDefn())) {
                return value.getDefn();
            }
        }
        return "";
    }

    private static void putReportInfo(Properties properties, PreViewButton button) {
        ReportInfo reportInfo = button == null ? null : button.report_info;
        Map<String, String> reportData = reportInfo == null ? null : reportInfo.reportData;
        // Server fields go in last, so they replace the local values of the same key.
        if (reportData != null) {
            properties.putAll(reportData);
        }
    }

    private static void report(Properties properties, String action) {
        UniformStatData statData = StatUtil.getInitedStatData();
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), action, "");
        StatUtil.reportUAStream(statData);
    }

    /**
     * The login privilege panel was shown.
     */
    public static void reportLoginPrivilegeShow(PreViewButton button, MediaPlayer<?> player) {
        Properties properties = new NullableProperties();
        properties.put("event_name", "def_privilege_login_show");
        properties.put("def", getLoginDefinitionName(player));
        putReportInfo(properties, button);
        ThreadPoolUtils.execTask(() -> report(properties, "show"));
    }

    /**
     * The login privilege button was clicked; cid and vid name the collection and the episode.
     */
    public static void reportLoginPrivilegeClick(PreViewButton button, TVMediaPlayerVideoInfo videoInfo,
                                                 MediaPlayer<?> player) {
        Properties properties = new NullableProperties();
        properties.put("event_name", "def_privilege_login_btn_click");
        properties.put("def", getLoginDefinitionName(player));
        VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        Video video = collection == null ? null : collection.getCurrentVideo();
        properties.put("cid", collection == null || collection.id == null ? "" : collection.id);
        properties.put("vid", video == null || video.vid == null ? "" : video.vid);
        putReportInfo(properties, button);
        ThreadPoolUtils.execTask(() -> report(properties, "click"));
    }

    /**
     * The buy button of a trial panel was clicked. Live and tv-player plays report under their own
     * element names.
     */
    public static void reportActionClick(MediaPlayer<?> player) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties properties = new NullableProperties();
        TVMediaPlayerVideoInfo videoInfo = player == null ? null : player.getVideoInfo();
        String coverId = videoInfo == null ? null : videoInfo.getCollectionId();
        if (!TextUtils.isEmpty(coverId)) {
            properties.put("vid", coverId);
        }
        boolean isOld = PlayerUtils.isCurrentPlayer(PlayerType.tv_player);
        if (player != null && player.isLive()) {
            if (!isOld) {
                statData.setElementData("LIVE_DETAIL_PAGE", "Player_buy", "", "", "", "", "Livedetailpage_playerbuy_clicked");
            } else {
                statData.setElementData("LivePlayerActivity", "Player_buy", "", "", "", "", "LivePlayer_buy_clicked");
            }
        } else {
            if (!isOld) {
                statData.setElementData("DETAILPAGE", "Player_buy", "", "", "", "", "detailpage_playerbuy_clicked");
            } else {
                statData.setElementData("PlayerActivity", "Player_buy", "", "", "", "", "mediaplayer_buy_clicked");
            }
        }
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click",
                UniformStatConstants.Page.PAGE_CHARGE_ACTIVITY.pageName);
        StatUtil.reportUAStream(statData);
    }
}
