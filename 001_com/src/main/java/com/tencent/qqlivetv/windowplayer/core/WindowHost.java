package com.tencent.qqlivetv.windowplayer.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.view.MediaPlayerRootView;

/**
 * The place of one player module in the player's root view: the module's name and index, and the
 * view the module's presenter loads into it, either a layout inflated on demand or a view (or view
 * stub) of the root found by its id.
 */
public class WindowHost {
    private static final String TAG = "WindowHost";

    private final String moduleName;
    private final ViewGroup parent;
    private int index;
    private View contentView;

    public WindowHost(String moduleName, ViewGroup parent, int index) {
        this.moduleName = moduleName;
        this.parent = parent;
        this.index = index;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ViewGroup getParentView() {
        return parent;
    }

    public Context getContext() {
        return parent.getContext();
    }

    /**
     * Loads the module's view from a layout resource, or, for a view id, takes that view of the
     * root view, inflating it first when it is a ViewStub. A view loaded before is replaced.
     */
    public View inflate(int resId) {
        String type;
        try {
            type = parent.getResources().getResourceTypeName(resId);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "inflate: unknown resource " + resId + " of " + moduleName);
            return null;
        }
        View view;
        if ("layout".equals(type)) {
            view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            removeContentView(contentView);
            if (parent instanceof MediaPlayerRootView) {
                ((MediaPlayerRootView) parent).addModuleView(view, this);
            } else {
                parent.addView(view, Math.min(Math.max(index, 0), parent.getChildCount()));
            }
        } else {
            view = parent.findViewById(resId);
            if (view instanceof ViewStub) {
                view = ((ViewStub) view).inflate();
            }
        }
        contentView = view;
        return view;
    }

    public View inflateLayout(int resId) {
        return inflate(resId);
    }

    public View setLayout(int resId) {
        return inflate(resId);
    }

    public View bindLayout(int resId) {
        return inflate(resId);
    }

    public View setLayoutId(int resId) {
        return inflate(resId);
    }

    public View loadLayout(int resId) {
        return inflate(resId);
    }

    public View setLayoutResId(int resId) {
        return inflate(resId);
    }

    public View setLayoutRes(int resId) {
        return inflate(resId);
    }

    public View inflateStub(int resId) {
        return inflate(resId);
    }

    public View inflateViewStub(int resId) {
        return inflate(resId);
    }

    public View inflateView(int resId) {
        return inflate(resId);
    }

    public View b(int resId) {
        return inflate(resId);
    }

    public View getView() {
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getInflatedView() {
        return contentView;
    }

    public View getModuleView() {
        return contentView;
    }

    public View getLayoutView() {
        return contentView;
    }

    public View e() {
        return contentView;
    }

    /**
     * Takes a view loaded elsewhere as this module's view, putting it into the root view when it
     * is not there yet.
     */
    public void setView(View view) {
        if (view != null && view.getParent() == null) {
            if (parent instanceof MediaPlayerRootView) {
                ((MediaPlayerRootView) parent).addModuleView(view, this);
            } else {
                parent.addView(view);
            }
        }
        contentView = view;
    }

    /**
     * Takes the view out of the root view; it stays this module's view only if it is another one.
     */
    public void removeContentView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view == contentView) {
            contentView = null;
        }
    }

    public boolean isAttachedTo(ViewParent viewParent) {
        return contentView != null && contentView.getParent() == viewParent;
    }

    public int getIndexInParent() {
        return contentView == null ? -1 : parent.indexOfChild(contentView);
    }

    @Override
    public String toString() {
        return "WindowHost{" + moduleName + ", index=" + index + "}";
    }
}
