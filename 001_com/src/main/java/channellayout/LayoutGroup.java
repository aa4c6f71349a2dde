/*
 * Gson model of one titled group holding the lines of a layout.
 */
package channellayout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LayoutGroup {
    @SerializedName("title")
    public String title;
    @SerializedName("lines")
    public List<LineLayout> lines;
}
