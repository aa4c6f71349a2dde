/*
 * Forwards a view model's bind lifecycle to one wrapped UiModel. The synchronous callbacks resolve
 * the lifecycle owner from the view model's reference and pass it on, while the async callbacks
 * forward with no arguments; the enter-event and pre-data hooks go to ComponentEvents.
 */
package app.uikit.model;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * 将ViewModel的绑定生命周期转发给{@link UiModel}
 */
public class ModelDelegateListener<T> implements BaseViewModel.BindListener<T> {
    private final UiModel model;

    public ModelDelegateListener(UiModel model) {
        this.model = model;
    }

    @Override
    public void onBind(BaseViewModel viewModel) {
        // The owner reference can yield null, and then the model is neither bound nor unbound
        // rather than being handed a null owner.
        TVLifecycleOwner owner = (TVLifecycleOwner) viewModel.getLifecycleOwnerRef().get();
        if (owner != null) {
            model.bind(owner);
        }
    }

    @Override
    public void onBindAsync(BaseViewModel viewModel) {
        model.bindAsync();
    }

    @Override
    public void onUnbind(BaseViewModel viewModel) {
        TVLifecycleOwner owner = (TVLifecycleOwner) viewModel.getLifecycleOwnerRef().get();
        if (owner != null) {
            model.unbind(owner);
        }
    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        model.unbindAsync();
    }

    @Override
    public boolean enableEnterEvent() {
        return ComponentEvents.enableEnterEvent(this);
    }

    @Override
    public void onPreData(BaseViewModel viewModel) {
        ComponentEvents.onPreData(this, viewModel);
    }
}
