package com.tencent.qqlivetv.uikit.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;

/**
 * A BindListener implementation whose bind state callbacks only query the debug flag.
 *
 * @param <T> template of the whole view model
 */
public class LogStateChangedListener<T> implements BaseViewModel.BindListener<T> {
    @Override
    public void onPreData(BaseViewModel<T> baseViewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onBindAsync(BaseViewModel<T> baseViewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onUnbindAsync(BaseViewModel<T> baseViewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onBind(BaseViewModel<T> baseViewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onUnbind(BaseViewModel<T> baseViewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public boolean enableEnterEvent() {
        // Whether enter events are enabled is decided by ComponentEvents for this listener.
        return ComponentEvents.enableEnterEvent(this);
    }
}
