/*
 * Adapter base that builds every view holder through TVViewModelFactory against one recycled pool
 * and binds holders to that same pool. On bind it passes the stored style to the view model and
 * tags the item view with the current RequestManager. On recycle it clears both the click listener
 * and that tag.
 */
package app.ui;

import android.view.ViewGroup;

import jq.ColorParser;
import com.bumptech.glide.RequestManager;
import com.lanvenex.video.R;
import com.lanvenex.video.widget.BaseRowAdapter;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.lang.ref.WeakReference;

/**
 * ViewModel binder recycle pool adapter
 */
public abstract class ModelRecycleAdapter<Data> extends BaseRowAdapter<Data> {

    private ModelRecycledPool itemConfig;
    private int style;
    /**
     * Held weakly so the adapter does not keep the manager alive; get() returns null once it is
     * collected, and the tag is then set to null.
     */
    private WeakReference<RequestManager> requestManager;

    public ModelRecycleAdapter() {
        // With no pool given, the shared pool from ModelRecycleUtils is used.
        this(ModelRecycleUtils.getPool());
    }

    public ModelRecycleAdapter(ModelRecycledPool config) {
        itemConfig = config;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, Data data) {
        TVViewModelFactory.bindRecycledPool(holder, itemConfig);
        // The stored style, not the position argument, is what goes to setPosition; it stays 0
        // until setStyle is called.
        holder.getViewModel().setPosition(style);
        super.onBindViewHolder(holder, position, data);
        // Set after the base bind; null when setRequestManager was never called or the manager has
        // been collected.
        ColorParser.setTag(holder.itemView, R.id.requestManagerTag, requestManager == null ? null : requestManager.get());
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        super.onViewRecycled(holder);
        holder.setClickListener(null);
        // Clears the request manager tag set in onBindViewHolder, together with the click listener.
        ColorParser.setTag(holder.itemView, R.id.requestManagerTag, null);
    }

    /**
     * Final, so every holder this adapter creates is tied to itemConfig.
     */
    @Override public final ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, itemConfig);
    }

    @Override public boolean hasStableIds2() {
        return true;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setRequestManager(RequestManager requestManager) {
        // Each call wraps a new weak reference; already bound views keep their old tag until they
        // are bound again.
        this.requestManager = new WeakReference<>(requestManager);
    }
}
