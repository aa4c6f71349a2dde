package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 详情页（专辑）snapshot数据：snapshot版本、媒资属性、专辑基础信息和视频列表。
 * StyleResolver reads the version, the media attributes and the base info.
 */
public class CoverPageData {
    @SerializedName("version")
    public String version;

    @SerializedName("media_attrs")
    public List<KeyValueItem> mediaAttrs;

    @SerializedName("base_info")
    public CoverBaseInfo baseInfo;

    @SerializedName("video_list")
    public VideoListData videoList;
}
