/*
 * Gson model of one layout item: a cover id, three text fields, a background picture, an action
 * and two tag lists, each mapped from its JSON key.
 */
package channellayout;

import app.search.snapshot.ActionInfo;
import app.search.snapshot.ImageInfo2;
import app.search.snapshot.TagInfo2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewItem {
    @SerializedName("cover_id")
    public String coverId;
    @SerializedName("main_text")
    public String mainText;
    @SerializedName("secondary_text")
    public String secondaryText;
    /**
     * The field and the JSON key are both spelled thirdary, so incoming data must use that exact
     * key.
     */
    @SerializedName("thirdary_text")
    public String thirdaryText;
    @SerializedName("background_pic")
    public String backgroundPic;
    @SerializedName("action")
    public ActionInfo action;
    @SerializedName("ott_tags")
    public List<TagInfo2> ottTags;
    @SerializedName("tags")
    public List<ImageInfo2> tags;
}
