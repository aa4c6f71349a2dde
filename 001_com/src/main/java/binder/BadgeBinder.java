package binder;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;
import app.ui.text.ImageComponent;

/**
 * Binds the card style's icon size (design pixels) to the poster's icon (badge) image: the icon
 * keeps its top-left corner and becomes a square of that size.
 */
public class BadgeBinder<Component extends CPPosterComponent>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableField<Integer>> {

    private final ObservableBinder<CssObservableField<Integer>> binder = new ObservableBinder<>(this);

    private BadgeBinder() {
    }

    public static <Component extends CPPosterComponent> BadgeBinder<Component> create() {
        return new BadgeBinder<>();
    }

    public void bind(BaseViewModel<?> vm, CssObservableField<Integer> field) {
        binder.bindData(vm, field);
    }

    @Override
    public void onValueChanged(CssObservableField<Integer> field, int fieldId) {
        if (field == null || component == null) {
            return;
        }
        Integer size = field.get();
        ImageComponent icon = component.getIconImage();
        if (size == null || icon == null) {
            return;
        }
        int left = icon.getDesignLeft();
        int top = icon.getDesignTop();
        icon.setDesignRect(left, top, left + size, top + size);
    }
}
