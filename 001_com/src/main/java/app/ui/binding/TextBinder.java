package app.ui.binding;

import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds the CSS text colour states to the logo-text component's title colours; the component must be set before the first change.
 */
public class TextBinder<Component extends AbstractLogoTextComponent>
        extends ComponentHolder<Component> implements BindingCallback<CssColorStateList> {

    private final ObservableBinder<CssColorStateList> binder = new ObservableBinder<>(this);

    private TextBinder() {
    }

    public static <Component extends AbstractLogoTextComponent> TextBinder<Component> create() {
        return new TextBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssColorStateList field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssColorStateList field, int fieldId) {
        if (field != null) {
            component.setTitleColor(field.getColorStateList());
        }
    }
}
