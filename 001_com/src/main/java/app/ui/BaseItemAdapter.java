/*
 * Binds list data of mixed kinds into TvViewModel-backed view holders. Each view model's lifecycle
 * follows a weakly held TVLifecycleOwner, or the shared ModelLifecycleRegistry when no owner is
 * set. Binding can happen in two passes: onBindViewHolderAsync pushes data through createItemData
 * and stores updateData's result on the holder, and bindViewHolder falls back to type-based
 * dispatch in bindItem unless that result is 1. Three selection handlers are created lazily on
 * first use, and all of them share the ViewHolderTracker registered in the constructor. Recycling
 * and window attachment hand each view model either to the owner or to the registry.
 */
package app.ui;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.widget.RecyclerViewGroupUtils;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.DownloadTask;

import app.adapter.ReportingViewListener;
import app.adapter.SingleSelectionTracker;
import app.adapter.StableIdAdapter;
import app.adapter.ViewHolderTracker;
import app.adapter.ViewListener;

import app.detail2.ListUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import app.uikit.model.GroupHelper;
import app.uikit.model.ModelLifecycleRegistry;
import app.uikit.model.UiModel;

public abstract class BaseItemAdapter<Data> extends StableIdAdapter<Data, ComponentViewHolder> implements UiModel,
        TvRecyclerViewGroup.AdapterAttachListener, DownloadTask {

    /**
     * Instance field initializers run before this body, so the registry, listener holder and
     * tracker already exist here. isBindingEnabled is an overridable call made during
     * construction, so an override cannot rely on subclass fields being set yet.
     */
    protected BaseItemAdapter() {
        lifecycleDelegate.bindAsync();
        addHolderListener(this.holderManager);
        if (isBindingEnabled()) {
            // Listeners given to addListener reach each holder's view model through this binder,
            // which wraps the shared listener holder.
            addHolderListener(new ItemListenerBinder(this.listenerHolder));
        }
    }

    public void setGridEnabled(boolean enabled) {
        getGridHandler().setSelected(enabled);
    }

    /**
     * Creates the view-info handler on first call and returns whatever that handler reports for
     * the new selection.
     */
    public boolean canHandleViewInfo(int position) {
        return getViewInfoHandler().setSelectedPosition(position);
    }

    public boolean canHandleRefresh(int position) {
        return getRefreshHandler().setSelectedPosition(position);
    }

    // Turns the item at a position into the data handed to its view model.
    protected Object createItemData(int position, Data data) {
        // By default the item passes through mapItem unchanged, so a subclass can reshape data by
        // overriding either hook.
        return mapItem(data);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);
        // onBindViewHolderAsync stores updateData's return value as the bind result. A result of 1
        // means data and page info were already pushed there, so both are skipped here. Any other
        // value, including a holder that never went through the async pass, takes the synchronous
        // path.
        if (holder.getBindResult() != 1) {
            bindItem(position, getItem(position), holder.getViewModel());
        }
        TVLifecycleOwner owner = getLifecycleOwner();
        if (owner != null) {
            if (holder.getBindResult() != 1) {
                this.lifecycleDelegate.syncPageInfo(holder.getViewModel());
            }
            // Binding to the owner lets the view model follow the page lifecycle directly; without
            // an owner, the registry records it as a component without state.
            holder.getViewModel().bind(owner);
        } else {
            this.lifecycleDelegate.addComponentWithoutState(holder.getViewModel());
        }
    }

    @Override
    public void onBindViewHolderAsync(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolderAsync(holder, position, payloads);

        // Always goes through createItemData, not the type dispatch of bindItem, so RefreshItem,
        // GridInfo and similar wrappers reach updateData unconverted unless a subclass maps them.
        int id = bindItemReturnId(position, getItem(position), holder.getViewModel());
        holder.setBindResult(id);
        if (holder.getBindResult() == 1) {
            this.lifecycleDelegate.syncPageInfo(holder.getViewModel());
            // Pending data-binding expressions are evaluated immediately, so the root view
            // reflects the new data within this pass.
            ViewDataBinding dataBinding = DataBindingUtil.getBinding(holder.getViewModel().getRootView());
            if (dataBinding != null) {
                dataBinding.executePendingBindings();
            }
        }

        // Every async-bound view model is registered with the registry, whatever the bind result.
        this.lifecycleDelegate.addViewModel(holder.getViewModel());
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        super.onViewRecycled(holder);

        // removeViewModel reports whether the registry held this view model. Only when it did not
        // is the model unbound from the owner, which is null if no owner is set or it was
        // collected.
        boolean removed = this.lifecycleDelegate.removeViewModel(holder.getViewModel());
        if (!removed) {
            holder.getViewModel().unbind(getLifecycleOwner());
        }
    }

    @Override
    public void onViewAttachedToWindow(ComponentViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        TVLifecycleOwner owner = getLifecycleOwner();
        if (owner != null) {
            holder.getViewModel().bind(owner);
        } else {
            // Without an owner, the view model is handed to the registry as an active component.
            this.lifecycleDelegate.addComponentActive(holder.getViewModel());
        }
    }

    protected boolean isBindingEnabled() {
        return true;
    }

    /**
     * Dispatches on the runtime type of data, checked in this order; a GridItemWrapper uses its
     * grid info when present and otherwise its RefreshItem. Null data matches no instanceof test
     * and leaves the view model untouched, while any other type goes through createItemData.
     */
    public void bindItem(int position, Data data, TvViewModel viewModel) {
        if (data instanceof OneRefreshViewInfo) {
            viewModel.updateViewInfo((OneRefreshViewInfo) data);
        } else if (data instanceof ItemInfo) {
            viewModel.updateItemInfo((ItemInfo) data);
        } else if (data instanceof RefreshItem) {
            bindRefreshItem(position, (RefreshItem) data, viewModel);
        } else if (data instanceof GridItemWrapper) {
            GridItemWrapper d = (GridItemWrapper) data;
            if (d.hasGridInfo()) {
                bindGridInfo(position, d.gridInfo, viewModel);
            } else {
                bindRefreshItem(position, d.gridItem, viewModel);
            }
        } else if (data instanceof GridInfo) {
            viewModel.setGridInfo((GridInfo) data);
        } else {
            if (data != null) {
                viewModel.updateData(createItemData(position, data));
            }
        }
    }

    /**
     * Returns updateData's result, which onBindViewHolderAsync stores as the holder's bind result.
     */
    public int bindItemReturnId(int position, Data data, TvViewModel viewModel) {
        return viewModel.updateData(createItemData(position, data));
    }

    public final void addListener(ViewListener listener) {
        this.listenerHolder.setDelegate(listener);
    }

    /**
     * Returns -1 while no view-info handler exists, that is, before canHandleViewInfo is first
     * called.
     */
    public final int getViewInfoPosition() {
        SingleSelectionTracker selectionTracker = this.viewInfoHandler;
        int position = -1;
        if (selectionTracker == null) {
            return position;
        }
        position = selectionTracker.getSelectedPosition();
        return position;
    }

    /**
     * Works like getViewInfoPosition, but for the refresh handler, which canHandleRefresh creates.
     */
    public final int getRefreshPosition() {
        SingleSelectionTracker selectionTracker = this.refreshHandler;
        int position = -1;
        if (selectionTracker == null) {
            return position;
        }
        position = selectionTracker.getSelectedPosition();
        return position;
    }

    public final void attachLifecycle(TVLifecycleOwner owner) {
        setLifecycleOwner(owner);
    }

    @Override
    public void bind(TVLifecycleOwner owner) {
        this.lifecycleDelegate.bind(owner);
    }

    @Override
    public void bindAsync() {
        this.lifecycleDelegate.bindAsync();
    }

    @Override
    public void unbind(TVLifecycleOwner owner) {
        this.lifecycleDelegate.unbind(owner);
    }

    @Override
    public void unbindAsync() {
        this.lifecycleDelegate.unbindAsync();
    }

    @Override
    public void applyStyle(String component, UiType type, String item, String value) {
        this.lifecycleDelegate.applyStyle(component, type, item, value);
    }

    @Override
    public boolean isReady() {
        return this.lifecycleDelegate.isReady();
    }

    @Override
    public boolean isBlocked() {
        return GroupHelper.isLockedModel(this);
    }

    @Override
    public boolean matchesModel(UiModel other) {
        return GroupHelper.isSameModel(this, other);
    }

    protected Object mapItem(Data i) {
        return i;
    }

    public ModelLifecycleRegistry getLifecycleDelegate() {
        return this.lifecycleDelegate;
    }

    @Override
    public boolean isEnabled() {
        // Always false here; the value is passed to PreloadUtils when the adapter attaches to a
        // RecyclerView or a TvRecyclerViewGroup.
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A view cache size of 0 sends holders that leave the screen straight to the recycled
        // pool, so onViewRecycled runs for them and their view models leave the registry or owner
        // promptly.
        recyclerView.setItemViewCacheSize(0);
        PreloadUtils.setPreloadPool(recyclerView, isEnabled());
    }

    @Override
    public void onAdapterAttached(TvRecyclerViewGroup viewGroup) {
        PreloadUtils.setGroupPreloadPool(viewGroup, isEnabled());
    }

    @Override
    public void onAdapterDetached(TvRecyclerViewGroup viewGroup) {
        RecyclerViewGroupUtils.attachListener(this, viewGroup);
    }

    /**
     * Held weakly so the adapter does not keep the page owner alive; getLifecycleOwner returns
     * null once the owner is collected.
     */
    private WeakReference<TVLifecycleOwner> lifecycleOwnerRef;
    private final ModelLifecycleRegistry lifecycleDelegate = new ModelLifecycleRegistry();
    private final ReportingViewListener listenerHolder = new ReportingViewListener();
    /**
     * The three handlers stay null until their getters below create them; the position getters
     * return -1 while they are null.
     */
    protected TertiaryStateHandler viewInfoHandler = null;
    protected SecondaryStateHandler gridHandler = null;
    protected PrimaryStateHandler refreshHandler = null;
    private final ViewHolderTracker<ComponentViewHolder> holderManager = new ViewHolderTracker<>();

    private SecondaryStateHandler getGridHandler() {
        if (this.gridHandler == null) {
            this.gridHandler = new SecondaryStateHandler(this.holderManager);
        }
        return this.gridHandler;
    }

    private TertiaryStateHandler getViewInfoHandler() {
        if (this.viewInfoHandler == null) {
            this.viewInfoHandler = new TertiaryStateHandler(this, this.holderManager);
        }
        return this.viewInfoHandler;
    }

    private PrimaryStateHandler getRefreshHandler() {
        if (this.refreshHandler == null) {
            this.refreshHandler = new PrimaryStateHandler(this, this.holderManager);
        }
        return this.refreshHandler;
    }

    private void bindRefreshItem(int position, RefreshItem refreshItem, TvViewModel viewModel) {
        if (refreshItem != null) {
            if (refreshItem.isItemKind()) {
                viewModel.updateItemInfo(refreshItem.getItemInfo());
            } else {
                viewModel.updateViewInfo(refreshItem.getViewInfo());
            }
        }
    }

    private void bindGridInfo(int position, GridInfo gridInfo, TvViewModel viewModel) {
        if (gridInfo != null) {
            // With gridMode 0, only the first entry is shown. That is the first refresh item's
            // view info when refresh items exist (skipped if it or its view info is null);
            // otherwise the first ItemInfo; or null data when both lists are empty. Any other mode
            // hands the whole GridInfo to the view model.
            if (gridInfo.gridMode == 0) {
                if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                    OneRefreshItemInfo item = gridInfo.oneRefreshItems.get(0);
                    if (!(item == null || item.viewInfo == null)) {
                        viewModel.updateData(item.viewInfo);
                    }
                } else if (ListUtils.isEmpty(gridInfo.items)) {
                    viewModel.updateData(null);
                } else {
                    viewModel.updateItemInfo(gridInfo.items.get(0));
                }
            } else {
                viewModel.setGridInfo(gridInfo);
            }
        }
    }

    protected TVLifecycleOwner getLifecycleOwner() {
        // Returns null when no owner was set, when setLifecycleOwner received null, or when the
        // owner has been garbage collected.
        if (this.lifecycleOwnerRef == null) {
            return null;
        }
        return this.lifecycleOwnerRef.get();
    }

    public final void setLifecycleOwner(TVLifecycleOwner owner) {
        if (owner == null) {
            this.lifecycleOwnerRef = null;
        } else {
            // Takes the WeakReference supplied by the owner rather than wrapping the owner here.
            this.lifecycleOwnerRef = owner.getTVLifecycleOwnerRef();
        }
    }
}
