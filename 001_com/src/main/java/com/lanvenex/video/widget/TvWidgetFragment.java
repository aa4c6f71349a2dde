/*
 * Base fragment that adds a lazily created model lifecycle observer, an enabled flag that starts
 * false, and overridable hooks for key handling and data delivery.
 */
package com.lanvenex.video.widget;

import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;

import app.ui.BooleanStateNotifier;
import app.uikit.model.ModelGroupImpl;
import app.uikit.model.ModelLifecycleObserver;

public class TvWidgetFragment extends TvBaseFragment {
    private ModelLifecycleObserver tvLifecycleObserver;
    protected final BooleanStateNotifier enabledFlag = new BooleanStateNotifier(false);

    public ModelGroupImpl getTvLifecycleObserver() {
        // Created and added to the TV lifecycle on first use only, so later calls return the same
        // observer.
        if (tvLifecycleObserver == null) {
            ModelLifecycleObserver observer = new ModelLifecycleObserver();
            getTVLifecycle().addObserver(observer);
            tvLifecycleObserver = observer;
        }
        return tvLifecycleObserver;
    }

    public boolean isEnabledFlag() {
        return enabledFlag.isEnabled();
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag.setEnabled(enabledFlag);
    }

    public boolean isKeyEnabled(int keyCode) {
        // Every key is enabled unless a subclass narrows this.
        return true;
    }

    /**
     * Lets a page take a key code passed down by its host; a page handles none by default.
     */
    public boolean handleKeyCode(int keyCode) {
        return false;
    }

    public void onWidgetReady() {

    }

    public void onDataChanged(Object data) {

    }

    /**
     * Passes data through unchanged by default.
     */
    public Object transformData(Object data) {
        return data;
    }
}
