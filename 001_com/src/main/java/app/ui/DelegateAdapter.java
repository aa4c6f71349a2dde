/*
 * Adapter that hands list data to an optional AdapterHelper once one is attached, and falls back
 * to the BaseListAdapter update paths while none is attached. Lists set during that time are kept
 * as pendingData, and setHelper replays them into the helper when it arrives. Item count, item
 * lookup, view type and stable IDs all read from the helper, and report zero or null without one.
 * Creating, binding and recycling view holders throw here, so those steps are not served by this
 * adapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import app.preload.AdapterHelper;
import app.preload.AdapterHelperHost;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;

import java.util.List;

import ui.diff.UpdateSource;

public abstract class DelegateAdapter<InputData, Data>
        extends BaseListAdapter<Data>
        implements AdapterHelperHost<Data, ComponentViewHolder> {

    /**
     * Latest list given while no helper was attached. setHelper hands it to a new helper and then
     * clears it, and detaching the helper also clears it.
     */
    private List<Data> pendingData;
    /**
     * Null means detached. Each method copies it into a local first, so the null check and the
     * call that follows use the same reference.
     */
    AdapterHelper<Data, ComponentViewHolder> delegate;

    @Override
    public void setItems(List<Data> items) {
        // Plain setItems always passes refreshTarget true.
        setItemsWithFlag(items, true);
    }

    public final void setItemsWithFlag(List<Data> items, boolean refreshTarget) {
        setItemsInternal(items, refreshTarget, null);
    }

    /**
     * With a helper, refreshTarget is not used and only items and payload reach
     * setFullDataWithPayload. Without one, the list is stored as pending and also applied to the
     * base adapter.
     */
    public void setItemsInternal(List<Data> items, boolean refreshTarget,  Object payload) {
        AdapterHelper<Data, ComponentViewHolder> delegate = this.delegate;
        if (delegate != null) {
            delegate.setFullDataWithPayload(items, payload);
        } else {
            pendingData = items;
            super.setItemsWithPayload(items, refreshTarget, payload);
        }
    }

    /**
     * Only clears the helper's data. pendingData is left alone, and without a helper the call does
     * nothing.
     */
    public void refreshDelegate() {
        AdapterHelper<Data, ComponentViewHolder> delegate = this.delegate;
        if (delegate != null) {
            delegate.clearData();
        }
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws on every call, whatever the arguments.
        throw new IllegalStateException("UIAdapter cannot call onUnbindViewHolderAsync!");
    }

    public final void setItemsWithDiff(List<Data> items, UpdateSource updateSource, Object diffPayload) {
        setItemsWithDiffAndPayloads(items, updateSource, diffPayload, null);
    }

    /**
     * Without a helper, a null updateSource gives a notifying replace and a non-null one gives an
     * async replace. diffPayload and payloadChanges are dropped on both of these paths.
     */
    public final void setItemsWithDiffAndPayloads(List<Data> items, UpdateSource updateSource, Object diffPayload, List<Integer> payloadChanges) {
        AdapterHelper<Data, ComponentViewHolder> delegate = this.delegate;
        if (delegate != null) {
            delegate.setDataWithDiffPayloadChanges(items, updateSource, diffPayload, payloadChanges);
        } else {
            pendingData = items;
            if (updateSource == null) {
                super.setItemsNotify(items, true);
            } else {
                super.replaceItemsAsync(items, updateSource);
            }
        }
    }


    /**
     * 设置全量数据{@link List<InputData>}，交给delegate处理，没有delegate时不做任何事.
     *
     * @param inputDataList 渲染需要的全量数据
     */
    public final void insertItems(List<InputData> inputDataList, Object payload) {
        // Input data is not kept as pending, so a call made before setHelper is lost.
        AdapterHelper<Data, ComponentViewHolder> delegate = this.delegate;
        if (delegate != null) {
            delegate.setFullInputData(inputDataList, payload);
        }
    }

    /**
     * 追加数据{@link List<InputData>}，交给delegate处理，没有delegate时不做任何事.
     *
     * @param inputDataList 渲染需要的追加数据
     */
    public final void addItems(List<InputData> inputDataList, Object payload) {
        AdapterHelper<Data, ComponentViewHolder> delegate = this.delegate;
        if (delegate != null) {
            // Unlike insertItems, which sends a full input list through setFullInputData, this
            // sends only the added part through setInputData.
            delegate.setInputData(inputDataList, payload);
        }
    }

    @Override
    public final Data getItem(int position) {
        // Returns null with no helper, which matches getItemCount reporting 0.
        return delegate == null ? null : delegate.getItem(position);
    }

    public final Data getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public long getItemId(int position, Data dataItem) {
        // Gives 0 for every position while no helper is attached.
        return delegate == null ? 0L : delegate.getStableIdFor(position, dataItem);
    }

    @Override
    public final void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        throw new IllegalStateException("UIAdapter cannot call onUnbindViewHolderAsync!");
    }

    @Override
    public final int getItemCount() {
        return delegate == null ? 0 : delegate.getItemCount();
    }
    @Override
    public final int getItemViewType(int position) {
        return delegate == null ? 0 : delegate.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder holder) {
        throw new IllegalStateException("UIAdapter cannot call onUnbindViewHolderAsync!");
    }

    @Override
    public final AdapterHelper<Data, ComponentViewHolder> getHelper() {
        return delegate;
    }

    @Override
    public final void setHelper(AdapterHelper<Data, ComponentViewHolder> helper) {
        // Example: setItems(A) with no helper stores A, then setHelper(h) calls h.setData(A) and
        // clears pending. A non-null helper with nothing pending gets no call, and setHelper(null)
        // throws away any pending list.
        this.delegate = helper;
        if (helper != null && pendingData != null) {
            helper.setData(pendingData);
            pendingData = null;
        } else if (helper == null) {
            pendingData = null;
        }
    }

    @SuppressLint("MissingSuperCall")
    public final void replaceItems(List<Data> items) {
        // This routes through the diff path with a null source. With a helper present the call
        // reaches setDataWithDiffPayloadChanges; otherwise it ends in the base plain replace.
        setItemsWithDiff(items, null, null);
    }
}
