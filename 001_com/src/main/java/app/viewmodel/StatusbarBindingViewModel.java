package app.viewmodel;

import android.view.View;

import com.tencent.qqlivetv.arch.component.statusbar.AbstractStatusbarItemComponent;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;

import app.ui.holder.BaseComponentBinder;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * Links a status bar component to a BaseComponentBinder. It attaches the binding once the view
 * exists, binds it with the card style on bind and clears it on stop.
 */
public abstract class StatusbarBindingViewModel<T extends AbstractStatusbarItemComponent, Binding extends BaseComponentBinder<T, StatusBarAction>> extends StatusBarBaseFragment<T> {

    /**
     * createBinding runs during field initialization, before any subclass constructor body.
     * Overrides must not depend on subclass fields.
     */
    private Binding binding = createBinding();

    protected Binding getBinding() {
        return binding;
    }

    @Override
    protected boolean onUpdateUI(StatusBarAction action) {
        binding.setData(action);
        return super.onUpdateUI(action);
    }

    protected abstract Binding createBinding();

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        binding.attachComponent(getComponent());
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        binding.bind(this, getCssData());
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        //解绑时的逻辑
        binding.setData(null);
        // The action and the data source are both cleared, so a stopped item keeps no reference to
        // either.
        binding.bind(this, null);
    }
}
