/*
 * Renders a logo-and-text button whose text color follows focus, and tracks whether the view is on
 * screen. While a lifecycle is attached, scroll and global-layout callbacks both run
 * checkVisibility. That check posts a SearchPlaceholder event on the event bus when the view goes
 * from off-screen or hidden to on-screen and visible. Both callbacks are removed on detach, before
 * the base detach runs.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.ButtonImageBinding;

import app.search5.SearchPlaceholder;

public class LogoTextViewModel9 extends TvViewModel<LogoTextViewInfo> {

    private ButtonImageBinding binding;
    /**
     * Result of the previous checkVisibility; it starts false, so the first check that finds the
     * view visible posts an event.
     */
    private boolean isVisibleOnScreen = false;

    /**
     * Kept as fields so the very same instances can be passed to the remove calls on detach.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVisibility();
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkVisibility();
        }
    };

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.logoTextItemLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Focused and normal colors are looked up from resource ids on every focus change.
        binding.textView.setTextColor(DrawableGetter.getColor(hasFocus ? ResourceIds.focusedTextColor : ResourceIds.normalTextColor));
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        getRootView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        getRootView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // Both listeners are removed before the base detach, so no visibility check runs once
        // detaching starts.
        getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachLifecycle(lifecycleOwner);
    }

    // 由不可见变为可见时发送 SearchPlaceholder 事件
    public void checkVisibility() {
        // Counts as visible only when ViewUtils places the root inside the screen and the root's
        // own visibility is VISIBLE.
        boolean isVisible = ViewUtils.isViewInsideScreen(getRootView()) && getRootView().getVisibility() == View.VISIBLE;

        // Posts only on a false-to-true change; for example, the sequence hidden, visible,
        // visible, hidden, visible posts two events.
        if (!isVisibleOnScreen && isVisible) {
            InterfaceTools.getEventBus().post(new SearchPlaceholder());
        }

        // Stored on every call, including false, which lets the next return to screen post again.
        isVisibleOnScreen = isVisible;
    }
}
