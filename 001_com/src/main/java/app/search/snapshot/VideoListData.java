package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * 视频列表数据。
 *
 */
public class VideoListData {

    /**
     * 视频列表
     */
    @SerializedName("videos")
    public List<VideoItem2> videos = Collections.emptyList();

    /**
     * 导航
     */
    @SerializedName("navigations")
    public List<String> navigations = Collections.emptyList();

    /**
     * 视频列表标题
     */
    @SerializedName("video_list_title")
    public String videoListTitle;

    /**
     * 视频列表ui信息
     */
    @SerializedName("video_ui_info")
    public int videoUiInfo;
}
