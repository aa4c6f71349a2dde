/*
 * Always reports itself as focused, so TextView behaviour that depends on focus, such as marquee
 * scrolling, acts as if it had focus.
 */
package com.tencent.ads.view.ui;

import android.content.Context;
import android.widget.TextView;

class FocusedTextView extends TextView {
    FocusedTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
