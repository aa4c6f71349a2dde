package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.holder.BaseComponentBinder;
import app.ui.holder.DataBinder;

/**
 * Base presenter that routes data through a binder and attaches or detaches the lifecycle owner as
 * the view is bound and stopped.
 */
public abstract class GenericBindingPresenter<Data, Component extends TVBaseComponent, Binding extends BaseComponentBinder<Component, Data>>
        extends BaseComponentViewModel<Data, Component> {
    /**
     * Made during field initialization, so createBinding runs before the subclass constructor body
     * and must not rely on subclass fields.
     */
    private Binding binding = createBinding();

    @Override
    public void initView(View view) {
        super.initView(view);
        binding.bindComponent(getComponent());
    }

    protected Binding getBinding() {
        return binding;
    }

    public Data getData2() {
        DataBinder binder = binding;
        if (binder != null) {
            return (Data) binder.getData();
        }
        return null;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        // a deferred bind only attaches the owner once the view is attached
        if (isDeferredBind()) {
            if (isViewAttached()) {
                binding.attachOwner(this, getTVLifecycleOwner());
            }
        } else {
            binding.attachOwner(this, getTVLifecycleOwner());
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Data is cleared before the owner is detached, so the binder releases its data while it
        // still has an owner.
        binding.setData(null);
        binding.attachOwner(this, null);
    }

    @Override
    protected boolean bindData(Data o) {
        super.bindData(o);
        binding.setData(o);
        return true;
    }

    @Override
    protected void onDataUpdated(Data o) {
        super.onDataUpdated(o);
        // Attaches the owner again after a data update, since onStop2 may have set it to null.
        binding.attachOwner(this, getTVLifecycleOwner());
    }

    protected abstract Binding createBinding();
}
