package com.tencent.qqlivetv.arch.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * The home navigation tips view: made from layout_home_navigation_tips for the given parent, and
 * dropped from its parent when unbound from the page that showed it.
 */
public class NavigationTipsViewModel {
    private View rootView;

    public void initView(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_navigation_tips, parent, false);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Removes the tips view from the page; the view model is not used again afterwards.
     */
    public void unbind(TVLifecycleOwner owner) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
