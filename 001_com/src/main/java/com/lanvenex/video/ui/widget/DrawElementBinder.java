/*
 * Tells the ElementHost under a view's root that the view was attached. bindAttachListener
 * registers one shared static listener and, for an already attached view, calls onViewAttached at
 * once, as no attach event will follow. findDrawElement gives null for a null view, and also when
 * the R.id.elementHostId view is missing or is not an ElementHost.
 */
package com.lanvenex.video.ui.widget;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.R;

public class DrawElementBinder {
    private static View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            onViewAttached(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public static ElementHost findDrawElement(View v) {
        if (v == null) {
            return null;
        }
        View view = v.findViewById(R.id.elementHostId);
        if (view != null && view instanceof ElementHost) {
            return (ElementHost) view;
        }
        return null;
    }

    public static void onViewAttached(View v) {
        ElementHost host = findDrawElement(v.getRootView());
        if (host != null) {
            host.onHostAttached();
        }
    }

    public static void bindAttachListener(View v) {
        // Removing first keeps one registration per view when bind is called again.
        v.removeOnAttachStateChangeListener(attachListener);
        v.addOnAttachStateChangeListener(attachListener);
        if (ViewCompat.isAttachedToWindow(v)) {
            onViewAttached(v);
        }
    }
}
