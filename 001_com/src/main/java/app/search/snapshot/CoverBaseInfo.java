package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

/**
 * 专辑基础信息（详情页snapshot）。The fields carry the names of their counterparts in
 * VideoPlayControlInfo.
 */
public class CoverBaseInfo {
    @SerializedName("cover_id")
    public String coverId;

    @SerializedName("title")
    public String title;

    @SerializedName("image_url_hz")
    public String imageUrlHz;

    @SerializedName("pay_status")
    public int payStatus;

    @SerializedName("column_id")
    public String columnId;
}
