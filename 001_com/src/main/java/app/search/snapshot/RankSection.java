/*
 * Gson-mapped rank section: a title plus the LineGroupData entries found under the JSON key
 * "list".
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankSection {
    @SerializedName("title")
    public String title;

    @SerializedName("list")
    public List<LineGroupData> list;
}
