/*
 * Groups the content binder and the network-drawable status binder that each subclass shares. bind
 * hands both of them the same view model and style. attachComponent gives this binder and both
 * child binders one target component.
 */
package app.ui.holder;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.ui.binding.ImageCardBinder;

/**
 * 基础组件binder
 *
 */
public class BaseComponentBinder<Component extends TVBaseComponent, Data>
    extends ComponentDataBinder<Component, Data> {

    private final ImageCardBinder<Component> contentBinder = ImageCardBinder.create();
    private final NetworkDrawableBinder<Component> statusBinder = NetworkDrawableBinder.create();


    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        contentBinder.bind(vm, cssInfo);
        statusBinder.bindInfo(vm, cssInfo);
    }

    public void attachComponent(Component target) {
        super.setComponent(target);
        contentBinder.setComponent(target);
        statusBinder.setComponent(target);
    }

}
