/*
 * A bind listener built with a tag whose four bind and unbind callbacks only call
 * TVCommonLog.isDebug() and leave the view model untouched. The enter-event and pre-data hooks
 * pass the listener itself to ComponentEvents, the same way ModelDelegateListener does.
 */
package app.uikit.model;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;

/**
 * 带标签的ViewModel绑定监听器
 */
public class TagListener<T> implements BaseViewModel.BindListener<T> {
    private final String tag;

    public TagListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onBind(BaseViewModel viewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onBindAsync(BaseViewModel viewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onUnbind(BaseViewModel viewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        TVCommonLog.isDebug();
    }

    @Override
    public boolean enableEnterEvent() {
        // The listener instance itself is what ComponentEvents receives, not the tag.
        return ComponentEvents.enableEnterEvent(this);
    }

    @Override
    public void onPreData(BaseViewModel viewModel) {
        ComponentEvents.onPreData(this, viewModel);
    }
}
