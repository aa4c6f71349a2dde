/*
 * Item adapter base whose holders are created and bound against a pool supplied through setConfig.
 * On recycle it drops the click listener before the base recycle step, and it reports stable ids.
 */
package app.ui;

import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;

/**
 * presenter binder recycle pool adapter
 */
public abstract class PresenterBindListAdapter<Data> extends BaseItemAdapter<Data> {

    /**
     * Null until setConfig is called; whatever is held at that moment is passed as is to creation
     * and binding.
     */
    private ModelRecycledPool config;

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // The pool is attached before the base bind runs with the payloads.
        TVViewModelFactory.bindRecycledPool(holder, getConfig());
        super.bindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        holder.setClickListener(null);
        super.onViewRecycled(holder);
    }

    protected boolean hasStableIds2() {
        return true;
    }

    public ModelRecycledPool getConfig() {
        return config;
    }

    public void setConfig(ModelRecycledPool config) {
        this.config = config;
    }

    @Override public final ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, getConfig());
    }
}
