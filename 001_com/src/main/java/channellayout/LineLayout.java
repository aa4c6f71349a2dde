/*
 * Gson model of one layout line: its view type and the items it shows.
 */
package channellayout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineLayout {
    @SerializedName("line_view_type")
    public int lineViewType;
    @SerializedName("view_items")
    public List<ViewItem> viewItems;

}
