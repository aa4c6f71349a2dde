package binder;

import androidx.databinding.Observable;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import slot.TextAware;

/**
 * Binds an observable CSS colour to the poster's secondary (label) text colour, then tells the
 * listener set by {@link #setOnBindingChanged} that the bound colour changed.
 */
public class BigVBinder<Component extends TextAware>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder = new ObservableBinder<>(this);

    private Observable.OnPropertyChangedCallback onBindingChanged;

    private BigVBinder() {
    }

    public static <Component extends TextAware> BigVBinder<Component> create() {
        return new BigVBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableColor field) {
        binder.bindData(vm, field);
    }

    public void setOnBindingChanged(Observable.OnPropertyChangedCallback l) {
        onBindingChanged = l;
    }

    @Override
    public void onValueChanged(CssObservableColor field, int fieldId) {
        if (field != null) {
            component.setSecondaryTextColor(field.get());
            if (onBindingChanged != null) {
                onBindingChanged.onPropertyChanged(field, fieldId);
            }
        }
    }
}
