/*
 * Holds a public list of layout entries, read back through getItems.
 */
package app.response;

import ui.style.LayoutInfo;

import java.util.ArrayList;

public class ItemsHolder {
    public ArrayList<LayoutInfo> items;

    public ArrayList<LayoutInfo> getItems() {
        return items;
    }
}
