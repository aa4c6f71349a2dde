/*
 * No-op hook for marking a ComponentLayout item selected or unselected.
 */
package app.ui.component;

import layout.ComponentLayout;

public final class ListViewHelper {

    // 默认空实现
    public static void setItemSelected(ComponentLayout layout, boolean selected) {
    }
}
