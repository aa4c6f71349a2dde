/*
 * Gson target holding the layout groups read from the JSON key areas.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

import channellayout.LayoutGroup;

import java.util.ArrayList;

public class AreaConfig {
    @SerializedName("areas")
    public ArrayList<LayoutGroup> areas;
}
