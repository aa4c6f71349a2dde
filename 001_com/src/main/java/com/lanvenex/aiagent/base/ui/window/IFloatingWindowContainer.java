/*
 * Hosts floating views: adding, removing and relaying them out with layout params.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.view.View;
import android.view.ViewGroup;

public interface IFloatingWindowContainer {

    void addView(View view, ViewGroup.LayoutParams params);

    void removeView(View view);

    void updateViewLayout(View view, ViewGroup.LayoutParams params);
}
