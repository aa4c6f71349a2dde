/*
 * Gson-mapped jump target holding an int type, an int next type and a next parameter string.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

public class MenuTarget {
    @SerializedName("type")
    public int type;
    @SerializedName("next_type")
    public int nextType;
    @SerializedName("str_next_param")
    public String nextParam;
}
