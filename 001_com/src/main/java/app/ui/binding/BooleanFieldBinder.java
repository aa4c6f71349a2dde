package app.ui.binding;

import androidx.databinding.ObservableBoolean;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds an observable flag (the red dot shown) to the logo-text component's red dot; with no flag bound the dot keeps its state.
 */
public class BooleanFieldBinder<Component extends AbstractLogoTextComponent>
        extends ComponentHolder<Component> implements BindingCallback<ObservableBoolean> {

    private final ObservableBinder<ObservableBoolean> binder = new ObservableBinder<>(this);

    private BooleanFieldBinder() {
    }

    public static <Component extends AbstractLogoTextComponent> BooleanFieldBinder<Component> create() {
        return new BooleanFieldBinder<>();
    }

    public void bind(BaseViewModel<?> vm, ObservableBoolean field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(ObservableBoolean field, int fieldId) {
        if (field != null) {
            component.setRedDotVisible(field.get());
        }
    }
}
