/*
 * Gson-mapped filter entry that pairs the names of one key with the names of its values.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterEntry {
    @SerializedName("st_filter_key")
    public FilterNames filterKey;
    @SerializedName("st_filter_value")
    public ArrayList<FilterNames> filterValues;
}
