/*
 * Builds one view per fragment on demand: the first getOrCreateView call creates it and runs the
 * postCreateView hook, and later calls return the cached view.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseFragment<V extends View> {
    @Nullable
    private V mView;


    @NonNull
    public final V getOrCreateView(@NonNull Context context) {
        // getView stays null until this has run once.
        if (mView == null) {
            mView = onCreateView(context);
            postCreateView(mView);
        }

        return mView;
    }

    /**
     * Runs once, right after the view is created.
     */
    @CallSuper
    protected void postCreateView(@NonNull V view) {

    }
    @NonNull
    protected abstract V onCreateView(@NonNull Context context);

    @Nullable
    public final V getView() {
        return mView;
    }

}
