/*
 * A base for TV fragments that mirrors scroll, visibility and other events from its parent
 * fragment or activity into its own TVLifecycleRegistry, and that passes key events on to child
 * fragments. onCreate subscribes mLifecycleObserver to the nearest parent TVLifecycleOwner and
 * onDestroy removes it. onResume and onPause likewise add and remove this fragment as a key
 * listener on the nearest parent holder, so keys reach it only while it is resumed. Scrolling is
 * kept as an own flag and an inherited ("super") flag for both short and long scrolls, and the
 * start and end hooks fire only when the OR of each pair flips. trimMemory visits child fragments
 * before calling this fragment's onTrimMemory.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlivetv.uikit.UiIds;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle.Callback2;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle.EventType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle.State;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleDispatcher;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jq.ColorParser;

public abstract class TvBaseFragment extends ReportAndroidXFragment implements TVLifecycleOwner, FragmentKeyeventListener, FragmentKeyeventListenerHolder, IPageScrollListenerHolder {
    /**
     * Child fragments that registered for keys, in the order they registered. Duplicates are not
     * filtered, and removal drops only the first equal entry.
     */
    private final ArrayList<FragmentKeyeventListener> mFragmentKeyeventListeners = new ArrayList<>();
    /**
     * Checks the parent fragment first and falls back to the activity only when the parent is not
     * a holder. Returns null when neither is one, so callers must check for null.
     */
    private FragmentKeyeventListenerHolder getParentKeyeventListenerHolder() {
        FragmentKeyeventListenerHolder parentFragmentKeyeventHolder = null;

        Fragment fragment = getParentFragment();
        if (fragment instanceof FragmentKeyeventListenerHolder) {
            parentFragmentKeyeventHolder = (FragmentKeyeventListenerHolder) fragment;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof FragmentKeyeventListenerHolder) {
                parentFragmentKeyeventHolder = (FragmentKeyeventListenerHolder) activity;
            }
        }
        return parentFragmentKeyeventHolder;
    }

    @Override
    public void addFragmentKeyeventListener(final FragmentKeyeventListener listener) {
        mFragmentKeyeventListeners.add(listener);
    }

    @Override
    public void removeFragmentKeyeventListener(final FragmentKeyeventListener listener) {
        mFragmentKeyeventListeners.remove(listener);
    }

    /**
     * Same lookup order as getParentKeyeventListenerHolder, but for the owner whose lifecycle
     * events this fragment follows. Returns null for a top-level fragment in an activity that is
     * not an owner.
     */
    private TVLifecycleOwner getParentLifecycleOwner() {
        TVLifecycleOwner parentLifecycleOwner = null;

        Fragment fragment = getParentFragment();
        if (fragment instanceof TVLifecycleOwner) {
            parentLifecycleOwner = (TVLifecycleOwner) fragment;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof TVLifecycleOwner) {
                parentLifecycleOwner = (TVLifecycleOwner) activity;
            }
        }
        return parentLifecycleOwner;
    }

    @Override
    public boolean fragmentHasFocus() {
        // Returns false before the view is created and after it is destroyed. Otherwise focus
        // counts if this view tree has it or any registered child reports it.
        if (getView() == null) {
            return false;
        }
        if (getView().hasFocus()) {
            return true;
        }
        for (FragmentKeyeventListener l : mFragmentKeyeventListeners) {
            if (l.fragmentHasFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first child that reports focus gets the key. If it does not consume it, the
        // loop stops without asking later children. Example: A unfocused, B focused and returning
        // false, C focused: A is skipped, B is tried, C is never asked, and the result is false.
        for (FragmentKeyeventListener l : mFragmentKeyeventListeners) {
            if (!l.fragmentHasFocus()) {
                continue;
            }
            if (l.dispatchKeyEvent(event)) {
                return true;
            } else {
                break;
            }
        }
        return false;
    }

    public interface OnChangeBackgroundListener {
        /**
         * 设置当前页面背景图片
         *
         * @param imageUrl 图片资源的 url
         */
        void onChangeBackground(String imageUrl);

        /**
         * 设置前景图
         *
         * @param imageUrl 图片资源的 url
         * @param alpha    透明度
         */
        void onChangeForeground(String imageUrl, int alpha);

        /**
         * 设置背景图片的 Drawable
         *
         * @param drawable 需要设置的背景图片 Drawable
         */
        void onChangeBackground(Drawable drawable);
    }

    public static final String LOG_TAG = "TVFragment";

    protected OnChangeBackgroundListener mOnChangeBackgroundListener;

    public void setOnChangeBackgroundListener(OnChangeBackgroundListener listener) {
        mOnChangeBackgroundListener = listener;
    }

    /**
     * 供派生类使用, 当 fragment 变为可见的时候被调用
     * 注意：此方法只能被 {@link TvBaseFragment} 内部调用
     */
    public void onShow() {
    }

    /**
     * 供派生类使用，当 fragment 变为不可见的时候被调用
     * 注意：此方法只能被 {@link TvBaseFragment} 内部调用
     */
    public void onHide() {
    }

    public void onLongScrollStart() {
    }

    public void onLongScrollEnd() {
    }

    public void onScrollStart() {
    }

    public void onTrimMemory(int level) {
    }

    /**
     * 滚动结束的时候需要调用这个方法来收尾
     */
    public void onScrollEnd() {
        // Clears only the own long-scroll flag, so onLongScrollEnd fires here only if the
        // inherited long flag is also false. ON_SCROLLING_END then goes to observers of this
        // fragment's registry.
        setLongScrolling(false);
        TVLifecycleDispatcher.dispatch(mLifecycleRegistry, EventType.ON_SCROLLING_END);
    }

    /**
     * Subclasses return false to keep ON_ACTIVITY_RESULT from the parent out of this fragment's
     * registry.
     */
    protected boolean isNeedHandleOnActivityResultEvent() {
        return true;
    }

    /**
     * Filters parent events before mLifecycleObserver acts on them. The scroll types, ON_SHOW,
     * ON_HIDE, ON_WINDOWFOCUS_CHANGED and ON_ANY always pass. ON_ACTIVITY_RESULT passes only if
     * isNeedHandleOnActivityResultEvent agrees. Every other type is dropped.
     */
    public boolean isNeedForward(Callback2 callback2) {
        boolean forward = false;
        switch (callback2.getType()) {
            case ON_SCROLLING_START:
            case ON_SCROLLING_END:
            case ON_LONG_SCROLLING_START:
            case ON_SHOW:
            case ON_HIDE:
            case ON_WINDOWFOCUS_CHANGED:
            case ON_ANY:
                forward = true;
                break;
            case ON_ACTIVITY_RESULT:
                forward = isNeedHandleOnActivityResultEvent();
                break;
            default:
                break;
        }
        return forward;
    }

    /**
     * Package-private path that puts an event straight into this fragment's registry without the
     * isNeedForward filter.
     */
    void handleLifecycleEvent(Callback2 callback2) {
        mLifecycleRegistry.dispatchEvent(callback2);
    }

    protected void addObserverToActivity() {
        TVLifecycleOwner owner = getParentLifecycleOwner();
        if (owner != null) {
            // Copies the parent's scrolling state before subscribing. A fragment created during a
            // scroll therefore starts with its inherited flag set and does not wait for the next
            // ON_SCROLLING_START.
            setSuperScrolling(owner.isScrolling());
            owner.getTVLifecycle().addObserver(mLifecycleObserver);
        }
    }

    protected void removeObserverToActivity() {
        TVLifecycleOwner owner = getParentLifecycleOwner();
        if (owner != null) {
            owner.getTVLifecycle().removeObserver(mLifecycleObserver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing after super.onCreate, and unsubscribing in onDestroy before super.onDestroy,
        // keeps the observer attached for the fragment's whole life. The parent's registry then
        // holds no observer of a destroyed fragment.
        addObserverToActivity();
    }

    @Override
    public void onDestroy() {
        removeObserverToActivity();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Passes the root view, UiIds.FIRST_ID and this fragment to ColorParser.itemCallback.
        // onDestroyView passes null for this id and two more.
        ColorParser.itemCallback(rootView, UiIds.FIRST_ID, this);
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // 解除泛色对 UI 资源的引用
        if (rootView != null) {
            ColorParser.itemCallback(rootView, UiIds.FIRST_ID, null);
            ColorParser.itemCallback(rootView, UiIds.THIRD_ID, null);
            ColorParser.itemCallback(rootView, UiIds.SECOND_ID, null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, and onResume re-registers after super.onResume. Key
        // events from the parent therefore reach this fragment only while it is resumed.
        FragmentKeyeventListenerHolder fragmentKeyeventListenerHolder = getParentKeyeventListenerHolder();
        if (fragmentKeyeventListenerHolder != null) {
            fragmentKeyeventListenerHolder.removeFragmentKeyeventListener(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentKeyeventListenerHolder fragmentKeyeventListenerHolder = getParentKeyeventListenerHolder();
        if (fragmentKeyeventListenerHolder != null) {
            fragmentKeyeventListenerHolder.addFragmentKeyeventListener(this);
        }
    }

    @Nullable
    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return mScrollListener;
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        mScrollListener = listener;
    }

    protected OnPageScrollListener mScrollListener;

    /**
     * Own scroll flag, set through setScrolling. mSupperScrolling is the inherited flag, driven by
     * the parent's ON_SCROLLING_START and ON_SCROLLING_END.
     */
    private boolean mScrolling = false;
    private boolean mSupperScrolling = false;
    /**
     * Own and inherited long-scroll flags. They combine by OR, like the short pair.
     */
    private boolean mLongScrolling = false;
    private boolean mSuperLongScrolling = false;
    /**
     * Created once and returned by getTVLifecycleOwnerRef, so every caller gets the same reference
     * object.
     */
    private WeakReference<TVLifecycleOwner> mRef = new WeakReference<>(this);
    @Override
    public boolean isScrolling() {
        return mScrolling || mSupperScrolling;
    }

    public boolean isSuperScrolling() {
        return mSupperScrolling;
    }

    public boolean isSuperLongScrolling() {
        return mSuperLongScrolling;
    }

    @Override
    public boolean isLongScrolling() {
        return mLongScrolling;
    }

    @Override
    public WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef() {
        return mRef;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        // The start and end hooks fire only when the combined isScrolling value flips. Example:
        // the inherited flag is true, so setScrolling(true) changes mScrolling but fires nothing.
        // Later setSuperScrolling(false) also fires nothing, and only setScrolling(false) calls
        // onScrollEnd.
        boolean old = isScrolling();
        if (mScrolling == scrolling) {
            return;
        }
        if (TVCommonLog.isLogEnable(1) && TVCommonLog.isDebug()) {
        }
        mScrolling = scrolling;
        if (old != isScrolling()) {
            if (isScrolling()) {
                onScrollStart();
            } else {
                onScrollEnd();
            }
        }
    }

    protected void setSuperScrolling(boolean superScrolling) {
        if (mSupperScrolling == superScrolling) {
            return;
        }
        TVCommonLog.i(LOG_TAG, "setSuperScrolling " + superScrolling);
        // The combined value is read before the inherited flag changes, so a parent scroll that
        // starts while this fragment already scrolls on its own calls onScrollStart no second
        // time.
        boolean old = isScrolling();
        mSupperScrolling = superScrolling;
        if (old != isScrolling()) {
            if (isScrolling()) {
                onScrollStart();
            } else {
                onScrollEnd();
            }
        }
    }

    public void setSuperLongScrolling(boolean superLongScrolling) {

        if (mSuperLongScrolling == superLongScrolling) {
            return;
        }
        // Long-scroll hooks follow the OR of the inherited and own long flags. Example: own long
        // true, inherited set true: no callback; inherited back to false: still none, until own
        // long also clears.
        boolean old = mSuperLongScrolling || mLongScrolling;

        mSuperLongScrolling = superLongScrolling;
        boolean newScrolling = mSuperLongScrolling || mLongScrolling;
        if (old != newScrolling) {
            if (newScrolling) {
                onLongScrollStart();
            } else {
                onLongScrollEnd();
            }
        }
    }

    public void setLongScrolling(boolean longScrolling) {

        if (mLongScrolling == longScrolling) {
            return;
        }
        boolean old = mSuperLongScrolling || mLongScrolling;

        mLongScrolling = longScrolling;
        boolean newScrolling = mSuperLongScrolling || mLongScrolling;
        if (old != newScrolling) {
            if (newScrolling) {
                onLongScrollStart();
            } else {
                onLongScrollEnd();
            }
        }
    }

    /**
     * Built from this fragment and its AndroidX Lifecycle during field initialisation, after the
     * superclass constructor has run. It exists before onCreate subscribes or dispatches anything.
     */
    public final TVLifecycleRegistry mLifecycleRegistry = new TVLifecycleRegistry(this, getLifecycle());

    @Override
    public TVLifecycle getTVLifecycle() {
        return mLifecycleRegistry;
    }

    private TvLifecycleObserver mTestLifecycleObserver = new TvLifecycleObserver() {
        @Override
        public boolean isIgnoreAddingStates() {
            return false;
        }

        @Override
        public void onStateChanged(TVLifecycleOwner owner, Callback2 callback) {
            TVCommonLog.i(LOG_TAG, "onStateChanged " + callback.getType() + " owner:" + owner);
        }
    };

    /**
     * Turns parent events into this fragment's state. Scroll events set the inherited flags.
     * ON_SHOW and ON_HIDE go on only when this fragment itself is visible and in the matching
     * state. Every other passing event goes straight to this fragment's registry.
     */
    private TvLifecycleObserver mLifecycleObserver = new TvLifecycleObserver() {
        @Override
        public boolean isIgnoreAddingStates() {
            return false;
        }

        @Override
        public void onStateChanged(TVLifecycleOwner owner, Callback2 callback) {
            if (!isNeedForward(callback)) {
                return;
            }
            switch (callback.getType()) {
                case ON_SCROLLING_START: {
                    setSuperScrolling(true);
                    break;
                }
                case ON_SCROLLING_END: {
                    // Clears the inherited long flag before the short one, so onLongScrollEnd runs
                    // before onScrollEnd.
                    setSuperLongScrolling(false);
                    setSuperScrolling(false);
                    break;
                }
                case ON_LONG_SCROLLING_START: {
                    setSuperLongScrolling(true);
                    break;
                }
                case ON_SHOW:
                    // Needs both the visible hint and RESUMED. onShow runs before observers get
                    // ON_SHOW, while in ON_HIDE below observers get the event before onHide runs.
                    if (isShow() && mLifecycleRegistry.getCurrentState() == State.RESUMED) {
                        onShow();
                        mLifecycleRegistry.dispatchEvent(callback);
                    }
                    break;
                case ON_HIDE:
                    if (isShow() && mLifecycleRegistry.getCurrentState() == State.SHOWED) {
                        mLifecycleRegistry.dispatchEvent(callback);
                        onHide();
                    }
                    break;
                default:
                    mLifecycleRegistry.dispatchEvent(callback);
                    break;
            }

        }
    };

    @Override
    public boolean isShow() {
        // Visibility is the fragment's user-visible hint, which Fragment keeps true unless
        // something sets it false.
        return getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super stores the new one, so only a real change acts.
        // false→true while RESUMED runs onShow, then dispatches ON_SHOW. true→false while SHOWED
        // dispatches ON_HIDE, then runs onHide. A change in any other state only stores the hint.
        boolean old = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (old != isVisibleToUser) {
            if (isVisibleToUser && getTVLifecycle().getCurrentState() == State.RESUMED) {
                onShow();
                TVLifecycleDispatcher.dispatch(mLifecycleRegistry, EventType.ON_SHOW);
            } else if (!isVisibleToUser && getTVLifecycle().getCurrentState() == State.SHOWED) {
                TVLifecycleDispatcher.dispatch(mLifecycleRegistry, EventType.ON_HIDE);
                onHide();
            }
        }
    }

    public final void trimMemory(int level) {
        // Not added means nothing is done, which also keeps getChildFragmentManager from being
        // called on an unattached fragment, where it throws.
        if (!isAdded()) {
            return;
        }
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            // Children that are not TvBaseFragment are skipped. The others recurse, so the deepest
            // descendants trim first and this fragment's onTrimMemory runs last.
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof TvBaseFragment) {
                    TvBaseFragment f = (TvBaseFragment) fragment;
                    f.trimMemory(level);
                }
            }
        }
        onTrimMemory(level);
    }

}
