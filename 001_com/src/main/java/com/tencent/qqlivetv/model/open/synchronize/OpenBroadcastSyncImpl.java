/*
 * Turns playback history, follow (favourite) and end-of-video events into Android broadcast
 * Intents for other apps on the device, and also broadcasts deletions of those records. Each
 * public method builds an Intent, the add paths through parseHistory or parseFollow, which read a
 * VideoInfo and derive the episode id, episode name, update text and definition label. It then
 * sets an action and FLAG_INCLUDE_STOPPED_PACKAGES and hands the Intent to sendBroadcast, which
 * adds the sending package name before broadcasting from the application context. The platform
 * string from TvBaseHelper.getPt() adds vendor-specific extras, and on CHIQ it also reports follow
 * changes to InformationReportCH. No state is shared between calls beyond constants.
 */
package com.tencent.qqlivetv.model.open.synchronize;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OpenBroadcastSyncImpl implements OpenBroadcastInf {
    private String TAG = "OpenBroadcastSyncImpl";

    /**
     * Extra key under which sendBroadcast stores this app's package name on every outgoing Intent.
     */
    private static final String PACKAGE_NAME = "package_name";

    /**
     * Fragments of the follow update text built in getFollowUpdateInfo, e.g. "更新至" + "05" + "集".
     */
    private static final String EPISODE_UPDATE_HINT = "更新至";
    private static final String EPISODE_UNIT = "集";
    private static final String EPISODE_ALL_HINT = "全";
    private static final String VARIETY_UNIT = "期";

    public OpenBroadcastSyncImpl() {

    }

    /**
     * Final step shared by every broadcast in this class: callers set action, flags and payload
     * first, and this only appends extras and sends.
     */
    public void sendBroadcast(Intent intent) {
        // On the LETV platform the extension value is fetched by reflection through a static
        // no-argument getExtension; any failure (class or method absent, non-String result) is
        // only logged, and the broadcast still goes out without it.
        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                intent.putExtra("extension", ((String) Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy").getMethod("getExtension").invoke(null)));
            } catch (Exception e) {
                TVCommonLog.i(TAG, "getExtension,err=" + e.getMessage());
            }
        }

        intent.putExtra(PACKAGE_NAME, QQLiveApplication.getAppContext().getPackageName());
        QQLiveApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * 发送历史更新广播
     *
     * @param vi 已播放的VideoInfo
     */
    @Override
    public void sendHistoryBroadcast(VideoInfo vi) {
        // Catches everything from parsing and sending, so a null vi or a bad field only logs an
        // error and no history broadcast is sent.
        try {
            Intent intent = parseHistory(vi);
            intent.setAction("com.tv.history.add");
            // setFlags replaces any existing flags; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers
            // in apps that are in the stopped state get the broadcast.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendHistoryBroadcast exception:" + e.toString());
        }
    }

    /**
     * 发送单条追剧广播
     */
    @Override
    public void sendFollowBroadcast(VideoInfo vi) {
        if (vi == null) {
            return;
        }

        try {
            // The CHIQ report happens before the Intent is built, so it is made even if
            // parseFollow later throws.
            if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
                InformationReportCH.getInstance().addVideoFav(vi.c_cover_id);
            }
            Intent intent = parseFollow(vi);
            intent.setAction("com.tv.favorite.add");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendFollowBroadcast exception:" + e.toString());
        }
    }

    /**
     * 发送一键清空播放历史广播
     */
    @Override
    public void sendCleanHistory() {
        TVCommonLog.i(TAG, "sendCleanHistory");
        // Reuses the single-delete path with an empty id rather than a separate action.
        delHistory("");
    }

    /**
     * 发送一键清空追剧列表广播
     */
    @Override
    public void sendCleanFollow() {
        TVCommonLog.i(TAG, "sendCleanFollow");
        // Mirrors sendDeleteFollow: CHIQ removal report first, then the delete broadcast, both
        // with an empty id.
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
            InformationReportCH.getInstance().removeVideoFav("");
        }
        delFollow("");
    }

    /**
     * 发送单条删除播放历史广播
     */
    @Override
    public void sendDeleteHistory(String cid, String cidName) {
        TVCommonLog.i(TAG, "sendDeleteHistory id: " + cid);
        delHistory(cid);
    }

    /**
     * 发送单条删除追剧广播
     */
    @Override
    public void sendDeleteFollow(String cid, String cidName) {
        TVCommonLog.i(TAG, "sendDeleteFollow id: " + cid);
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())){
            InformationReportCH.getInstance().removeVideoFav(cid);
        }
        delFollow(cid);
    }

    /**
     * Unlike the add broadcasts, srcApp here is this app's own package name, and the same cid is
     * sent as both videoId and cmdInfo; exceptions are not caught here.
     */
    private void delFollow(String cid) {
        TVCommonLog.i(TAG, "delFollow: cid:" + cid);
        Intent intent = new Intent();
        intent.setAction("com.tv.favorite.del.tolauncher");
        intent.putExtra("srcApp", QQLiveApplication.getAppContext().getPackageName());
        intent.putExtra("videoId", cid);
        intent.putExtra("cmdInfo", cid);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    /**
     * 删除历史记录广播
     */
    private void delHistory(String cid) {
        Intent intent = new Intent();
        intent.setAction("com.tv.history.del.tolauncher");
        intent.putExtra("srcApp", QQLiveApplication.getAppContext().getPackageName());
        intent.putExtra("videoId", cid);
        intent.putExtra("cmdInfo", cid);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    /**
     * 解析历史记录数据
     */
    private Intent parseHistory(VideoInfo vi) {

        // Every field is read from vi without a null check, so a null vi throws
        // NullPointerException to sendHistoryBroadcast's catch.
        Intent intent = new Intent();
        intent.putExtra("srcApp", "com.tv.ktcp.sync.open.detail");
        intent.putExtra("videoId", vi.c_cover_id);
        intent.putExtra("videoName", vi.c_title);
        intent.putExtra("videoImgUrl", vi.c_pic3_url);
        intent.putExtra("viewTime", vi.viewTime);
        intent.putExtra("horizontalImgUrl", vi.c_pic_url);

        if ("XUNMA".equals(TvBaseHelper.getPt())) {
            intent.putExtra("videoVId", vi.v_vid);
        }

        // 影片类型
        int type = UtilsSynchronize.parseInt(vi.c_type);
        intent.putExtra("videoType", type);

        // 剧集id
        String strEpisodeid = getlHisrotyEpisodeIdInfo(vi);
        // getlHisrotyEpisodeIdInfo returns "" for types it does not handle (e.g. type 0 or 5) and
        // for type 2/3 with an empty v_title; "-1" is sent instead.
        if (TextUtils.isEmpty(strEpisodeid)) {
            strEpisodeid = "-1";
        }
        TVCommonLog.i(TAG, "parseHistory  episodeId=" + strEpisodeid + ",ctype = " + vi.c_type + ",c_pic3_url = " + vi.c_pic3_url + ",viewTime =" + vi.viewTime + ",c_pic_url=" + vi.c_pic_url);

        intent.putExtra("episodeId", strEpisodeid);
        // 剧集标题
        String strEpisodeName = getlHisrotyEpisodeNameInfo(vi);
        intent.putExtra("episodeName", strEpisodeName);
        // 总集数
        int c_ep_num = UtilsSynchronize.parseInt(vi.c_ep_num);
        intent.putExtra("episodeCount", c_ep_num);
        // 播放时刻
        int currentPosition = UtilsSynchronize.parseInt(vi.v_time);
        // Negative times other than -2 and -3 become 0, and non-negative ones go from seconds to
        // milliseconds: v_time "90" gives 90000, "-2" stays -2, "-7" gives 0. As an int,
        // milliseconds hold at most about 2,147,483 seconds.
        if (currentPosition < 0) {
            if (currentPosition != -3 &&
                    currentPosition != -2) {
                currentPosition = 0; // 保留-2、-3，其他负值改为0
            }
        } else {
            currentPosition *= 1000; // 播放时刻以(ms)记，原单位s
        }
        intent.putExtra("currentPosition", currentPosition);
        // 总时长
        int duration = UtilsSynchronize.parseInt(vi.v_tl) * 1000; // ms
        intent.putExtra("duration", duration);
        // 清晰度
        String hd = Definition.FHD_STR;
        int definition = vi.iHD;
        if (definition == Definition.FHD) {
            hd = Definition.FHD_STR;
        } else if (definition == Definition.SHD) {
            hd = Definition.SHD_STR;
        } else if (definition == Definition.HD) {
            hd = Definition.HD_STR;
        } else if (definition == Definition.SD) {
            hd = Definition.SD_STR;
        } else if (definition == Definition.UHD) {
            hd = Definition.UHD_STR;
        }
        intent.putExtra("definition", hd);

        intent.putExtra("userkey", TvBaseHelper.getGUID());
        intent.putExtra("cmdInfo", vi.c_cover_id);

        // Only the TCL platform gets recTag, read from TvBaseHelper storage with "" as default
        // when the key is absent.
        if (TvBaseHelper.getPt().equals("TCL")) {
            String recTag = TvBaseHelper.getStringForKey("recTag", "");
            intent.putExtra("recTag", recTag);
            TVCommonLog.i(TAG, "send TCL recTag " + recTag);
        }
        return intent;
    }

    /**
     * 解析追剧数据
     */
    private Intent parseFollow(VideoInfo vi) {
        // The follow payload reuses the history keys but always sends episodeId "-1" and adds pid
        // and the derived updateInfo text.
        Intent intent = new Intent();
        intent.putExtra("srcApp", "com.tv.ktcp.sync.open.detail");
        intent.putExtra("videoId", vi.c_cover_id);
        intent.putExtra("videoName", vi.c_title);
        intent.putExtra("videoImgUrl", vi.c_pic3_url);
        // 暂无剧集id，传-1
        intent.putExtra("episodeId", "-1");
        intent.putExtra("episodeName", vi.v_title); // 剧集标题

        intent.putExtra("episodeCount", UtilsSynchronize.parseInt(vi.c_ep_num)); // 总集数

        intent.putExtra("viewTime", vi.viewTime);

        intent.putExtra("horizontalImgUrl", vi.c_pic_url);
        intent.putExtra("pid", vi.pid);

        int currentPosition = 0;
        // Integer.parseInt throws NumberFormatException for a non-numeric v_time (and a null
        // v_time throws NullPointerException), which sendFollowBroadcast catches, so no favourite
        // broadcast is sent.
        if (vi.v_time.length() != 0) {
            currentPosition = Integer.parseInt(vi.v_time);
        }

        if (currentPosition < 0) {
            currentPosition = 0;
        }
        currentPosition *= 1000; // 播放时刻(ms)
        intent.putExtra("currentPosition", UtilsSynchronize.parseInt(vi.v_time));
        int duration = UtilsSynchronize.parseInt(vi.v_tl) * 1000; // 总时长
        intent.putExtra("duration", UtilsSynchronize.parseInt(vi.v_tl));

        String hd = Definition.FHD_STR;
        int definition = vi.iHD;
        if (definition == Definition.FHD) {
            hd = Definition.FHD_STR;
        } else if (definition == Definition.SHD) {
            hd = Definition.SHD_STR;
        } else if (definition == Definition.HD) {
            hd = Definition.HD_STR;
        } else if (definition == Definition.SD) {
            hd = Definition.SD_STR;
        }
        intent.putExtra("definition", hd);
        intent.putExtra("userkey", TvBaseHelper.getGUID());
        intent.putExtra("cmdInfo", vi.c_cover_id);

        // Empty for type 1 and unknown types; see getFollowUpdateInfo for how the text is chosen.
        String updateInfo = getFollowUpdateInfo(vi);
        intent.putExtra("updateInfo", updateInfo);

        if (TvBaseHelper.getPt().equals("TCL")) {
            String recTag = TvBaseHelper.getStringForKey("recTag", "");
            intent.putExtra("recTag", recTag);
            TVCommonLog.i(TAG, "send TCL recTag " + recTag);
        }

        TVCommonLog.i(TAG, "saveFollow: cid:" + vi.c_cover_id + "," +
                "updateInfo:" + updateInfo + "," +
                "horizontalImgUrl =" + vi.c_pic_url + ",viewTime = " + vi.viewTime + ",videoImgUrl=" + vi.c_pic3_url);
        return intent;
    }


    /**
     * Derives the episode number from c_type: types 2 and 3 take the digits of v_title ("第4集"
     * gives "4", "-1" if no digits remain), type 1 is always "1", type 10 passes v_title through
     * unchanged, and anything else, including a non-positive type, yields "".
     */
    private String getlHisrotyEpisodeIdInfo(VideoInfo vi) {
        StringBuilder sb = new StringBuilder("");
        int type = UtilsSynchronize.parseInt(vi.c_type);

        if (type > 0) {
            if (2 == type || 3 == type) {
                String strEpisodeName = vi.v_title; //"第4集"
                // A null v_title throws here; an empty one leaves the result "", which callers
                // turn into "-1".
                if (strEpisodeName.length() > 0) {
                    String strEpisodeId = UtilsSynchronize.filterDigit(strEpisodeName); //"4"
                    if (TextUtils.isEmpty(strEpisodeId) || !UtilsSynchronize.isNumeric(strEpisodeId)) {
                        strEpisodeId = "-1";
                    }

                    sb.append(strEpisodeId);
                }
            } else if (1 == type) {
                sb.append("1");
            } else if (10 == type) { // 综艺
                sb.append(vi.v_title);
            }
        }

        return sb.toString();
    }

    /**
     * Recomputes the episode id through getlHisrotyEpisodeIdInfo rather than taking the caller's
     * value, so an empty id is tested here before the "-1" substitution callers apply.
     */
    private String getlHisrotyEpisodeNameInfo(VideoInfo vi) {
        StringBuilder sb = new StringBuilder("");
        int type = UtilsSynchronize.parseInt(vi.c_type);
        String episodeId = getlHisrotyEpisodeIdInfo(vi);
        // A numeric id is rendered as "第<id>集", e.g. "4" gives "第4集"; otherwise, as for type 10
        // where the id is the raw title, v_title is used as the name.
        if (TextUtils.isEmpty(episodeId) || !UtilsSynchronize.isNumeric(episodeId)) {
            if (1 == type) {
                sb.append(UtilsSynchronize.timeFormate(UtilsSynchronize.parseInt(vi.v_time)));

            } else {
                sb.append(vi.v_title);
            }
        } else {
            sb.append("第").append(episodeId).append("集");
        }
        TVCommonLog.i(TAG, "getlHisrotyEpisodeNameInfo title = " + sb.toString());

        return sb.toString();
    }

    /**
     * For types 2 and 3, compares the available episode count c_outsite_episode with the total
     * c_ep_num: a non-numeric count is shown as is, 0 gives "", 8 of 8 gives "全08集", and 5 of 20
     * gives "更新至05集".
     */
    private String getFollowUpdateInfo(VideoInfo video) {
        StringBuilder sb = new StringBuilder("");
        int type = UtilsSynchronize.parseInt(video.c_type);

        if (type > 0) {
            if (2 == type || 3 == type) {
                String episodeCount = video.c_outsite_episode;

                if (!UtilsSynchronize.isNumeric(episodeCount)) {
                    sb.append(episodeCount);
                } else if (UtilsSynchronize.parseInt(episodeCount) == 0) {
                } else if (UtilsSynchronize.parseInt(episodeCount) == UtilsSynchronize.parseInt(video.c_ep_num)) {
                    sb.append(EPISODE_ALL_HINT);
                    sb.append(String.format("%02d", Integer.valueOf(UtilsSynchronize.parseInt(episodeCount))));
                    sb.append(EPISODE_UNIT);
                } else {
                    sb.append(EPISODE_UPDATE_HINT);
                    sb.append(String.format("%02d", Integer.valueOf(UtilsSynchronize.parseInt(episodeCount))));
                    sb.append(EPISODE_UNIT);
                }
            } else if (1 == type) {
            } else if (10 == type) { // 期
                // For variety (type 10) the publish date is parsed and re-formatted with the same
                // pattern; a ParseException leaves the text empty, while a null c_publish_date
                // throws out of this method to sendFollowBroadcast's catch.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-mm-dd");
                try {
                    String datetime = df.format(df.parse(video.c_publish_date));
                    sb.append(EPISODE_UPDATE_HINT);
                    sb.append(datetime);
                    sb.append(VARIETY_UNIT);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * 清晰度定义
     */
    private interface Definition {
        public static final int FHD = 0;  // 超清  0
        public static final int SHD = 1;  // 高清  1
        public static final int HD = 2;  // 标清  2
        public static final int SD = 3;  // 流畅  3
        public static final int UHD = 4; // 4k     4

        public String FHD_STR = "FHD"; // 超清 0
        public String SHD_STR = "SHD"; // 高清 1
        public String HD_STR = "HD"; // 标清 2
        public String SD_STR = "SD"; // 流畅 3
        public String UHD_STR = "UHD"; // 4
    }

    /**
     * 发送点播看到片尾的通知
     *
     * @param vi            已播放的VideoInfo
     * @param thresholdTime 阙值时间
     */
    @Override
    public void sendVodVideoReachEnd(VideoInfo vi, int thresholdTime) {
        // Builds its own Intent instead of parseHistory, so there are no position, image, viewTime
        // or definition extras, and duration stays in v_tl's units without the ×1000 applied in
        // parseHistory.
        try {
            Intent intent = new Intent();
            intent.putExtra("srcApp", "com.tv.ktcp.sync.open.detail");

            String cid = vi.c_cover_id;
            intent.putExtra("videoId", cid);

            String cidName = vi.c_title;
            intent.putExtra("videoName", cidName);

            String episodeId = getlHisrotyEpisodeIdInfo(vi);
            if (TextUtils.isEmpty(episodeId)) {
                episodeId = "-1";
            }
            intent.putExtra("episodeId", episodeId);

            String episodeName = getlHisrotyEpisodeNameInfo(vi);       // 剧集标题
            intent.putExtra("episodeName", episodeName);

            int episodeCount = UtilsSynchronize.parseInt(vi.c_ep_num);                 // 总集数
            intent.putExtra("episodeCount", episodeCount);

            int duration = UtilsSynchronize.parseInt(vi.v_tl);                         // 总时长
            intent.putExtra("duration", duration);

            // thresholdTime is passed through unchanged from the caller.
            intent.putExtra("thresholdTime", thresholdTime);         // 阙值时间
            intent.setAction("com.tv.video.finishing.notify");

            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);

            TVCommonLog.i(TAG, "### sendVodVideoReachEnd cid=" + cid + ",cidName=" + cidName +
                    ",episodeId=" + episodeId + ",episodeName=" + episodeName +
                    ",episodeCount=" + episodeCount +
                    ",duration=" + duration + ",thresholdTime=" + thresholdTime);

        } catch (Exception e) {
            // Both Exception and Throwable (e.g. errors) are caught and logged, so a failure here
            // never reaches the caller.
            TVCommonLog.e(TAG, "sendVodVideoReachEnd exception:" + e.toString());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "sendVodVideoReachEnd throwable:" + e.toString());
        }
    }

    @Override
    public void sendLiveHistoryBroadcast(String programId, String programName, String definition, int watchDuration, String cmdinfo, String userkey) {
        try {
            Intent intent = new Intent();
            intent.putExtra("srcApp", "com.tv.ktcp.sync.open.detail");
            intent.putExtra("videoId", programId);
            intent.putExtra("videoName", programName); // videoname
            intent.putExtra("definition", definition);
            intent.putExtra("watchDuration", watchDuration);
            // cmdInfo and userkey are attached only when non-empty; unlike the VOD paths, userkey
            // comes from the caller instead of TvBaseHelper.getGUID().
            if (!TextUtils.isEmpty(cmdinfo)) {
                intent.putExtra("cmdInfo", cmdinfo);
            }
            if (!TextUtils.isEmpty(userkey)) {
                intent.putExtra("userkey", userkey);
            }
            intent.setAction("com.tv.live.history.add");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);

            TVCommonLog.i(TAG, "### sendLiveHistoryBroadcast videoId=" + programId + ",videoName=" + programName +
                    ",definition=" + definition + ",watchDuration=" + watchDuration);

        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendLiveHistoryBroadcast exception:" + e.toString());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "sendLiveHistoryBroadcast throwable:" + e.toString());
        }
    }
}
