package app.ui.binding;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import menu.MenuItemColors;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds an observable CSS colour to the selected (checked) text colour of a menu item.
 */
public class ListBinder<Component extends MenuItemColors>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder = new ObservableBinder<>(this);

    private ListBinder() {
    }

    public static <Component extends MenuItemColors> ListBinder<Component> create() {
        return new ListBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableColor field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssObservableColor field, int fieldId) {
        if (field != null) {
            component.setSelectedTextColor(field.get());
        }
    }
}
