/*
 * Shows a network-loaded drawable as a component's play icon. bindInfo follows the style's tag
 * drawable through an ObservableBinder, which calls onValueChanged when that drawable reports a
 * change.
 */
package app.ui.holder;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.widget.PlayableView;

/**
 * 对cssnetworkDrawable的绑定
 *
 */
public class NetworkDrawableBinder<Component extends PlayableView> extends ComponentHolder<Component>
    implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> drawableObserver = new ObservableBinder<>(
        this);

    /**
     * Instances come only from create(), which lets the generic type be inferred at the field
     * declaration.
     */
    private NetworkDrawableBinder() {}

    public static <Component extends PlayableView> NetworkDrawableBinder<Component> create() {
        return new NetworkDrawableBinder<>();
    }


    public void bindInfo(BaseViewModel<?> vm, ImageCard cssInfo) {
        drawableObserver.bindData(vm, cssInfo == null ? null : cssInfo.tagDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable field, int fieldId) {
        // A drawable that arrives while the component is playing is dropped, and this class does
        // not reapply it later; component must already be attached here.
        if (field != null && !component.isPlaying()) {
            component.setPlayIconDrawable(field.getDrawable());
        }
    }


}
