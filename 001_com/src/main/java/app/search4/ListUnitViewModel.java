/*
 * Drives a RecyclerView that shows the Unit2 items of one ItemGroup2 and reports holder events to
 * a single OnHolderChangedListener. onCreateView builds the root view, adapter and binder.
 * onUpdateUI then mounts the preload builder once and switches the shown unit, which subscribes to
 * the unit's items LiveData. Item lists go through the async differ when it exists, and otherwise
 * straight into setUnits. Each setUnits call tags the adapter update with an id from
 * mUpdateCounter, and onAdapterUpdated compares the id that comes back with it to decide when a
 * selection can be restored. onStop2 tears this down and leaves a fresh adapter ready for the next
 * bind.
 */
package app.search4;

import app.scene.ClientSceneProxy;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.scene.OnePageConfig;
import app.detail2.AsyncUnitListDiffer;
import app.detail2.DetailPageUtils;
import app.detail2.ListUtils;
import app.ui.PreloadUtils;
import app.ui.UiScheduler;
import app.uikit.model.ModelDelegateListener;
import app.uikit.model.TagListener;
import ui.diff.UpdateSource;
import onepage.OnePageUtils;

import com.bumptech.glide.RequestManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.BaseItemViewModel;
import com.tencent.qqlivetv.detail.vm.ViewDataManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ListUnitViewModel extends BaseItemViewModel<ItemGroup2> {
    /**
     * Id of the RecyclerView inside the root view; onCreateView requires it to be present.
     */
    protected static final int RECYCLER_ID = R.id.listView;
    /**
     * Static counter shared by all instances. Each instance takes the next value for its log tag,
     * so the third instance created logs as ListUnitViewModel_2.
     */
    private static int sInstanceCount = 0;
    private final int instanceId = sInstanceCount++;
    private final String logTag = "ListUnitViewModel_" + instanceId;

    /**
     * Holds the subscription of mUnitsObserver to the current unit's items LiveData, so
     * setListUnit can drop the old one before binding a new one. It is also registered as a bind
     * listener.
     */
    private final ViewDataManager subscribers = new ViewDataManager();

    /**
     * Exists only when the detail refresh option is enabled. When it is null, onUnitsChanged
     * applies lists directly on the calling path.
     */
    private final AsyncUnitListDiffer mDataLoader = ClientSceneProxy.isDetailRefreshOptEnabled() ? new AsyncUnitListDiffer(logTag) : null;
    // units
    private final Observer<List<Unit2>> mUnitsObserver = this::onUnitsChanged;
    /**
     * Replaced in resetRecyclerView, so callers must not keep a reference to it across onStop2.
     */
    protected ExposureAdapter mAdapter;
    /**
     * Binds mAdapter to this model's bind events; it is swapped together with mAdapter.
     */
    private ModelDelegateListener<ItemGroup2> mRecyclerBinder;
    // the recycler view
    private RecyclerView mRecyclerView;
    // current display unit
    private ItemGroup2 mListUnit = null;
    // event callbacks
    private OnHolderChangedListener mItemListener = null;

    /**
     * These three are non-null only while onItemDetached dispatches its event. They are what
     * resolveAction, getReportInfo and getItemInfo return.
     */
    public Action currentAction = null;
    public ReportInfo currentReportInfo = null;
    public ItemInfo currentItemInfo = null;

    /**
     * Incremented by every setUnits call, and the new value is handed to the adapter along with
     * the list.
     */
    private final AtomicInteger mUpdateCounter = new AtomicInteger(0);
    /**
     * Id of the last update the adapter reported back in onAdapterUpdated. It starts at MIN_VALUE,
     * so before any update it differs from the counter's 0 and onBind treats data as still
     * pending.
     */
    private int mLastUpdateId = Integer.MIN_VALUE;
    /**
     * Set when a selection must be restored after the next complete adapter update; cleared once
     * that restore runs.
     */
    private boolean mPendingViewSelect = false;
    /**
     * Built once in mountRecyclerIfNeeded and dropped in onStop2. restoreAsyncUiIfNeeded switches
     * it from synchronous to asynchronous UI updates.
     */
    private PreloadUtils.PreloadBuilder<Unit2, ComponentViewHolder> mUpdateRequest = null;

    protected ListUnitViewModel() {
        TVCommonLog.i(logTag, "new instance");
    }

    /**
     * Returns the first requested view select that falls within [0, itemCount), or -1. For
     * example, a unit asking for 5 in a 3-item adapter is ignored. In cross-adapter mode each
     * unit's request is consumed as it is read, even when it is not the one picked; otherwise
     * requests are only read.
     */
    private int findConsumableViewSelect() {
        if (mAdapter == null) {
            return -1;
        }

        final int itemCount = mAdapter.getItemCount();
        final boolean isCrossAdapter = isCrossAdapter();
        int index = -1;
        for (int i = 0; i < itemCount; ++i) {
            Unit2 unit = mAdapter.getItem(i);
            if (unit == null) {
                continue;
            }

            int viewSelect;
            UnitStateHelper stateHelper = unit.getStateHelper();
            if (isCrossAdapter) {
                viewSelect = stateHelper.consumeSelection();
                if (viewSelect > -1 && !stateHelper.isSelectable()) {
                    TVCommonLog.w(logTag, "consumeViewSelectCrossAdapter: unit is not bound and wants to do view select. index="
                            + i + ", newSelection=" + viewSelect);
                }
            } else {
                viewSelect = stateHelper.getSelection();
            }
            if (index < 0 && viewSelect >= 0 && viewSelect < itemCount) {
                // pick the first valid position, keep looping so every unit is visited
                index = viewSelect;
            }
        }

        return index;
    }

    /**
     * Whether the units' view selects can also be asked for through other adapters, so that each
     * request is consumed once it is read here.
     */
    protected boolean isCrossAdapter() {
        return true;
    }

    /**
     * Scans units in adapter order and returns the first one that is either focused or attached.
     * An attached unit at index 1 therefore wins over a focused unit at index 2. Returns -1 when
     * there is no adapter or no match.
     */
    private int findSelectedUnit() {
        if (mAdapter == null) {
            return -1;
        }

        final int itemCount = mAdapter.getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            Unit2 unit = mAdapter.getItem(i);
            if (unit == null) {
                continue;
            }
            UnitStateHelper stateHelper = unit.getStateHelper();
            if (stateHelper.isFocusedFlag()) {
                TVCommonLog.i(logTag, "findSelectedUnitCrossAdapter: selected " + i);
                return i;
            }
            if (stateHelper.isAttached()) {
                TVCommonLog.i(logTag, "findSelectedUnitCrossAdapter: playing " + i);
                return i;
            }
        }

        return -1;
    }

    private void restoreAsyncUiIfNeeded() {
        boolean restoringView = true;
        // With detail-page reuse, async updates are restored only while the root view is attached
        // to a window and does not belong to a OneDetailCoverPageFragment. Without reuse, the
        // check always passes.
        if (OnePageConfig.isSupportReuseDetailPage()) {
            View rootView = getRootView();
            restoringView = ViewCompat.isAttachedToWindow(rootView) && !(OnePageUtils.getFragmentByView(rootView) instanceof OneDetailCoverPageFragment);
        }
        if (!restoringView) {
            return;
        }

        ItemGroup2 currentUnit = mListUnit;
        // Switching needs a loaded unit and a built preload builder. Until then, updates keep the
        // synchronous mode set at mount time.
        if (currentUnit == null || currentUnit.isLoading() || mUpdateRequest == null) {
            return;
        }
        TVCommonLog.i(logTag, "handleRestoreAsyncUI: restore async ui update");
        mUpdateRequest.setUpdateUiSync(false);
    }

    private boolean initViewSelectIfNeeded() {
        if (!mPendingViewSelect) {
            return false;
        }
        // The flag is cleared before restoring, so each markNeedInitViewSelect leads to at most
        // one restore. That restore falls back to position 0.
        mPendingViewSelect = false;
        TVCommonLog.i(logTag, "initViewSelectIfNeeded: restore now!");
        restoreViewSelectWithDefault(true);
        return true;
    }

    private void onUnitsReady(List<Unit2> unitList, UpdateSource updateSource) {
        setUnits(unitList, updateSource);
    }

    /**
     * 挂载RecyclerView，只需要执行一次
     */
    private void mountRecyclerIfNeeded(ItemGroup2 self) {
        // Continues only when DevAssertion.must reports that both the RecyclerView and adapter
        // exist. An adapter already set on the RecyclerView counts as mounted.
        if (!DevAssertion.must(mRecyclerView != null && mAdapter != null)) {
            return;
        } else if (mRecyclerView.getAdapter() != null) {
            return;
        }
        TVCommonLog.i(logTag, "mountIfNeed: do mount");
        ModelRecycledPool recycledPool = getRecycleModel();
        mRecyclerView.setRecycledViewPool(recycledPool);
        RequestManager requestManager = CommonUtils2.castIfInstance(mRecyclerView.getTag(R.id.request_manager_tag),
                RequestManager.class);
        // The Glide request manager comes from the RecyclerView's tag, and the recycled pool is
        // the same one installed on the RecyclerView.
        ImageListAdapter updateAdapter = new ImageListAdapter(mAdapter.getLifecycleDelegate(), recycledPool, requestManager);

        final ListUnitViewModel self2 = this;
        // Preload starts right away only for a present but disabled unit. Adapter update results
        // are routed back to onAdapterUpdated, with the update id carried in extra.
        mUpdateRequest = new PreloadUtils.PreloadBuilder<>(mRecyclerView, updateAdapter)
                .setAdapter(mAdapter)
                .setKey(logTag)
                .setSpanCount(3)
                .setCacheEnabled(true)
                .setUpdateUiSync(true)
                .setViewListener((list, source, isSameKeys, extra) -> self2.onAdapterUpdated(list, source, isSameKeys, extra))
                .setStartPreload(self != null && !self.isEnabled());
        mUpdateRequest.build();
    }

    private void markNeedInitViewSelect() {
        // Repeated calls before the restore runs have no extra effect.
        if (mPendingViewSelect) {
            return;
        }
        TVCommonLog.i(logTag, "needInitViewSelect: need init view select!");
        mPendingViewSelect = true;
    }

    /**
     * Event codes used in this class: 8 from onHolderBound, 1 from onHolderUnbound, 3 from
     * onHolderClicked, 5 and 6 for focus gained and lost, and 4 for item selected. Events are
     * dropped when no listener is set.
     */
    private void dispatchItemEvent(int eventCode, int position, RecyclerView.ViewHolder holder) {
        if (mItemListener == null) {
            return;
        }
        // off the main thread only the item-selected event (4) is expected
        if (!MainThreadChecker.isMainThread()) {
            DevAssertion.must(eventCode == 4);
        }

        mItemListener.onHolderChanged(eventCode, position, holder);
    }

    private void dispatchHolderEvent(int eventCode, RecyclerView.ViewHolder holder) {
        int adapterPosition = -1;
        if (holder != null) {
            // A holder without an adapter position (-1) falls back to its layout position. A null
            // holder is reported at position -1.
            adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == -1) {
                adapterPosition = holder.getLayoutPosition();
            }
        }
        dispatchItemEvent(eventCode, adapterPosition, holder);
    }

    private void onAdapterUpdated(List<Unit2> unitList, UpdateSource source, boolean isSameKeys,
            Object extra) {
        DetailPageUtils.printDiffResult(logTag, source);
        // Keeps the previous id when extra is not an Integer.
        mLastUpdateId = CommonUtils2.unboxOrDefault(CommonUtils2.castIfInstance(extra, Integer.class), mLastUpdateId);
        // True when setUnits has been called again since the list now applied. Example: two
        // setUnits calls raise the counter to 2, so the callback carrying id 1 skips selection and
        // the one carrying 2 handles it.
        final boolean hasPendingDataUpdate = mUpdateCounter.get() != mLastUpdateId;

        // handle empty list
        if (ListUtils.isEmpty(unitList)) {
            // An empty list selects position 0 even while a newer update is still pending.
            selectPosition(0);
            return;
        }

        if (hasPendingDataUpdate) {
            return;
        }
        // 如果有待处理的视图选择
        if (initViewSelectIfNeeded()) {
            return;
        }

        final int itemCount = unitList.size();
        // find a selectable unit
        int index = findConsumableViewSelect();
        if (index >= 0 && index < itemCount) {
            TVCommonLog.i(logTag, "onAdapterUpdated: consumed view select " + index);
            selectPosition(index);
        }
    }

    private void resetRecyclerView() {
        if (mRecyclerView == null) {
            TVCommonLog.w(logTag, "resetRootView: missing RecyclerView");
            return;
        }
        // The old adapter's listeners are removed before it is replaced. The differ is also
        // emptied with a no-op callback, so a late result does not reach the new adapter.
        if (mAdapter != null) {
            mAdapter.unregisterListeners();
        }
        if (mDataLoader != null) {
            mDataLoader.submitList(Collections.emptyList(), source -> {});
        }
        // remove the binder from parent model
        removeAnyListener(mRecyclerBinder);
        // The adapter and binder are recreated as a pair, so the parent binds only the new
        // adapter.
        mAdapter = new UnitAdapter(mRecyclerView);
        mRecyclerBinder = new ModelDelegateListener<>(mAdapter);
        // add a delegate to parent
        addBindListener(mRecyclerBinder);
    }

    private void resetRootViewMargin() {
        View rootView = getRootView();
        if (rootView == null) {
            TVCommonLog.w(logTag, "resetRootView: missing RootView");
            return;
        }
        // reset the layout params to zero
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Only margin-aware layout params are reset; other params are left as they are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        }
    }

    private void resetViews() {
        resetRecyclerView();
        resetRootViewMargin();
    }

    private int restoreViewSelect() {
        return restoreViewSelectWithDefault(false);
    }

    /**
     * Tries three sources in order: a consumed view-select request, then a focused or attached
     * unit, then position 0 if defaultSelection is set. Returns the selected index, or -1. Nothing
     * changes while the RecyclerView has focus or before the views exist.
     */
    private int restoreViewSelectWithDefault(boolean defaultSelection) {
        if (mAdapter == null || mRecyclerView == null
                || mRecyclerView.hasFocus()) {
            return -1;
        }

        final int itemCount = mAdapter.getItemCount();
        // find a selectable unit
        int index = findConsumableViewSelect();
        if (index >= 0 && index < itemCount) {
            TVCommonLog.i(logTag, "restoreViewSelect: consumed view select " + index);
            selectPosition(index);
            return index;
        }

        // find an attached or selected unit
        index = findSelectedUnit();
        if (index >= 0 && index < itemCount) {
            TVCommonLog.i(logTag, "restoreViewSelect: restore adapter select " + index);
            selectPosition(index);
            return index;
        }

        // no unit to consume, resume with default
        if (defaultSelection) {
            TVCommonLog.i(logTag, "restoreViewSelect: default select 0");
            selectPosition(0);
            return 0;
        }

        // At this point index is -1, because findSelectedUnit returns either an in-range index or
        // -1.
        return index;
    }

    @SuppressLint("WrongThread")
    private void setListUnit(ItemGroup2 newUnit) {
        // Passing the unit already shown does nothing, so repeated onUpdateUI calls with the same
        // unit keep the subscription and the pending-select state.
        if (mListUnit == newUnit) {
            return;
        }

        if (mListUnit != null) {
            subscribers.unbind(mUnitsObserver);
        }

        mListUnit = newUnit;
        if (newUnit == null) {
            TVCommonLog.i(logTag, "setListUnit: cleared");
        } else {
            TVCommonLog.i(logTag, "setListUnit: address=" + newUnit.getKey() + ", stableId=" + newUnit.getStableId());
        }
        // Any real change, including clearing to null, asks for a selection restore after the next
        // complete update.
        markNeedInitViewSelect();

        newUnit = mListUnit;
        if (newUnit != null) {
            // The new unit's items LiveData feeds onUnitsChanged, and its layout is then applied
            // to the root view and RecyclerView.
            subscribers.bind(newUnit.getItemsLiveData(), mUnitsObserver);
            // apply layout
            newUnit.applyLayout(getRootView(), mRecyclerView);
        } else {
            if (mAdapter != null) {
                // With no unit, the adapter delegate is refreshed and the differ is emptied, so no
                // old items stay pending.
                mAdapter.refreshDelegate();
            }
            if (mDataLoader != null) {
                mDataLoader.submitList(Collections.emptyList(), source -> {});
            }
        }
    }

    @Override
    public ModelRecycledPool getRecycleModel() {
        // The pool is created lazily from the lifecycle owner and stored, so later calls return
        // the same pool.
        ModelRecycledPool recycledPool = super.getRecycleModel();
        if (recycledPool == null) {
            recycledPool = ModelRecycleUtils.getPool(getLifecycleOwner());
            setRecycleModel(recycledPool);
        }
        return recycledPool;
    }

    @Override
    public ReportInfo getReportInfo() {
        return currentReportInfo;
    }

    @Override
    public void onDataChanged(String memo, UiType type, String name, String value) {
        super.onDataChanged(memo, type, name, value);
        // Style changes are also passed to the adapter so its items can apply them.
        if (mAdapter != null) {
            mAdapter.applyStyle(memo, type, name, value);
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        View rootView = createRootView(parent);
        // requireViewById throws when the root view has no RECYCLER_ID child, so every subclass
        // root view must contain it.
        mRecyclerView = ViewCompat.requireViewById(rootView, RECYCLER_ID);
        mAdapter = new UnitAdapter(mRecyclerView);
        mRecyclerBinder = new ModelDelegateListener<>(mAdapter);
        onViewCreated(rootView);
        // The tag listener, binder and subscribers are added after onViewCreated, in this order.
        addBindListener(new TagListener<>("ListUnit"));
        addBindListener(mRecyclerBinder);
        addBindListener(subscribers);
    }

    @Override
    public Action resolveAction() {
        return currentAction;
    }

    public Action getFocusedAction() {
        if (mRecyclerView == null || !mRecyclerView.hasFocus()) {
            return null;
        } else {
            // Returns the focused child's view-model action only when the RecyclerView holds focus
            // and that child's holder is a ComponentViewHolder; otherwise returns null.
            View focused = mRecyclerView.getFocusedChild();
            if (focused == null) {
                return null;
            }
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(focused);
            if (vh instanceof ComponentViewHolder) {
                return ((ComponentViewHolder) vh).getViewModel().getAction();
            } else {
                return null;
            }
        }
    }

    public void onHolderBound(RecyclerView.ViewHolder holder) {
        dispatchHolderEvent(8, holder);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    public void onHolderUnbound(RecyclerView.ViewHolder holder) {
        dispatchHolderEvent(1, holder);
    }

    public void onHolderClicked(RecyclerView.ViewHolder holder) {
        dispatchHolderEvent(3, holder);
    }

    public void onHolderFocusChanged(RecyclerView.ViewHolder holder, boolean is) {
        dispatchHolderEvent(is ? 5 : 6, holder);
    }

    public void onItemSelected(int position) {
        TVCommonLog.i(logTag, "onItemSelected: " + position);
        dispatchItemEvent(4, position, null);
    }

    @Override
    protected boolean onUpdateUI(ItemGroup2 unit) {
        // Mounting happens first, so the preload builder exists before the unit is bound and its
        // items start arriving.
        super.onUpdateUI(unit);

        mountRecyclerIfNeeded(unit);

        setListUnit(unit);
        return true;
    }

    @Override
    public <D> ItemGroup2 parseData(D data) {
        // An unchecked cast: data that is not an ItemGroup2 throws ClassCastException.
        return (ItemGroup2) data;
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
        if (!DevAssertion.must(mRecyclerView != null)) {
            return;
        }

        mRecyclerView.bind();
        // While an update is in flight, restoring is deferred to onAdapterUpdated. Otherwise the
        // selection is restored immediately.
        boolean hasPendingDataUpdate = mUpdateCounter.get() != mLastUpdateId;
        TVCommonLog.i(logTag, "onBind: " + "hasPendingDataUpdate = " + hasPendingDataUpdate);
        if (hasPendingDataUpdate) {
            // mark pending inflation restore
            markNeedInitViewSelect();
        } else {
            // get the previous selected position
            int oldSelectedPosition = getOldSelectedPosition();
            // 恢复上次选中的位置
            int newSelectedPosition = restoreViewSelect();
            // nothing restored, or the same position restored: report the old selection again
            if (newSelectedPosition <= -1 || (oldSelectedPosition == newSelectedPosition)) {
                if (oldSelectedPosition < 0) {
                    TVCommonLog.i(logTag, "onBind: invalid old selected pos = " + oldSelectedPosition);
                } else {
                    TVCommonLog.i(logTag, "onBind: valid old selected pos = " + oldSelectedPosition);
                    onItemSelected(oldSelectedPosition);
                }
            }
        }
    }

    @Override
    @SuppressLint("NetworkClearLack")
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.i(logTag, "onUnbind: ");
        super.onUnbind(lifecycleOwner);
        if (!DevAssertion.must(mRecyclerView != null)) {
            return;
        }

        mRecyclerView.unbind();
    }

    protected abstract int getOldSelectedPosition();

    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        super.onStop2();
        // Order matters: the preload builder is dropped and its views released, then clearing the
        // unit marks a pending select and empties the data, and only then are the adapter and root
        // margins reset.
        mUpdateRequest = null;
        PreloadUtils.PreloadBuilder.releaseViews(mRecyclerView);
        setListUnit(null);
        resetViews();
    }

    public void setItemListener(OnHolderChangedListener listener) {
        mItemListener = listener;
    }

    protected void onUnitsChanged(List<Unit2> units) {
        // A null list is normalised through CollectionUtils.toNotNull before it is diffed or
        // applied.
        final List<Unit2> unitList = CollectionUtils.toNotNull(units);

        if (mDataLoader != null) {
            if (OnePageConfig.isSupportReuseDetailPage()) {
                // With detail-page reuse, the async setting is read from UiScheduler on every
                // change.
                mDataLoader.setAsyncEnabled(UiScheduler.isAsyncEnabled());
            }
            // 异步修改数据
            final ListUnitViewModel self = this;
            // The differ's result reaches setUnits through onUnitsReady, together with the
            // UpdateSource it computed.
            mDataLoader.submitList(unitList, source-> self.onUnitsReady(unitList, source));
        } else {
            // Without the differ, the list is applied with no UpdateSource.
            setUnits(unitList, null);
        }
    }

    @Override
    public ItemInfo getItemInfo() {
        return currentItemInfo;
    }

    protected abstract void selectPosition(int position);

    protected abstract View createRootView(ViewGroup parent);

    protected void setUnits(List<Unit2> unitList, UpdateSource source) {
        String unitLog = unitList == null ? null : String.valueOf(unitList.size());
        TVCommonLog.i(logTag, "setUnitsImp: unitsCount = " + unitLog);
        if (mAdapter != null) {
            restoreAsyncUiIfNeeded();
            // On the main thread with items already shown, the list is diffed. Off the main
            // thread, or when the adapter is empty, it is set directly and the selection is
            // restored right away. Every path takes a new update id.
            if (MainThreadChecker.isMainThread() && mAdapter.getItemCount() > 0) {
                mAdapter.setItemsWithDiff(unitList, source, mUpdateCounter.incrementAndGet());
            } else {
                mAdapter.setItemsInternal(unitList, true, mUpdateCounter.incrementAndGet());
                restoreViewSelect();
            }
        }
    }

    /**
     * Maps adapter callbacks to this model's holder events: recycled to code 8, attached to code
     * 1, detached to code 3, focus to 5 or 6, and scrolled to item selected (4).
     */
    private final class UnitAdapter extends ExposureAdapter {

        UnitAdapter(RecyclerView view) {
            super(view);
        }

        @Override
        void notifyItemExposure(Unit2 unit, int position, int itemType) {
        }

        @Override
        public void onItemRecycled(RecyclerView.ViewHolder holder) {
            super.onItemRecycled(holder);
            onHolderBound(holder);
        }

        @Override
        protected void onItemAttached(RecyclerView.ViewHolder holder) {
            super.onItemAttached(holder);
            onHolderUnbound(holder);
        }

        @Override
        protected void onItemDetached(RecyclerView.ViewHolder holder) {
            super.onItemDetached(holder);

            Action action = null;
            ReportInfo reportInfo = null;
            ItemInfo itemInfo = null;
            if (holder instanceof ComponentViewHolder) {
                ComponentViewHolder viewHolder = (ComponentViewHolder) holder;
                ItemViewModel viewModel = viewHolder.getViewModel();
                action = viewModel.resolveAction();
                reportInfo = viewModel.getReportInfo();
                itemInfo = viewModel.getItemInfo();
            }

            // The detached holder's action, report info and item info are exposed only for the
            // duration of the dispatch. The listener can read them through resolveAction,
            // getReportInfo and getItemInfo, and they are cleared right after.
            currentAction = action;
            currentReportInfo = reportInfo;
            currentItemInfo = itemInfo;
            onHolderClicked(holder);
            currentAction = null;
            currentReportInfo = null;
            currentItemInfo = null;
        }

        @Override
        protected void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean is) {
            super.onItemFocusChanged(holder, is);
            onHolderFocusChanged(holder, is);
        }

        @Override
        protected void onItemScrolled(RecyclerView.ViewHolder holder, int position) {
            super.onItemScrolled(holder, position);

            onItemSelected(position);
        }
    }
}
