/*
 * Builds and sends user-action statistics for the hotnews page. Each report method fills a
 * NullableProperties map with string attributes, usually putting "" for missing inputs, then runs
 * it through the same StatUtil sequence: getInitedStatData, setElementData, setUniformStatData,
 * then reportUAStream. Most of them also attach the recent navigation paths from PathRecorder and
 * an action type such as click, show, getFocus, start or elementShow. The methods keep no state,
 * so callers may use them in any order. The last three helpers work on Datong element maps
 * instead: two return tagged copies of a parameter map, and setDtReport binds such a map to a View
 * and refreshes it.
 */
package app.report2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.playlist.model.PlaylistSection;
import app.playlist.model.VideoItem2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Every stat method here except reportFollowClick sends the experiment id under bxbk_id. A null id
 * becomes "", except in reportPageShow and reportChannelListShow, which send nothing at all
 * without one.
 */
public class HotNewsReporter {

    /**
     * Reports a click in the channel list. ListId is added only when a channel is given, and a
     * channel with a null title sends ListId as "".
     */
    public static void reportChannelClick(String expId, PlaylistSection channel) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        if (channel != null) {
            report.put("ListId", channel.getTitle() != null ? channel.getTitle() : "");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "ChannelList", null, null, null, null, "hotnews_channel_clicked");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Unlike the click reporters, which send an empty bxbk_id, this sends no event at all when
     * expId is null or empty.
     */
    public static void reportPageShow(String expId) {
        if (!TextUtils.isEmpty(expId)) {
            Properties report = new NullableProperties();
            report.put("bxbk_id", expId);
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("hotnews", "", null, null, null, null, "bxbk_page_show");
            StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Same expId guard as reportPageShow. Here a null listTitle still produces the event, with
     * ListId set to "".
     */
    public static void reportChannelListShow(String expId, String listTitle) {
        if (!TextUtils.isEmpty(expId)) {
            Properties report = new NullableProperties();
            report.put("bxbk_id", expId);
            report.put("ListId", listTitle != null ? listTitle : "");
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("hotnews", "", null, null, null, null, "bxbk_channellist_show");
            StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Takes cid before vid, which is the opposite order from reportPlay, so check argument order
     * when calling. windowInfo is the reportCustomEvent ReportInfo, not the imported tvVideoComm
     * ReportInfo.
     */
    public static void reportWindowShow(String expId, String cid, String vid, com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo windowInfo) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        // Copies the server-supplied report pairs first, so each field put afterwards replaces a
        // same-named pair. A bxbk_id pair in the map, however, replaces the experiment id put
        // above.
        if (windowInfo != null && windowInfo.reportData != null) {
            Set<String> keys = windowInfo.reportData.keySet();
            for (String key : keys) {
                String value = windowInfo.reportData.get(key);
                // Pairs with an empty key are dropped, and a null or empty value is sent as "".
                // For example, {"a": null, "": "x"} adds only a="".
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    report.put(key, value);
                }
            }
        }
        // Because these come after the copy, a reportData entry vid=v0 with vid argument v1 is
        // sent as vid=v1.
        report.put("vid", vid != null ? vid : "");
        report.put("cid", cid != null ? cid : "");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", null, null, null, null, "hotnews_window_show");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Same merge as reportWindowShow, but vid and cid are read from the VideoItem2. A null window
     * or an empty getter result gives "".
     */
    public static void reportWindowClick(String expId, VideoItem2 window, com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo windowInfo) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        if (windowInfo != null && windowInfo.reportData != null) {
            Set<String> keys = windowInfo.reportData.keySet();
            for (String key : keys) {
                String value = windowInfo.reportData.get(key);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    report.put(key, value);
                }
            }
        }
        // Reads window.getVid() once for the emptiness test and once for the value, so a stable
        // getter is assumed.
        report.put("vid", window != null && !TextUtils.isEmpty(window.getVid()) ? window.getVid() : "");
        report.put("cid", window != null && !TextUtils.isEmpty(window.getReleaseDate()) ? window.getReleaseDate() : "");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", null, null, null, null, "hotnews_window_clicked");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * The only reporter using action type start and element id hotnews. It also adds the screen
     * resolution from DeviceHelper and jumpto=play.
     */
    public static void reportPlay(String expId, String vid, String cid, String listTitle) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        report.put("vid", vid != null ? vid : "");
        report.put("cid", cid != null ? cid : "");
        report.put("windowsize", DeviceHelper.getScreenResolution());
        report.put("jumpto", "play");
        report.put("ListId", listTitle != null ? listTitle : "");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "hotnews", null, null, null, null, "hotnews_play");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "start", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Sent as a show event, with jumpto=fullscreen and the button recorded under button_name.
     */
    public static void reportFullscreenShow(String expId, String cid, String vid) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        report.put("jumpto", "fullscreen");
        report.put("button_name", "full_screen");
        report.put("vid", vid != null ? vid : "");
        report.put("cid", cid != null ? cid : "");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", null, null, null, null, "hotnews_window_show");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * statData2 holds the attributes, while statData below is the UniformStatData. This click
     * records the button under btn_name, with element id PlayWindow.
     */
    public static void reportFullscreenClick(String expId, VideoItem2 window, PlaylistSection list) {
        Properties statData2 = new NullableProperties();
        statData2.put("bxbk_id", expId != null ? expId : "");
        statData2.put("jumpto", "fullscreen");
        statData2.put("btn_name", "fullscreen");
        statData2.put("vid", window != null && !TextUtils.isEmpty(window.getVid()) ? window.getVid() : "");
        statData2.put("cid", window != null && !TextUtils.isEmpty(window.getReleaseDate()) ? window.getReleaseDate() : "");
        // ListId is omitted entirely when no list is given, rather than sent as "".
        if (list != null) {
            statData2.put("ListId", list.getTitle() != null ? list.getTitle() : "");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "PlayWindow", null, null, null, null, "bxbk_type_btn_click");
        StatUtil.setUniformStatData(statData, statData2, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reports focus on a video item at position idx. idx is stored as an Integer, not a String, so
     * consumers of the properties see a number.
     */
    public static void reportListFocus(String expId, VideoItem2 videoItem, PlaylistSection section, int idx) {
        Properties report = new NullableProperties();
        report.put("bxbk_id", expId != null ? expId : "");
        if (section != null) {
            report.put("ListId", section.getTitle() != null ? section.getTitle() : "");
        }
        if (videoItem != null) {
            // Only null is replaced here, so an empty vid is sent as "" unchanged. Unlike
            // reportWindowClick, no emptiness test is needed.
            report.put("vid", videoItem.getVid() != null ? videoItem.getVid() : "");
            report.put("cid", videoItem.getReleaseDate() != null ? videoItem.getReleaseDate() : "");

        }
        report.put("item_idx", idx);
        UniformStatData statData = StatUtil.getInitedStatData();
        // Empty strings are passed for the middle element fields, whereas most other reporters
        // pass null.
        statData.setElementData("hotnews", "", "", "", "", "", "bxbk_list_focus");
        StatUtil.setUniformStatData(statData, report, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * isPlayerList selects play_pos, playerList or vidList. autoPlay is sent as "1" or "0".
     */
    public static void reportVideoClick(String expId, VideoItem2 videoItem, PlaylistSection section, boolean isPlayerList, boolean autoPlay) {
        Properties reportData = new NullableProperties();
        reportData.put("bxbk_id", expId != null ? expId : "");
        if (videoItem != null) {
            reportData.put("vid", videoItem.getVid() != null ? videoItem.getVid() : "");
            reportData.put("cid", videoItem.getReleaseDate() != null ? videoItem.getReleaseDate() : "");
        }
        reportData.put("windowsize", DeviceHelper.getScreenResolution());
        reportData.put("jumpto", "play");
        reportData.put("play_pos", isPlayerList ? "playerList" : "vidList");
        // The item's reportParams are merged after vid, cid, windowsize, jumpto and play_pos, so
        // they can replace those. ListId and autoPlay are put later and always win. For example,
        // reportParams {jumpto: detail, autoPlay: x} with autoPlay=true sends jumpto=detail and
        // autoPlay=1.
        if (videoItem != null && videoItem.reportParams != null) {
            Set<String> keys = videoItem.reportParams.keySet();
            for (String key : keys) {
                // Null keys are skipped and null values become "". Empty keys are kept here,
                // unlike in the window reporters.
                if (key != null) {
                    reportData.put(key, videoItem.reportParams.get(key) != null ? videoItem.reportParams.get(key) : "");
                }
            }
        }
        if (section != null) {
            reportData.put("ListId", section.getTitle() != null ? section.getTitle() : "");
        }
        reportData.put("autoPlay", autoPlay ? "1" : "0");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "VideoList", null, null, null, null, "hotnews_video_clicked");
        StatUtil.setUniformStatData(statData, reportData, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reports a follow or unfollow action, with aid and cid under bxbk_ prefixed keys. It carries
     * no bxbk_id, no recent paths and no action type, and all element fields except the event name
     * are null or empty.
     */
    public static void reportFollowClick(boolean isFollow, String aid, String cid) {
        Properties reportData = new NullableProperties();
        reportData.put("bxbk_aid", aid != null ? aid : "");
        reportData.put("bxbk_cid", cid != null ? cid : "");
        if (isFollow) {
            reportData.put("follow_action", "follow");
        } else {
            reportData.put("follow_action", "unfollow");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(null, null, null, "", null, null, "BXBK_FOLLOW_CLICK");
        StatUtil.setUniformStatData(statData, reportData, null, null, null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * The tvVideoComm ReportInfo pairs are copied first, so bxbk_id, ListId, btn_list and vid put
     * afterwards replace same-named pairs. For example, a pair vid=a with vid argument b sends
     * vid=b.
     */
    public static void reportPanelShow(String expId, PlaylistSection section, ReportInfo reportInfo, String button_list, String vid) {
        Properties reportData = new NullableProperties();
        if (reportInfo != null && reportInfo.reportData != null) {
            Set<String> keys = reportInfo.reportData.keySet();
            for (String key : keys) {
                reportData.put(key, reportInfo.reportData.get(key));
            }
        }
        reportData.put("bxbk_id", expId != null ? expId : "");
        if (section != null) {
            reportData.put("ListId", section.getTitle() != null ? section.getTitle() : "");
        }
        reportData.put("btn_list", button_list);
        reportData.put("vid", vid);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", "", "", "", "", "bxbk_panel_show");
        // This is the only reporter using the elementShow action type.
        StatUtil.setUniformStatData(statData, reportData, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Sends the channel list position under item_idx, the same key reportListFocus uses for item
     * position. The two are told apart only by the event name.
     */
    public static void reportChannelListFocus(String expId, PlaylistSection section, int channelListPos) {
        Properties reportData = new NullableProperties();
        reportData.put("bxbk_id", expId != null ? expId : "");
        if (section != null) {
            reportData.put("ListId", section.getTitle() != null ? section.getTitle() : "");
        }
        reportData.put("item_idx", channelListPos);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", "", "", "", "", "bxbk_channellist_focus");
        StatUtil.setUniformStatData(statData, reportData, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Same event name, bxbk_type_btn_click, as reportFullscreenClick, but with empty element
     * fields instead of PlayWindow. The button name is put after the copied pairs, so it replaces
     * any btn_name among them.
     */
    public static void reportButtonClick(String buttonName, String expId, PlaylistSection section, ReportInfo windowsInfo, String vid) {
        Properties reportData = new NullableProperties();
        if (windowsInfo != null && windowsInfo.reportData != null) {
            Set<String> keys = windowsInfo.reportData.keySet();
            for (String key : keys) {
                reportData.put(key, windowsInfo.reportData.get(key));
            }
        }
        reportData.put("btn_name", buttonName);
        reportData.put("vid", vid);
        reportData.put("bxbk_id", expId != null ? expId : "");
        if (section != null) {
            reportData.put("ListId", section.getTitle() != null ? section.getTitle() : "");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("hotnews", "", "", "", "", "", "bxbk_type_btn_click");
        StatUtil.setUniformStatData(statData, reportData, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Binds a Datong parameter map to the view under the map's eid, then refreshes the view. A
     * null map is only logged, and the view is left untouched.
     */
    public static void setDtReport(View view, Map<String, String> dtReportInfo) {
        if (dtReportInfo == null) {
            TVCommonLog.e("Reporter", "setDTReport dtReportInfo is null!");
            return;
        }
        String eid = dtReportInfo.get("eid");
        // An empty eid is logged but does not stop the call, so the view is still bound with that
        // eid.
        if (TextUtils.isEmpty(eid)) {
            TVCommonLog.e("Reporter", "setDTReport eid is empty!");
        }

        DatongReportHelper.setElementParams(view, eid, dtReportInfo);
        DatongReportHelper.refreshView(view);

    }

    /**
     * Returns a new HashMap holding parent's pairs plus the two poster tags, leaving parent
     * unchanged. A null parent gives null.
     */
    public static Map<String, String> withPosterInfo(Map<String, String> parent) {
        if (parent == null) {
            return null;
        }
        Map<String, String> child = new HashMap<>();
        Set<String> keys = parent.keySet();
        for (String key : keys) {
            child.put(key, parent.get(key));
        }

        // Put after the copy, so any existing poster_type_tv or mod_id_tv in parent is replaced.
        child.put("poster_type_tv", "play_window");
        child.put("mod_id_tv", "bxbk_poster_list");
        return child;
    }

    /**
     * Derives an event map from parent. It removes poster_type_tv and sets eid, mod_id_tv and
     * jump_to; the eid key is the one setDtReport reads. A null parent gives null, and null
     * arguments are stored as null values.
     */
    public static Map<String, String> withEventInfo(Map<String, String> parent, String eventId, String modId, String jumpTo) {
        if (parent == null) {
            return null;
        }
        Map<String, String> child = new HashMap<>();
        Set<String> keys = parent.keySet();
        for (String key : keys) {
            child.put(key, parent.get(key));
        }

        // Applied to a map made by withPosterInfo, this drops poster_type_tv and replaces
        // mod_id_tv=bxbk_poster_list with modId. For example, modId "m1" gives mod_id_tv=m1.
        child.remove("poster_type_tv");
        child.put("eid", eventId);
        child.put("mod_id_tv", modId);
        child.put("jump_to", jumpTo);
        return child;
    }
}
