package app.preload;

import android.view.View;
import android.view.ViewGroup;

import app.data2.DataCallback;
import app.data2.DataSource2;
import app.data2.DataSubmitter;
import app.data2.DataUpdater;
import app.data2.DeferredAction;
import app.data2.ItemAdapter;
import app.tracking.ViewHolderRangeTracker;

import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;

import app.uikit.model.ModelLifecycleObserver;
import app.uikit.model.UiModel;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

import ui.adapter.RecyclerAdapterApi;
import ui.diff.UpdateSource;

/**
 * Presents a list whose data comes from a {@link DataSource2} to a RecyclerView: it stands behind
 * the view's proxy adapter as its item delegate, answers counts, ids and view types from the data
 * source, creates and binds view holders through the holder factory, and applies each update the
 * data source hands over to the view's adapter.
 */
public class AdapterHelper<Data, VH extends RecyclerView.ViewHolder>
        implements ItemAdapter<VH>, DataCallback<Data>, View.OnAttachStateChangeListener {

    /**
     * Told once the data source's new data is handed to the view's adapter, before it is laid out.
     */
    public interface DataListener<Data> {
        void onDataLoaded(List<Data> data, UpdateSource source, boolean layoutStarted, Object payload);
    }

    /**
     * Told after new data was applied to the view's adapter.
     */
    public interface UpdateListener<Data> {
        void onDataUpdated(List<Data> data, UpdateSource source, boolean layoutStarted, Object payload);
    }

    /**
     * Gives the position the view currently has selected.
     */
    public interface PositionResolver {
        int getPosition(RecyclerView view);
    }

    /**
     * Told of every view holder the helper creates.
     */
    public interface HolderListener<VH extends RecyclerView.ViewHolder> {
        void onHolderCreated(VH holder, int pool);
    }

    private RecyclerView recyclerView;
    private RecyclerPreloader preloader;
    private DataSource2<Data> dataSource;
    private RecyclerAdapterApi<Data, VH> holderFactory;
    private RecyclerView.Adapter innerAdapter;

    private HolderListener<VH> holderListener;
    private DataListener<Data> dataListener;
    private UpdateListener<Data> updateListener;
    private PositionResolver positionResolver;
    private int leadingCount;
    private int trailingCount;
    private ViewHolderRangeTracker viewHolderCallback;
    private TVLifecycle lifecycle;
    private ModelLifecycleObserver modelGroup;
    private String tag;
    private boolean paused;
    private boolean prefetchEnabled;
    private boolean released;

    /**
     * While paused, an update that the data source offers waits here until the helper resumes.
     */
    private DeferredAction pendingAction;

    public void attach(RecyclerView recyclerView, RecyclerPreloader preloader, DataSource2<Data> dataSource,
                       RecyclerAdapterApi<Data, VH> holderFactory) {
        this.recyclerView = recyclerView;
        this.preloader = preloader;
        this.dataSource = dataSource;
        this.holderFactory = holderFactory;
        this.released = false;
        if (dataSource != null) {
            dataSource.setName(tag);
            dataSource.setCallback(this);
        }
    }

    /**
     * The adapter that holds the item models (a UiModel, whose registry tracks them) follows the
     * lifecycle that the helper was given: it joins a model group that observes that lifecycle,
     * so its models are bound to the page and hear its show and hide.
     */
    public void bindModels(Object modelHost) {
        if (lifecycle != null && modelHost instanceof UiModel && modelGroup == null) {
            modelGroup = new ModelLifecycleObserver();
            lifecycle.addObserver(modelGroup);
            modelGroup.addModel((UiModel) modelHost);
        }
    }

    public void release() {
        released = true;
        if (modelGroup != null && lifecycle != null) {
            lifecycle.removeObserver(modelGroup);
        }
        modelGroup = null;
        pendingAction = null;
        if (dataSource != null) {
            dataSource.setCallback(null);
        }
        if (preloader != null) {
            preloader.stop();
        }
        if (holderFactory != null) {
            holderFactory.releasePlugins();
        }
        recyclerView = null;
        preloader = null;
    }

    public RecyclerView.Adapter getAdapter() {
        return innerAdapter;
    }

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    public RecyclerAdapterApi<Data, VH> getHolderFactory() {
        return holderFactory;
    }

    public void setHolderListener(HolderListener<VH> holderListener) {
        this.holderListener = holderListener;
    }

    public void setDataListener(DataListener<Data> dataListener) {
        this.dataListener = dataListener;
    }

    public void setUpdateListener(UpdateListener<Data> updateListener) {
        this.updateListener = updateListener;
    }

    public void setPositionResolver(PositionResolver positionResolver, int leadingCount, int trailingCount) {
        this.positionResolver = positionResolver;
        this.leadingCount = leadingCount;
        this.trailingCount = trailingCount;
    }

    public void setViewHolderCallback(ViewHolderRangeTracker viewHolderCallback) {
        this.viewHolderCallback = viewHolderCallback;
    }

    public void setLifecycle(TVLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setTag(String tag) {
        this.tag = tag;
        if (dataSource != null) {
            dataSource.setName(tag);
        }
    }

    /**
     * A paused helper holds back the updates of its data source; resuming lets the held one
     * through.
     */
    public void setPaused(boolean paused) {
        // A paused helper waits for its view's attach; a view attached already has none to come.
        this.paused = paused && (recyclerView == null || !recyclerView.isAttachedToWindow());
        if (preloader != null) {
            preloader.setPaused(this.paused);
        }
        if (!this.paused && pendingAction != null) {
            DeferredAction action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    public void setPrefetchEnabled(boolean prefetchEnabled) {
        this.prefetchEnabled = prefetchEnabled;
    }

    // ---------------------------------------------------------------------------------------------
    // Data in
    // ---------------------------------------------------------------------------------------------

    public void setData(List<Data> data) {
        if (dataSource instanceof DataUpdater) {
            ((DataUpdater<Data>) dataSource).update(data, null, null, null);
        }
    }

    public void setDataWithDiff(List<Data> data, UpdateSource updateSource) {
        if (dataSource instanceof DataUpdater) {
            ((DataUpdater<Data>) dataSource).update(data, updateSource, null, null);
        }
    }

    public void setDataWithDiffPayloadChanges(List<Data> data, UpdateSource updateSource, Object payload,
                                              List<Integer> payloadChanges) {
        if (dataSource instanceof DataUpdater) {
            ((DataUpdater<Data>) dataSource).update(data, updateSource, payload, payloadChanges);
        }
    }

    public void setFullData(List<Data> data) {
        setFullDataWithPayload(data, null);
    }

    public void setFullDataWithPayload(List<Data> data, Object payload) {
        if (dataSource instanceof DataUpdater) {
            ((DataUpdater<Data>) dataSource).replaceAll(data, payload);
        }
    }

    /**
     * The whole input list, converted to Data by the data source.
     */
    public void setFullInputData(List inputData, Object payload) {
        if (dataSource instanceof DataSubmitter) {
            ((DataSubmitter) dataSource).submit(inputData, payload);
        }
    }

    /**
     * Input queued behind the updates the data source is still working on.
     */
    public void setInputData(List inputData, Object payload) {
        if (dataSource instanceof DataSubmitter) {
            ((DataSubmitter) dataSource).enqueue(inputData, payload);
        }
    }

    public void clearData() {
        if (dataSource != null) {
            dataSource.clear();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Data out
    // ---------------------------------------------------------------------------------------------

    public Data getItem(int position) {
        return dataSource == null ? null : dataSource.getItem(position);
    }

    public long getStableIdFor(int position, Data data) {
        return holderFactory == null ? position : holderFactory.getItemId(position, data);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.getCount();
    }

    @Override
    public long getItemId(int position) {
        return getStableIdFor(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (holderFactory == null) {
            return innerAdapter == null ? 0 : innerAdapter.getItemViewType(position);
        }
        return holderFactory.getItemViewType2(position, getItem(position));
    }

    // ---------------------------------------------------------------------------------------------
    // View holders, as the proxy adapter hands them on
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (holderFactory != null) {
            holderFactory.onAttachedToRecycler();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder;
        if (holderFactory != null) {
            holder = holderFactory.onCreateViewHolder(parent, viewType);
        } else {
            holder = (VH) innerAdapter.onCreateViewHolder(parent, viewType);
        }
        if (holderListener != null) {
            holderListener.onHolderCreated(holder, 0);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holderFactory != null) {
            holderFactory.onBindViewHolder(holder, position, getItem(position));
            // the view's own adapter (this helper's host) hands the holder to its item listeners
            if (innerAdapter instanceof app.adapter.DelegateAdapter) {
                ((app.adapter.DelegateAdapter<VH>) innerAdapter).dispatchBindItem(holder, position);
            }
        } else {
            innerAdapter.onBindViewHolder(holder, position);
        }
        if (viewHolderCallback != null) {
            viewHolderCallback.addHolder(holder);
        }
    }

    @Override
    public void onBindViewHolderWithPayloads(VH holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolderDeferred(VH holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (viewHolderCallback != null) {
            viewHolderCallback.removeHolder(holder);
        }
        if (holderFactory != null) {
            holderFactory.onViewRecycled(holder);
            if (innerAdapter instanceof app.adapter.DelegateAdapter) {
                ((app.adapter.DelegateAdapter<VH>) innerAdapter).dispatchItemRecycled(holder);
            }
        }
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return false;
    }

    @Override
    public void onItemFocused(VH holder) {
    }

    @Override
    public void onItemPrefetch(VH holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow2(VH holder) {
    }

    @Override
    public void onViewDetachedFromWindow2(VH holder) {
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
    }

    // ---------------------------------------------------------------------------------------------
    // Updates from the data source
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isReady() {
        return !released && !paused;
    }

    @Override
    public void requestUpdate(List<Data> data, UpdateSource updateSource, Object payload, List<Integer> changes,
                              DeferredAction action) {
        if (!MainThreadChecker.isMainThread()) {
            MainThreadUtils.post(() -> requestUpdate(data, updateSource, payload, changes, action));
            return;
        }
        if (released) {
            return;
        }
        if (paused) {
            pendingAction = action;
        } else {
            action.run();
        }
    }

    /**
     * The data source goes on by itself: nothing is taken over here.
     */
    @Override
    public boolean tryUpdate(List<Data> data, UpdateSource updateSource, Object payload, List<Integer> changes,
                             DeferredAction action) {
        return false;
    }

    @Override
    public void onApply(List<Data> data, UpdateSource updateSource, Object payload) {
        RecyclerView view = recyclerView;
        if (view == null) {
            return;
        }
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null && updateSource != null) {
            updateSource.notifyAdapter(adapter);
        }
        // Every update reaches the data listener here, the first one too (the data source hands
        // that one over without asking requestUpdate), before the view lays the new data out.
        if (dataListener != null) {
            dataListener.onDataLoaded(data, updateSource, isLayoutStarted(), payload);
        }
        // Holders parked ahead of the visible range were bound to the old data.
        if (preloader != null) {
            preloader.refresh();
        }
        if (updateListener != null) {
            updateListener.onDataUpdated(data, updateSource, isLayoutStarted(), payload);
        }
    }

    private boolean isLayoutStarted() {
        RecyclerView view = recyclerView;
        return view != null && view.getChildCount() > 0;
    }

    // ---------------------------------------------------------------------------------------------
    // The view's attach state: a helper built paused starts once its view is attached
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow(View v) {
        if (paused) {
            setPaused(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
