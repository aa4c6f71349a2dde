package com.lanvenex.aiagent.base.ui.widget;

import android.view.View;

/**
 * Draws the focus highlight of a view: called when the view is set up and on each focus change.
 */
public interface FocusHighlightHandler {

    void onItemFocused(View view, boolean hasFocus);

    void onInitializeView(View view);
}
