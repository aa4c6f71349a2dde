/*
 * Gson model pairing a display title with an Action from the reply.
 */
package app.userrole;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;

public class TitleAction {
    @SerializedName("title")
    public String title;

    @SerializedName("action")
    public Action action;
}
