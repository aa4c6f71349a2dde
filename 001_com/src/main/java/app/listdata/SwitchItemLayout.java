/*
 * Full-line item layout, since view type 1 makes isFullLine true. Its items are
 * CenteredLayoutHelper objects built with the focus flag.
 */
package app.listdata;

import app.search4.CenteredLayoutHelper;

public class SwitchItemLayout extends AbstractItemLayout {
    private final boolean hasFocus;

    public SwitchItemLayout(boolean hasFocus) {
        super(1);
        this.hasFocus = hasFocus;
    }

    @Override
    protected CenteredLayoutHelper createItem() {
        return new CenteredLayoutHelper(hasFocus);
    }
}
