package app.viewmodel;

import android.view.View;

import com.tencent.qqlivetv.arch.component.statusbar.AbstractStatusbarItemComponent;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;

import app.ui.binding.ComponentBinding;

/**
 * Links a status bar component to a ComponentBinding. It attaches the binding once the view
 * exists, binds on start and clears it on stop.
 */
public abstract class StatusbarBindingViewModel<T extends AbstractStatusbarItemComponent, Binding extends ComponentBinding<T>> extends StatusBarBaseFragment<T> {

    /**
     * createBinding runs during field initialization, before any subclass constructor body.
     * Overrides must not depend on subclass fields.
     */
    private Binding binding = createBinding();

    protected Binding getBinding() {
        return binding;
    }

    @Override
    protected boolean onBindItem(StatusBarAction action) {
        binding.setAction(action);
        return super.onBindItem(action);
    }

    protected abstract Binding createBinding();

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        binding.attachComponent(getComponent());
    }

    @Override
    protected void onStartBinding() {
        super.onStartBinding();
        binding.bind(this, getDataSource());
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        //解绑时的逻辑
        binding.setAction(null);
        // The action and the data source are both cleared, so a stopped item keeps no reference to
        // either.
        binding.bind(this, null);
    }
}
