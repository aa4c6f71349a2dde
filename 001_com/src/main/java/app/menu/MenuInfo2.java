/*
 * Gson-mapped wrapper around the menu item list stored under vec_menu.
 */
package app.menu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuInfo2 {
    @SerializedName("vec_menu")
    public ArrayList<MenuItem2> menus;
}
