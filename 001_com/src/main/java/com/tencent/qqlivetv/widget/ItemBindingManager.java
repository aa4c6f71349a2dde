/*
 * Holds back view holders whose models are still doing asynchronous work, so they are not reused
 * too early. When bindIfReady keeps a holder, it records the holder against its model in a map and
 * registers itself as that model's update callback. When the model later reports onAsyncClearEnd,
 * the entry is removed, the callback is cleared and the holder goes to the pool given through
 * setAdapter. setAdapter must be called before any clear ends, because the pool is used without a
 * null check.
 */
package com.tencent.qqlivetv.widget;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ChildGroupViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ItemViewListener;

import java.util.concurrent.ConcurrentHashMap;

public class ItemBindingManager implements ItemViewListener {
    private static final boolean DEBUG = TVCommonLog.isDebug();
    private ModelRecycledPool adapter;
    /**
     * Keyed by model, so binding the same model again replaces the holder stored for it.
     */
    private ConcurrentHashMap<TvViewModel, RecyclerView.ViewHolder> holders = new ConcurrentHashMap<>();

    private void bind(TvViewModel model, ComponentViewHolder holder) {
        holders.put(model, holder);
        model.setUpdateCallback(this);
    }

    @Override
    public void onAsyncClearEnd(BaseViewModel model) {
        RecyclerView.ViewHolder holder = holders.get(model);
        // Models that were never bound here are ignored.
        if (holder == null) {
            return;
        }
        holders.remove(model);
        model.setUpdateCallback(null);
        this.adapter.putRecycledView(holder, holder.getItemViewType());
    }

    // Holds the view holder until its model has finished its asynchronous work.
    public boolean bindIfReady(RecyclerView.ViewHolder holder) {
        boolean bind = false;
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder holder1 = (ComponentViewHolder) holder;
            TvViewModel model = holder1.getViewModel();
            // A true result tells the caller the holder is being kept back. A group model whose
            // async work is done still waits until its clean is done.
            if (!model.isAsyncDone()) {
                bind(model, holder1);
                bind = true;
            } else if (model instanceof ChildGroupViewModel) {
                if (!((ChildGroupViewModel) model).isCleanDone()) {
                    bind(model, holder1);
                    bind = true;
                }
            }
        }
        return bind;
    }

    public void setAdapter(ModelRecycledPool adapter) {
        this.adapter = adapter;
    }
}
