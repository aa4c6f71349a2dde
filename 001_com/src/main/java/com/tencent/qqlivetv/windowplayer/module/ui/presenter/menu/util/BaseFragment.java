/*
 * Builds one view per fragment on demand. getOrCreateView creates it on the first call, runs
 * onViewCreated once, and then returns the cached view, ignoring later contexts; getView stays
 * null until then.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.content.Context;
import android.view.View;

public abstract class BaseFragment<V extends View> {

    protected V view;

    public final V getView() {
        return view;
    }

    public final V getOrCreateView(Context context) {
        if (view == null) {
            view = createView(context);
            onViewCreated(view);
        }
        return view;
    }

    protected abstract V createView(Context context);

    protected void onViewCreated(V view) {
    }

}
