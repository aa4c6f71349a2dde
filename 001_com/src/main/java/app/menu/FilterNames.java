/*
 * Gson-mapped pair of a view name and a post name.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

public class FilterNames {
    @SerializedName("str_view_name")
    public String viewName;
    @SerializedName("str_post_name")
    public String postName;
}
