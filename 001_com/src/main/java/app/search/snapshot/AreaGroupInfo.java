package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import channellayout.LayoutGroup;

import java.util.ArrayList;

/**
 * Gson model of a search result snapshot: the result title and its layout groups under "areas".
 */
public class AreaGroupInfo {
    @SerializedName("title")
    public String title;

    @SerializedName("areas")
    public ArrayList<LayoutGroup> areas;
}
