package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

/**
 * 视频item信息。
 *
 */
public class VideoItem2 {

    /**
     * 视频id
     */
    @SerializedName("vid")
    public String videoId;

    /**
     * 视频标题。
     */
    @SerializedName("title")
    public String title;
    /**
     * 视频横图。
     */
    @SerializedName("img_url")
    public String imgUrl;

    /**
     * 时长。
     */
    @SerializedName("duration")
    public String duration;
}
