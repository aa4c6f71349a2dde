/*
 * Forwards long-scrolling start and stop to a TvWidgetFragment through a weak reference, so the
 * listener does not keep the fragment reachable; once the fragment is collected, both calls do
 * nothing.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.video.widget.TvWidgetFragment;

import java.lang.ref.WeakReference;

public class WeakLongScrollListener implements LongPressScrollHelper.LongScrollListener {
    private WeakReference<TvWidgetFragment> listenerRef;
    public WeakLongScrollListener(TvWidgetFragment fragment) {
        listenerRef = new WeakReference<TvWidgetFragment>(fragment);
    }
    @Override
    public void onLongScrollingStop() {
        TvWidgetFragment fragment =  listenerRef.get();
        if (fragment != null)
            fragment.setLongScrolling(false);
    }

    @Override
    public void onLongScrollingStart() {
        TvWidgetFragment fragment =  listenerRef.get();
        if (fragment != null)
            fragment.setLongScrolling(true);
    }
}
