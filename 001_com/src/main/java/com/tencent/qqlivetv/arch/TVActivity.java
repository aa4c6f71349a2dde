package com.tencent.qqlivetv.arch;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleDispatcher;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.uikit.widget.FragmentKeyeventListener;
import com.tencent.qqlivetv.uikit.widget.FragmentKeyeventListenerHolder;

import app.uikit.model.ModelGroupImpl;
import app.uikit.model.ModelLifecycleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An activity with a TV lifecycle: besides the Android lifecycle it tells its observers when it
 * is shown or hidden, when its content starts or stops scrolling, when its window focus changes
 * and when a result comes back; and it passes key events on to the fragments registered with it.
 */
public abstract class TVActivity extends BaseActivity implements TVLifecycleOwner, FragmentKeyeventListenerHolder {
    private final TVLifecycleRegistry lifecycleRegistry = new TVLifecycleRegistry(this, getLifecycle());
    private final WeakReference<TVLifecycleOwner> ownerRef = new WeakReference<>(this);
    private final ArrayList<FragmentKeyeventListener> fragmentKeyeventListeners = new ArrayList<>();
    private boolean scrolling;
    private boolean longScrolling;
    private View contentView;
    private ModelLifecycleObserver tvLifecycleObserver;

    // region TVLifecycleOwner

    @Override
    public TVLifecycle getTVLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef() {
        return ownerRef;
    }

    /**
     * An activity is shown while it holds its window's focus.
     */
    @Override
    public boolean isShow() {
        return hasWindowFocus();
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean isLongScrolling() {
        return longScrolling;
    }

    /**
     * Observers hear ON_SCROLLING_START and ON_SCROLLING_END when the flag changes; the end of a
     * scroll also ends a long scroll.
     */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling == scrolling) {
            return;
        }
        this.scrolling = scrolling;
        if (scrolling) {
            onScrollStart();
            TVLifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_SCROLLING_START);
        } else {
            longScrolling = false;
            onScrollEnd();
            TVLifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_SCROLLING_END);
        }
    }

    public void setLongScrolling(boolean longScrolling) {
        if (this.longScrolling == longScrolling) {
            return;
        }
        this.longScrolling = longScrolling;
        if (longScrolling) {
            TVLifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_LONG_SCROLLING_START);
        }
    }

    protected void onScrollStart() {
    }

    protected void onScrollEnd() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TVLifecycle.Callback2 callback = TVLifecycle.Callback2.obtain();
        callback.setType(TVLifecycle.EventType.ON_WINDOWFOCUS_CHANGED);
        callback.addPayload(hasFocus);
        lifecycleRegistry.dispatchEvent(callback);
        TVLifecycle.Callback2.recycle(callback);
        // Gaining the window focus while resumed shows the page; losing it hides the page.
        TVLifecycle.State state = lifecycleRegistry.getCurrentState();
        if (hasFocus && state == TVLifecycle.State.RESUMED) {
            TVLifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_SHOW);
        } else if (!hasFocus && state == TVLifecycle.State.SHOWED) {
            TVLifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_HIDE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVLifecycle.Callback2 callback = TVLifecycle.Callback2.obtain();
        callback.setType(TVLifecycle.EventType.ON_ACTIVITY_RESULT);
        callback.addPayload(requestCode);
        callback.addPayload(resultCode);
        callback.addPayload(data);
        lifecycleRegistry.dispatchEvent(callback);
        TVLifecycle.Callback2.recycle(callback);
    }

    /**
     * The group of view models that follow this activity's TV lifecycle: bound on create, unbound
     * on destroy. Created lazily and registered once, as TvWidgetFragment does for fragments.
     */
    public ModelGroupImpl getTvLifecycleObserver() {
        if (tvLifecycleObserver == null) {
            ModelLifecycleObserver observer = new ModelLifecycleObserver();
            getTVLifecycle().addObserver(observer);
            tvLifecycleObserver = observer;
        }
        return tvLifecycleObserver;
    }

    // endregion

    // region fragment key events

    @Override
    public void addFragmentKeyeventListener(FragmentKeyeventListener listener) {
        if (!fragmentKeyeventListeners.contains(listener)) {
            fragmentKeyeventListeners.add(listener);
        }
    }

    @Override
    public void removeFragmentKeyeventListener(FragmentKeyeventListener listener) {
        fragmentKeyeventListeners.remove(listener);
    }

    /**
     * A registered fragment that holds the focus gets the key first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (FragmentKeyeventListener listener : new ArrayList<>(fragmentKeyeventListeners)) {
            if (listener.fragmentHasFocus() && listener.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // endregion

    // region content

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = findViewById(android.R.id.content);
        contentView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    public void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * The root view of the page's own content.
     */
    public View getContentView() {
        return contentView;
    }

    // endregion

    /**
     * The action id of the page, for launching and reporting; pages override it.
     */
    public int getActionId() {
        return 0;
    }

    /**
     * Extra information of the page for reports, pages override it.
     */
    public String getPageExtra() {
        return null;
    }

    /**
     * The page's details attached to a user feedback sent from it; pages add their own keys to
     * this map.
     */
    protected java.util.Map<String, String> getFeedBackPageExtraMap() {
        return new java.util.HashMap<>();
    }

    /**
     * Whether a child of the player's parent is left as it is when the player goes full screen:
     * a view that is gone takes no part.
     */
    public static boolean isIgnoredView(View view) {
        return view == null || view.getVisibility() == View.GONE;
    }

    public static boolean shouldIgnoreView(View view) {
        return isIgnoredView(view);
    }
}
