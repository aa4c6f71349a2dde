package app.ui.binding;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds an observable CSS colour to the focused subtitle colour of a circle-image component.
 */
public class BigVBinder<Component extends AbstractCircleImageComponent>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder = new ObservableBinder<>(this);

    private BigVBinder() {
    }

    public static <Component extends AbstractCircleImageComponent> BigVBinder<Component> create() {
        return new BigVBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableColor field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssObservableColor field, int fieldId) {
        if (field != null) {
            component.setFocusedSubtitleColor(field.get());
        }
    }
}
