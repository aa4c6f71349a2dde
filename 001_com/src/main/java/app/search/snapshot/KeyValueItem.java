/*
 * Gson-mapped pair of strings read from the JSON keys "name" and "value".
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

public class KeyValueItem {
    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "value")
    public String value;
}
