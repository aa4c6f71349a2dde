package app.ui.binding;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import menu.MenuItemColors;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds an observable CSS colour to the focused text colour of a menu item.
 */
public class MenuBinder<Component extends MenuItemColors>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder = new ObservableBinder<>(this);

    private MenuBinder() {
    }

    public static <Component extends MenuItemColors> MenuBinder<Component> create() {
        return new MenuBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableColor field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssObservableColor field, int fieldId) {
        if (field != null) {
            component.setFocusedTextColor(field.get());
        }
    }
}
