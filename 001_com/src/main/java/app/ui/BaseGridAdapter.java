package app.ui;

import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;

/**
 * Grid adapter whose holders come from the view model factory using a shared recycled-model pool.
 */
public abstract class BaseGridAdapter<Data> extends BaseListAdapter<Data> {

    /**
     * May be null until setConfig is called; it is passed on to creation and binding as-is.
     */
    private ModelRecycledPool config;

    public ModelRecycledPool getConfig() {
        return config;
    }

    @Override
    public final ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, getConfig());
    }

    public void setConfig(ModelRecycledPool config) {
        this.config = config;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // The pool is bound before the base bind so the model can use it while binding.
        TVViewModelFactory.bindRecycledPool(holder, getConfig());
        super.onBindViewHolder(holder, position, payloads);
        onViewHolderBound(holder);
    }

    /**
     * Called once a holder has been bound to its item, for subclasses that act on the bound
     * model; the grid itself needs nothing more at that point.
     */
    public void onViewHolderBound(ComponentViewHolder holder) {
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        // Click listener is dropped on release so a released holder keeps no reference to its
        // host.
        holder.setClickListener(null);
        super.onViewRecycled(holder);
    }

    public boolean isAutoLifecycle() {
        return true;
    }
}
