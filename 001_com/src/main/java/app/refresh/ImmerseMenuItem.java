/*
 * Unit of view type 26 that identifies itself by the fixed tag string returned from getTag.
 */
package app.refresh;

import app.data.DataNode;

public class ImmerseMenuItem extends ViewTypeUnit {
    public ImmerseMenuItem(DataNode owner) {
        super(owner, 26);
    }

    @Override
    public Object getTag() {
        return "list_data_tag.immerse_menu";
    }
}
