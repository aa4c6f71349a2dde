package binder;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import slot.DrawableHolder;

/**
 * Binds a CSS network drawable (the nine-patch title mask / highlight frame of the card style) to
 * the poster's highlight drawable.
 */
public class MarkBinder<Component extends DrawableHolder>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder = new ObservableBinder<>(this);

    private MarkBinder() {
    }

    public static <Component extends DrawableHolder> MarkBinder<Component> create() {
        return new MarkBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssNetworkDrawable field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable field, int fieldId) {
        if (field != null) {
            component.setHighlightDrawable(field.getDrawable());
        }
    }
}
