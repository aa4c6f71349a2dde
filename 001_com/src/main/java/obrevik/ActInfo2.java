/*
 * Gson model of one activity entry: the entry and activity ids, plus basic content and a content
 * string that SearchActInfo parses as JSON.
 */
package obrevik;

import com.google.gson.annotations.SerializedName;

public class ActInfo2 {

    @SerializedName("entry_id")
    public int entryId;
    @SerializedName("act_id")
    public int actId;
    @SerializedName("basic_content")
    public String basicContent;
    @SerializedName("content")
    public String content;

}
