package app.ui.binding;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds a CSS network drawable to the tag drawable of a circle-image component.
 */
public class TagBinder<Component extends AbstractCircleImageComponent>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder = new ObservableBinder<>(this);

    private TagBinder() {
    }

    public static <Component extends AbstractCircleImageComponent> TagBinder<Component> create() {
        return new TagBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssNetworkDrawable field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable field, int fieldId) {
        if (field != null) {
            component.setTagDrawable(field.getDrawable());
        }
    }
}
