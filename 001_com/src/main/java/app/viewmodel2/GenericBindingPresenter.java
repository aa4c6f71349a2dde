package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.holder.BaseComponentBinder;
import app.ui.holder.ComponentDataBinder;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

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
        binding.attachComponent(getComponent());
    }

    protected Binding getBinding() {
        return binding;
    }

    public Data getData2() {
        ComponentDataBinder<Component, Data> binder = binding;
        if (binder != null) {
            return binder.getData();
        }
        return null;
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // a deferred bind only binds the style once the view is attached
        if (isLazyBinding()) {
            if (isViewAttached()) {
                binding.bind(this, getCssData());
            }
        } else {
            binding.bind(this, getCssData());
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Data is cleared before the owner is detached, so the binder releases its data while it
        // still has an owner.
        binding.setData(null);
        binding.bind(this, null);
    }

    @Override
    protected boolean bindData(Data o) {
        super.bindData(o);
        binding.setData(o);
        return true;
    }

    @Override
    protected void onDataApplied(Data o) {
        super.onDataApplied(o);
        // Binds the style again after a data update, since onStop2 may have unbound it.
        binding.bind(this, getCssData());
    }

    protected abstract Binding createBinding();

    /**
     * Hook for sizing the view by item index. Empty here; subclasses (TitleViewModel) call it from
     * initView and set their own view size after super.
     */
    public void updateLayoutSize(int index) {
    }
}
