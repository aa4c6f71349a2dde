package app.uikit.model;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;

/**
 * An adapter between {@link UiModel} and {@link BaseViewModel}
 */
public class ComponentModelAdapter implements UiModel {

    private final BaseViewModel component;
    private final ListenerProxy listenerHolder;

    public ComponentModelAdapter(BaseViewModel component, ListenerProxy holderProxy) {
        this.component = component;
        this.listenerHolder = holderProxy;
    }

    /**
     * 验证是否为相同
     * @param model 对应的 {@link UiModel}
     * @return 是否相同
     */
    @Override
    public boolean matchesModel(UiModel model) {
        return this == model
                || this.component == model
                || (model instanceof ComponentModelAdapter && ((ComponentModelAdapter) model).component == this.component);
    }

    /**
     * Apply the current page information to the component
     *
     * @param page   Page ID
     * @param uiType UI type
     * @param pageType Page type
     * @param pageTag  Page tag
     */
    @Override
    public void applyStyle(String page, UiType uiType, String pageType, String pageTag) {
        component.onSetupView(page, uiType, pageType, pageTag);
    }

    /**
     * 当不想继续处理的时候就调用其相应的函数
     */
    @Override
    public void unbindAsync() {
        releaseHooks();
        // The async unbind runs only if the component was async-bound, so it never runs for a
        // component that was not bound.
        if (component.isBoundAsync()) {
            component.performAsyncUnbind();
        }
    }

    /**
     * 释放附加资源，此处无需释放
     */
    public void releaseHooks() {
    }

    @Override
    public void bind(TVLifecycleOwner owner) {
        // This guard makes repeated bind calls harmless: listeners are copied and the owner bound
        // only once per binding.
        if (!component.isBound()) {
            ListenerHelper.copyListener(listenerHolder, component);
            component.bind(owner);
        }
    }

    @Override
    public void bindAsync() {
        if (!component.isBoundAsync()) {
            component.bind(); // Only bind it once
        }
    }

    @Override
    public boolean isReady() {
        return component.isDataReady();
    }

    @Override
    public void unbind(TVLifecycleOwner owner) {
        releaseHooks();
        // Listeners are cleared and the owner unbound only while the component is still bound, so
        // a second unbind does nothing.
        if (component.isBound()) {
            ListenerHelper.clearListener(listenerHolder, component);
            component.unbind(owner);
        }
    }

    @Override
    public boolean isBlocked() {
        return GroupHelper.isLockedModel(this);
    }
}
