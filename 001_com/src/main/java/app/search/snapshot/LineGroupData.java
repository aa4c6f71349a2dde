package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分组中一行对应数据。
 *
 */
public class LineGroupData {
    /**
     * 标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 数据列表
     */
    @SerializedName("list")
    public List<PosterItem> items;
}
