/*
 * Gson-mapped menu item: id, name, an int has_target value, index type, a jump target and an
 * index_eng_tag string; absent ints stay 0.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

public class MenuItem2 {
    @SerializedName("str_id")
    public String id;
    @SerializedName("str_name")
    public String name;
    @SerializedName("has_target")
    public int hasTarget;
    @SerializedName("index_type")
    public int indexType;
    @SerializedName("st_target")
    public MenuTarget target;
    @SerializedName("index_eng_tag")
    public String engTag;
}
