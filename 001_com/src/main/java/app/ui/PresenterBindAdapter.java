/*
 * Adapter base over DataBindingAdapter that creates and binds holders against whatever pool
 * getConfig returns. After each holder is created, onViewCreated runs on it. On recycle the click
 * listener is dropped before the base class runs its own recycle step.
 */
package app.ui;

import android.view.ViewGroup;

import app.uikit.model.ModelLifecycleRegistry;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

/**
 * presenter binder recycle pool adapter
 */
public abstract class PresenterBindAdapter<Data> extends DataBindingAdapter<Data> {

    private ModelRecycledPool config;

    public PresenterBindAdapter(ModelLifecycleRegistry registry) {
        super(registry);
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, Data data) {
        // The pool comes from getConfig, which subclasses can override to supply one.
        TVViewModelFactory.bindRecycledPool(holder, getConfig());
        super.onBindViewHolder(holder, position, data);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        // Unlike ModelRecycleAdapter, the listener is cleared before the base class recycles the
        // holder.
        holder.setClickListener(null);
        super.onViewRecycled(holder);
    }

    public ModelRecycledPool getConfig() {
        return config;
    }

    @Override public final ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ComponentViewHolder holder = TVViewModelFactory.createViewHolderDefault(parent, viewType, getConfig());
        // The hook runs on the new holder before it is returned and bound.
        onViewCreated(holder);
        return holder;
    }

    /**
     * Called for each holder this adapter creates, before it is first bound.
     */
    public void onViewCreated(ComponentViewHolder holder) {
    }
}
