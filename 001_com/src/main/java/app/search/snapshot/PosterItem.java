/*
 * Gson-mapped poster entry with title, desc, pic strings, labels, tags and an action; snake_case
 * keys such as pic_vt and ott_tags map onto camelCase fields.
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosterItem {
    @SerializedName(value = "labels")
    public List<String> labels;

    @SerializedName(value = "action")
    public ActionInfo action;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "desc")
    public String desc;

    @SerializedName(value = "pic")
    public String pic;

    @SerializedName(value = "pic_vt")
    public String picVt;

    @SerializedName(value = "tags")
    public List<ImageInfo2> tags;

    @SerializedName(value = "ott_tags")
    public List<TagInfo2> ottTags;
}
