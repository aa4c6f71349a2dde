/*
 * Unit with a caller-chosen view type that always reports itself as focused.
 */
package app.refresh;

import app.data.DataNode;

public class PlaceholderItem extends ViewTypeUnit {
    public PlaceholderItem(DataNode owner, int type) {
        super(owner, type);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
