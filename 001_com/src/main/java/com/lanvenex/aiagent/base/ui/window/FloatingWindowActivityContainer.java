/*
 * Hosts floating views inside the content view of the current top activity instead of a system
 * window; removal and relayout go through whatever parent the view has.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.ui.utils.ActivityLifecycleHelper;

public class FloatingWindowActivityContainer implements IFloatingWindowContainer {
    public FloatingWindowActivityContainer() {

    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        Activity topActivity = ActivityLifecycleHelper.getTopActivity();
        ALog.i("FloatingWindowActivityContainer", "get top activity: " + topActivity);
        if (topActivity != null) {
            ViewGroup contentView = (ViewGroup) topActivity.findViewById(android.R.id.content);

            // Nothing is added when there is no top activity or content view, or when the view is
            // already a child, so repeated adds do nothing.
            if (contentView != null && contentView.indexOfChild(view) < 0) {
                contentView.addView(view, params);

                // Maximum Z draws the view above its siblings in the content view on Lollipop and
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setZ(Float.MAX_VALUE);
                }
            }
        }
    }

    @Override
    public void removeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).updateViewLayout(view, params);
        }
    }
}
