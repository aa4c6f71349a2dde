package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

/**
 * 角标信息。
 *
 */
public class TagInfo2 {
    /**
     * 图片链接
     */
    @SerializedName("picUrl")
    public String picUrl;
    /**
     * 角标宽度
     */
    @SerializedName("width")
    public int width;
    /**
     * 角标高度
     */
    @SerializedName("height")
    public int height;
    /**
     * 角标位置
     */
    @SerializedName("tagPos")
    public int tagPos;
}
