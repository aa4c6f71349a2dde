/*
 * Abstract base for a content view tied to a parent ViewGroup. The constructor stores the context
 * and parent, then calls getContentView and passes its result to initViews. These calls run before
 * the subclass's field initializers and constructor body, so those overrides must not rely on
 * subclass fields.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.model.sports.bean.MatchDetail;

public abstract class BaseContentView {

    protected Context mContext;
    protected ViewGroup mParentView;

    public BaseContentView(Context context, ViewGroup parent) {
        this.mContext = context;
        this.mParentView = parent;
        initRootView();
    }

    private void initRootView() {
        View contentView = getContentView(mParentView);
        initViews(contentView);
    }

    protected abstract View getContentView(ViewGroup parent);

    protected abstract void initViews(View root);

    public Context getContext() {
        return mContext;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the result is
     * assigned.
     */
    protected <T> T getView(View root, int id) {
        return (T) root.findViewById(id);
    }

    protected abstract void updateContentView(MatchDetail matchDetail);

}
