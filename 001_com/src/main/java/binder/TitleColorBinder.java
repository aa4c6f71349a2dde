package binder;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import slot.TextAware;

/**
 * Binds an observable CSS colour to the poster's main (title) text colour.
 */
public class TitleColorBinder<Component extends TextAware>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder = new ObservableBinder<>(this);

    private TitleColorBinder() {
    }

    public static <Component extends TextAware> TitleColorBinder<Component> create() {
        return new TitleColorBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableColor field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssObservableColor field, int fieldId) {
        if (field != null && component != null) {
            component.setMainTextColor(field.get());
        }
    }
}
