/*
 * Holds an expanded flag and a list of strings; setItems keeps the caller's list reference, not a
 * copy.
 */
package app.netinfo;

import java.util.ArrayList;
import java.util.List;

public class ListState {
    private boolean expanded;
    private List<String> items = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
