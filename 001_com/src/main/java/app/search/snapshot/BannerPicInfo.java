package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

/**
 * Banner图片信息。
 *
 */
public class BannerPicInfo {

    /**
     * 标题图片url
     */
    @SerializedName("title_pic")
    public String titlePic;

    /**
     * 背景图片url
     */
    @SerializedName("bg_pic")
    public String bgPic;

    /**
     * 左右背景图片url
     */
    @SerializedName("left_right_bg_pic")
    public String leftRightBgPic;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    public String startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    public String endTime;
}
