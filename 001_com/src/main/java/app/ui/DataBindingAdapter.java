package app.ui;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.uikit.model.ModelLifecycleRegistry;
import ui.adapter.StableIdAdapter;

/**
 * Adapter whose view models are tracked by a shared lifecycle registry rather than by the list's
 * automatic lifecycle.
 */
public abstract class DataBindingAdapter<Data> extends StableIdAdapter<Data, ComponentViewHolder> implements LifecycleAwareAdapter {

    private final ModelLifecycleRegistry host;

    public DataBindingAdapter(ModelLifecycleRegistry host) {
        this.host = host;
    }

    @Override
    public void onAttachedToRecycler() {
        // Attaching to a recycler starts from an empty registry so stale view models from a
        // previous attachment are not kept.
        host.clear();
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, Data data) {
        super.onBindViewHolder(holder, position, data);
        // The item's data is pushed to the model (1 when it was applied) before the registry sees
        // the model, as BaseItemAdapter does with its bind result.
        holder.setBindResult(computeItemSpan(position, data, holder.getViewModel()));
        if (holder.getBindResult() == 1) {
            // Data applied here: the model takes the host's page info before it binds.
            host.syncPageInfo(holder.getViewModel());
        }
        holder.getViewModel().bind();
        host.addViewModel(holder.getViewModel());
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        super.onViewRecycled(holder);
        // the view model is unbound here only if the host did not hold it
        if (!host.removeViewModel(holder.getViewModel())) {
            holder.getViewModel().unbindAsync();
        }
    }

    @Override
    public boolean isAutoLifecycle() {
        // False because lifecycle is driven through the registry, not automatically.
        return false;
    }

    public int computeItemSpan(int position, Data itemData, TvViewModel viewModel) {
        return viewModel.updateData(itemData);
    }
}
