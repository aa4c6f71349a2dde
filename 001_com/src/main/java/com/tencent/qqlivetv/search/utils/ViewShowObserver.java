package com.tencent.qqlivetv.search.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches registered views and calls their callback, with the value given at registration, each
 * time a view turns from not shown to shown on screen (attached, visible up its parents, and laid
 * out with a size). A view is watched until it is unregistered.
 */
public class ViewShowObserver {

    /**
     * Called on the main thread when a registered view has become shown.
     */
    public interface Callback<T> {
        void onViewShown(View view, T data);
    }

    private static final ViewShowObserver INSTANCE = new ViewShowObserver();

    private final Map<View, Watcher<?>> watchers = new HashMap<>();

    public static ViewShowObserver getInstance() {
        return INSTANCE;
    }

    /**
     * Registering a view again replaces its earlier value and callback. A view that is already shown
     * gets its callback after its next layout.
     */
    public <T> void register(View view, T data, Callback<T> callback) {
        if (view == null || callback == null) {
            return;
        }
        unregister(view);
        Watcher<T> watcher = new Watcher<>(view, data, callback);
        watchers.put(view, watcher);
        watcher.observer = view.getViewTreeObserver();
        watcher.observer.addOnGlobalLayoutListener(watcher);
        view.requestLayout();
    }

    public void unregister(View view) {
        if (view == null) {
            return;
        }
        Watcher<?> watcher = watchers.remove(view);
        if (watcher != null) {
            ViewTreeObserver observer = watcher.observer;
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(watcher);
            }
        }
    }

    private static boolean isShownOnScreen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static final class Watcher<T> implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View view;
        private final T data;
        private final Callback<T> callback;
        private boolean shown = false;
        private ViewTreeObserver observer;

        Watcher(View view, T data, Callback<T> callback) {
            this.view = view;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void onGlobalLayout() {
            if (view.isAttachedToWindow()) {
                observer = view.getViewTreeObserver();
            }
            boolean nowShown = isShownOnScreen(view);
            if (nowShown && !shown) {
                shown = true;
                callback.onViewShown(view, data);
            } else if (!nowShown) {
                shown = false;
            }
        }
    }
}
