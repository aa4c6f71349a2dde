package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

/**
 * 图片信息。
 *
 */
public class ImageInfo2 {

    /**
     * 图片url
     */
    @SerializedName("url")
    public String url;

    /**
     * 图片宽度
     */
    @SerializedName("width")
    public int width;

    /**
     * 图片高度
     */
    @SerializedName("height")
    public int height;
}
