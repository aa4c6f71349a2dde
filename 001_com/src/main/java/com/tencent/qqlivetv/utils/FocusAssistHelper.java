/*
 * Collects focus candidates after each focus change inside a container, filters and sorts them,
 * and hands them to a listener. A global focus listener records the newest focused view and posts
 * doScroll on the main thread 20 ms later, cancelling any pending post, so a burst of focus
 * changes yields one pass. doScroll asks FocusListCallback to fill a list, drops views outside the
 * container, lets PlayFocusFinder sort the rest with the current duration, and passes the result
 * to FocusCandidatesCallback.
 */
package com.tencent.qqlivetv.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点搜索的辅助工具：焦点变化后收集候选view，并交给焦点查找器预处理。
 */
public class FocusAssistHelper {
    private final ViewGroup container;
    /**
     * Holds the last non-null focus and is never cleared, so doScroll works on the latest focus
     * even if focus has since moved out of the container.
     */
    private View focusedView; // 总是更新为最新的view

    /**
     * Zero or negative means unset; doScroll replaces it with DEFAULT_SCROLL_DURATION the first
     * time it runs.
     */
    private int focusDuration;
    private final PlayFocusFinder scrollManager;
    private final FocusListCallback candidatesCallback; // 焦点候选回调
    private FocusCandidatesCallback focusCallback;
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = this::onGlobalFocusChanged;
    private final Runnable scrollRunnable = this::doScroll;
    static final int DEFAULT_SCROLL_DURATION = 130;

    /**
     * 由回调方填充焦点候选view
     */
    public interface FocusListCallback {
        void onCandidates(List<View> views, int scrollDuration);
    }

    public FocusAssistHelper(FocusListCallback candidatesCallback, ViewGroup container) {
        this.candidatesCallback = candidatesCallback;
        this.container = container;
        // Removing the same listener instance first keeps it from being registered twice on this
        // observer.
        this.container.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        this.container.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        scrollManager = PlayFocusFinder.getInstance();
    }

    private void dispatchCandidates(List<View> candidates, int scrollDuration) {
        FocusListCallback cb = this.candidatesCallback;
        if (cb != null) {
            cb.onCandidates(candidates, scrollDuration);
        }
    }

    /**
     * 移除不属于容器的view
     */
    private void removeNonChildren(ViewGroup container, List<View> views) {
        // Walking from the end means remove(i) only shifts entries that have already been checked.
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (!ViewUtils.isMyChild(container, view)) {
                views.remove(i);
            }
        }
    }

    private void dispatchFocusView(View visibleView, ArrayList<View> candidates) {
        FocusCandidatesCallback cb = this.focusCallback;
        if (cb != null) {
            cb.onFocusCandidates(visibleView, candidates);
        }
    }

    public void scheduleScroll() {
        // This debounces the pass. For example, with focus changes at 0 ms and 10 ms, the first
        // post is cancelled and doScroll runs once at 30 ms with the second view.
        MainThreadUtils.removeCallbacks(scrollRunnable);
        MainThreadUtils.postDelayed(scrollRunnable, 20);
    }

    void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null) {
            return;
        }
        focusedView = newFocus;
        scheduleScroll();
    }

    void doScroll() {
        View focusedView = this.focusedView;
        if (focusedView == null) {
            return;
        }
        ArrayList<View> candidates = new ArrayList<>();
        // For example, with focusDuration 0, the stored value becomes 130 and stays that way for
        // later calls.
        if (this.focusDuration <= 0) {
            this.focusDuration = DEFAULT_SCROLL_DURATION;
        }
        final int duration = this.focusDuration;

        // 由回调填充候选view
        dispatchCandidates(candidates, duration);
        // 去除不在当前容器中的候选数据
        removeNonChildren(this.container, candidates);
        // 对候选数据进行预处理
        scrollManager.sortFocusables(this.container, focusedView, duration, candidates);
        // 通知焦点候选数据回调
        dispatchFocusView(focusedView, candidates);
    }

    public interface FocusCandidatesCallback {
        void onFocusCandidates(View visibleView, List<View> candidates);
    }

    /**
     * 将按键码转换为焦点方向，结果有效时保存。
     */
    public void setScrollDuration(int duration) {
        // Passes the argument through PlayFocusFinder.keyCodeToDirection and keeps the result only
        // when it is positive; otherwise the previous duration stays.
        final int the = PlayFocusFinder.keyCodeToDirection(duration);
        if (the > 0) {
            this.focusDuration = the;
        }
    }

    /**
     * Unlike the candidates callback, this one can be replaced or set to null at any time;
     * doScroll reads it once per pass.
     */
    public void setFocusCallback(FocusCandidatesCallback callback) {
        this.focusCallback = callback;
    }
}
