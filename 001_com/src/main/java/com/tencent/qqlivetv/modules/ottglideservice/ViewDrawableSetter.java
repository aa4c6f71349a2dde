package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly and applies drawables only while it is attached to a window.
 */
class ViewDrawableSetter<V extends View> extends DrawableSetterHolder {
    private final WeakReference<V> viewRef;

    ViewDrawableSetter(V view, DrawableSetter setter, DrawableTagSetter tagSetter) {
        super(setter, tagSetter);
        viewRef = new WeakReference<>(view);
    }

    @Override
    protected boolean isViewReady() {
        V view = viewRef.get();
        return view != null && ViewCompat.isAttachedToWindow(view);
    }
}
