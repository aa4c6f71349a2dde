/*
 * Exit dialog recommendation, populated by Gson. Annotated fields map snake_case JSON keys.
 * getReportParams flattens the nested RecommendReport into the reportParams map on first use, and
 * RecommendTagImages groups up to four image tags.
 */
package app.recommend;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.model.recommendationview.RecommendationTag;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import app.search.snapshot.HomeSnapshotConverter;
import app.tagimage.ScaledImage;
import report.model.ItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>退出页推荐数据
 */
public class RecommendInfo2 {

    @SerializedName("cid")
    public String cid =  "";

    @SerializedName("pic")
    public String pic = "";

    @SerializedName("title")
    public String title = "";

    @SerializedName("second_title")
    public String secondTitle = "";

    @SerializedName("view_all_count")
    public String viewAllCount = "";

    /**
     * Holds ItemModel entries, which is a different element type from itemList's ItemInfo entries.
     */
    @SerializedName("item_info")
    public ArrayList<ItemModel> itemInfos;

    @SerializedName("report_items")
    public RecommendReport reportItems;

    @SerializedName("recommend_reason")
    public String recommendReason = "";

    @SerializedName("score")
    public String score = "";

    @SerializedName("publish_time")
    public String publishTime = "";

    @SerializedName("imgtag")
    public RecommendTagImages imgTag;

    @SerializedName("ott_imgtag")
    public List<OttTag> ottImgTag;

    @SerializedName("square_imgtag")
    public List<SquareTag> squareImgTag;

    /**
     * Primitive double, so it is 0.0 when the JSON key is absent.
     */
    @SerializedName("recommend_index")
    public double recommendIndex;

    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<ItemInfo> itemList = new ArrayList<>();

    /**
     * Cache filled by getReportParams. Once it is non-empty, it is returned without being rebuilt.
     */
    public HashMap<String, String> reportParams = new HashMap<>();

    // Read by the exit dialog's RecommendViewStrategy. Not annotated: Gson fills them only from
    // keys equal to their own names.
    public String videoId = "";

    public String newTitle = "";

    public String content = "";

    public String tips = "";

    public ScaledImage logo;

    public List<ScaledImage> tags;

    public String getVideoId() {
        return videoId;
    }


    public static class RecommendTagImages {
        @SerializedName("tag_1")
        public RecommendationTag tag1;

        @SerializedName("tag_2")
        public RecommendationTag tag2;

        @SerializedName("tag_3")
        public RecommendationTag tag3;

        @SerializedName("tag_4")
        public RecommendationTag tag4;

    }

    /**
     * Every field starts as "", so a key missing from the JSON still gives a non-null value in
     * getReportParams.
     */
    public static class RecommendReport {
        @SerializedName("algorithm_id")
        public String algorithmId = "";

        @SerializedName("bucket_id")
        public String bucketId = "";

        @SerializedName("rec_scene")
        public String recScene = "";

        @SerializedName("tag_id")
        public String tagId = "";

        @SerializedName("type")
        public String type = "";

        @SerializedName("CMSid")
        public String cmsId = "";

        @SerializedName("activity_scene")
        public String activityScene = "";
    }

    public HashMap<String, String> getReportParams() {
        if (reportItems != null) {
            // Because of the isEmpty check, the copy happens at most once. Later changes to
            // reportItems are not reflected, and nothing is copied if the map already holds
            // entries. Example: a first call with algorithmId "a1" stores algorithm_id=a1 plus six
            // more keys; later calls return that same map.
            if (reportParams.isEmpty()){
                reportParams.put("algorithm_id", reportItems.algorithmId);
                reportParams.put("bucket_id", reportItems.bucketId);
                reportParams.put("rec_scene", reportItems.recScene);
                reportParams.put("tag_id", reportItems.tagId);
                reportParams.put("type", reportItems.type);
                reportParams.put("CMSid", reportItems.cmsId);
                reportParams.put("activity_scene", reportItems.activityScene);
            }
        }

        // When reportItems is null, the map is returned as it stands, which is empty unless a
        // caller filled it.
        return reportParams;
    }

}
