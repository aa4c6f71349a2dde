/*
 * Gson-mapped suggestion result holding the total_num count and the suggestions strings as two
 * separate JSON fields.
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchSuggestions {
    @SerializedName(value = "total_num")
    public int totalNum;

    @SerializedName("suggestions")
    public ArrayList<String> suggestions;
}
