/*
 * Static helpers that build report properties for the short-video list page and send them through
 * StatUtil. Each helper fills a NullableProperties with the list and index ids (null becomes ""),
 * sets the element data with the page name and an event code, attaches the recent navigation path
 * as JSON, and sends the data as a UA stream. The component-show report adds the follow, like and
 * dislike button states, read from the follow and like managers at report time. The click report
 * adds only the state for the clicked button type.
 */
package app.shortvideo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Map;
import java.util.Properties;

/**
 * 短视频列表页数据上报
 */
public class ShortVideoListReporter {

    /**
     * Reports the page itself with action "show" and event code feeds_sub_page_show.
     */
    public static void reportListShow(String listTabId, String picTabId) {
        TVCommonLog.isDebug();
        Properties properties = new NullableProperties();
        properties.put("list_type", listTabId == null ? "" : listTabId);
        properties.put("index_id", picTabId == null ? "" : picTabId);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(
                "ShortVideosActivity",
                "",
                null,
                null,
                null,
                null,
                "feeds_sub_page_show"
        );
        String pathDataStr = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(uniformStatData, properties, pathDataStr, "show", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Reports one feed component with action "elementShow". Unlike the ids, boxes, vid and pgcId
     * are stored as given.
     */
    public static void reportComponentShow(String listId, String indexId, String boxes, String vid, String pgcId) {
        TVCommonLog.isDebug();
        Properties properties = new NullableProperties();
        properties.put("component_type", "feeds");
        properties.put("list_type", listId == null ? "" : listId);
        properties.put("index_id", indexId == null ? "" : indexId);
        properties.put("boxes", boxes);
        properties.put("vid", vid);//增加视频的vid
        properties.put("pgc_id", pgcId);//增加视频的pgcId
        // Adds all three button states before the element data is built.
        putBtnStatus(vid, pgcId, properties);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(
                "ShortVideosActivity",
                "",
                null,
                null,
                null,
                null,
                "feeds_sub_page_component_show"//event_code
        );
        String pathDataStr = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(uniformStatData, properties, pathDataStr, "elementShow", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * The author counts as followed only when a PGC record exists and its pgc_id is non-empty. A
     * liked vid sets comment_btn_status and a disliked vid sets dislike_btn_status, each with a
     * present- or past-tense value.
     */
    private static void putBtnStatus(String vid, String pgcId, Properties propertis) {
        boolean isFollowed = false;
        PgcInfo pgcInfo = FollowManageProxy.getInstance().getPgcRecordByPgcId(pgcId);
        isFollowed = pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id);
        if (isFollowed) {
            propertis.put("subscribe_btn_status", "subscribed");
        } else {
            propertis.put("subscribe_btn_status", "subscribe");
        }
        boolean liked = LikeManagerProxy.getInstance().isLiked(vid);
        if (liked) {
            propertis.put("comment_btn_status", "commented");
        } else {
            propertis.put("comment_btn_status", "comment");
        }
        boolean disliked = LikeManagerProxy.getInstance().isDisliked(vid);
        if (disliked) {
            propertis.put("dislike_btn_status", "reviewed");
        } else {
            propertis.put("dislike_btn_status", "review");
        }
        // The computed states are logged only in debug builds.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ShortVideoListReporter", "putBtnStatusReportInfo vid:" + vid + ",pgcId:" + pgcId + ",isFollowed:" + isFollowed + ",isLiked:" + liked);
        }
    }

    /**
     * Reports a click with action "click". The reportData entries are copied after vid and pgc_id,
     * so a same-named entry replaces them, and the button state written afterwards replaces both.
     */
    public static void reportComponentClick(String listType, String indexId,
                                            ReportInfo reportInfo, int elementType, String vid, String pgcId) {
        TVCommonLog.isDebug();
        Properties properties = new NullableProperties();
        properties.put("component_type", "feeds");
        properties.put("list_type", listType == null ? "" : listType);
        properties.put("index_id", indexId == null ? "" : indexId);
        properties.put("vid", vid);
        properties.put("pgc_id", pgcId);
        if (reportInfo != null && reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                // Entries with an empty key or value are skipped.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
        }

        putBtnStatusByType(properties, elementType, pgcId, vid);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(
                "ShortVideosActivity",
                "",
                null,
                null,
                null,
                null,
                "feeds_sub_page_component_click"
        );
        String pathDataStr = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(uniformStatData, properties, pathDataStr, "click", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Writes the state of just the clicked button, using the same lookups as putBtnStatus. Any
     * element type other than 100, 73 or 110 adds nothing, and a null property set is ignored.
     */
    private static void putBtnStatusByType(Properties extraProperties, int elementType, String pgcId, String vid) {
        if (extraProperties == null) {
            return;
        }
        // 100：评论按钮，73：订阅按钮，110：不喜欢按钮
        if (elementType == 100) {
            boolean liked = LikeManagerProxy.getInstance().isLiked(vid);
            if (liked) {
                extraProperties.put("comment_btn_status", "commented");
            } else {
                extraProperties.put("comment_btn_status", "comment");
            }
        } else if (elementType == 73) {
            boolean isFollowed = false;
            PgcInfo pgcInfo = FollowManageProxy.getInstance().getPgcRecordByPgcId(pgcId);
            isFollowed = pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id);
            if (isFollowed) {
                extraProperties.put("subscribe_btn_status", "subscribed");
            } else {
                extraProperties.put("subscribe_btn_status", "subscribe");
            }
        } else if (elementType == 110) {
            boolean disliked = LikeManagerProxy.getInstance().isDisliked(vid);
            if (disliked) {
                extraProperties.put("dislike_btn_status", "reviewed");
            } else {
                extraProperties.put("dislike_btn_status", "review");
            }
        }
    }
}
