/*
 * Holds at most one pending RecommendPlayInfo, built when a recommended video or item is about to
 * play, and hands it to takePending once for a matching cid. Each prepare method first clears the
 * pending record and builds a new one only when its check passes. The two Video methods need
 * DetailPageUtils.isLiveVideoItem to be true. The ItemInfo method needs the from_video extra to be
 * true and a video_type of 2 or 5. The video's or item's cid becomes recommendCid, the key that
 * takePending compares, and the dispatcher's cover id is stored as pageCid.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.detail2.DetailPageUtils;

import app.session.PlayerEventManager;

import java.util.Map;

public class RecommendEpisodeHelper {
    private static RecommendPlayInfo pending;

    /**
     * Take-once: a match returns the record and clears it, while a mismatch leaves it pending. For
     * example, with pending cid "a", takePending("b") returns null and takePending("a") then
     * returns the record.
     */
    public static RecommendPlayInfo takePending(String cid) {
        if (pending == null) {
            return null;
        }
        if (!TextUtils.equals(pending.recommendCid, cid)) {
            return null;
        }
        final RecommendPlayInfo ret = pending;
        pending = null;
        return ret;
    }

    private static String getCurrentDefinitionKey() {
        // Returns the cover id currently held by PlayerEventManager's dispatcher.
        return PlayerEventManager.getInstance().getDispatcher().getCoverId();
    }

    private static String encodeReportData(Map<String, String> reportData) {
        // A null or empty map gives null; otherwise the result comes from
        // DetailPageUtils.getPosType.
        return reportData == null || reportData.isEmpty()
                ? null
                : DetailPageUtils.getPosType(reportData);
    }

    private static boolean canReport(Video video) {
        return DetailPageUtils.isLiveVideoItem(video);
    }

    private static boolean isFromVideo(ItemInfo orig) {
        // Missing extras default to false and 0, so an item without them is rejected.
        boolean fromVideo = CommonUtils2.getBoolExtra(orig, "extra_data_key.from_video", false);
        if (!fromVideo) return false;

        int videoType = (int) CommonUtils2.getLongExtra(orig, "extra_data_key.video_type", 0L);
        return videoType == 2 || videoType == 5;
    }

    public static void prepareFromVideo(Video video) {
        // Clearing first means a failed check never leaves an older record behind for takePending.
        pending = null;
        if (!canReport(video)) {
            return;
        }
        String recommendVid = video.vid;
        DTReportInfo reportInfo = video.dtReportInfo;

        String pageCid = video.cid;
        String recommendCid = getCurrentDefinitionKey();
        String recommendType = reportInfo == null
                ? null
                : encodeReportData(reportInfo.reportData);
        // The constructor argument is the match key, while the cover id fetched above goes into
        // pageCid.
        pending = new RecommendPlayInfo(pageCid);
        pending.setRecommendVid(recommendVid);
        pending.setPageCid(recommendCid);
        pending.setRecommendType(recommendType);
    }

    public static void prepareFromItem(ItemInfo item) {
        pending = null;
        if (!isFromVideo(item)) {
            return;
        }

        String recommendVid = CommonUtils2.getStringExtra(item, "extra_data_key.vid", "");
        // Missing extras default to empty strings, so such a record matches only takePending("").
        String pageCid = CommonUtils2.getStringExtra(item, "extra_data_key.cid", "");

        String recommendCid = getCurrentDefinitionKey();
        DTReportInfo reportInfo = item.dtReportInfo;

        String recommendType = reportInfo == null
                ? null
                : encodeReportData(reportInfo.reportData);
        pending = new RecommendPlayInfo(pageCid);
        pending.setRecommendVid(recommendVid);
        pending.setPageCid(recommendCid);
        pending.setRecommendType(recommendType);
    }

    /**
     * Builds the same record from the same Video fields and with the same check as
     * prepareFromVideo.
     */
    public static void prepareFromCurrentVideo(Video video) {
        pending = null;
        if (!canReport(video)) {
            return;
        }
        String recommendVid = video.vid;
        String pageCid = video.cid;

        String recommendCid = getCurrentDefinitionKey();
        DTReportInfo reportInfo = video.dtReportInfo;
        String recommendType = reportInfo == null
                ? null
                : encodeReportData(reportInfo.reportData);
        pending = new RecommendPlayInfo(pageCid);
        pending.setRecommendVid(recommendVid);
        pending.setPageCid(recommendCid);
        pending.setRecommendType(recommendType);
    }

    /**
     * recommendCid is fixed at construction and used as the match key; recommendVid has no getter
     * and appears only in toString.
     */
    public static class RecommendPlayInfo {
        public final String recommendCid;
        private String recommendVid;
        private String pageCid;
        private String recommendType;

        public RecommendPlayInfo(String cid) {
            this.recommendCid = cid;
        }

        public String getPageCid() {
            return pageCid;
        }

        public String getRecommendType() {
            return recommendType;
        }

        public void setPageCid(String pageCid) {
            this.pageCid = pageCid;
        }

        public void setRecommendType(String recommendType) {
            this.recommendType = recommendType;
        }

        public void setRecommendVid(String recommendVid) {
            this.recommendVid = recommendVid;
        }

        @Override
        public String toString() {
            return "RecommendEpisodePlayInfo{" +
                    "RecommendCid='" + recommendCid + '\'' +
                    ", RecommendVid='" + recommendVid + '\'' +
                    ", PageCid='" + pageCid + '\'' +
                    ", RecommendType='" + recommendType + '\'' +
                    '}';
        }
    }
}
