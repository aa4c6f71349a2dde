/*
 * Gson-mapped response whose rank_list array holds the rank sections.
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RankListResponse {
    @SerializedName("rank_list")
    public ArrayList<RankSection> rankList;
}
