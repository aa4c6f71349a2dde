/*
 * Shows a list of ItemInfo tags in a horizontal clipping grid and, when asked, cuts the list down
 * to the items that fit. setTagListData hides the grid for an empty list, or loads the items and
 * optionally installs a layout listener. After each layout the listener finds the last fully
 * visible non-separator child, hides any children after it and shrinks the adapter's visible count
 * to match. Clicks inside the grid are mapped back to an adapter position and passed to
 * setItemInfo. The adapter is created lazily and reattached in updateLifecycleState, because
 * onStop2 detaches it.
 */
package app.detail.funcbtn;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.config2.PlayerUtils;

import app.detail2.ListUtils;

import tag.factory.DefaultTagFactory;

import java.util.Collections;
import java.util.List;

/**
 * 双排信息列表的ViewModel
 */
public class DoubleRowTagListViewModel<D> extends GenericGridViewModel<D> implements ViewHolderEventListener.Host{

    private final String logTag;

    /**
     * Null until initView receives a ClippingHorizontalScrollGridView root; while null,
     * setTagListData, click handling and the lifecycle hooks do nothing.
     */
    private ClippingHorizontalScrollGridView gridView;

    private ItemInfoComparator adapter;
    /**
     * Held as a single instance so setTagListData can install or remove the same listener.
     */
    private final ClippingHorizontalScrollGridView.OnLayoutListener layoutListener;

    public DoubleRowTagListViewModel() {
        this.logTag = PlayerUtils.describeWithName("DoubleRowTagListViewModel", this);
        this.gridView = null;
        this.adapter = null;
        this.layoutListener = this::trimItemsToVisible;
    }

    /**
     * needTrim selects whether trimItemsToVisible runs after layout; with false, all loaded items
     * stay in the adapter.
     */
    protected void setTagListData(List<ItemInfo> itemInfoList, boolean needTrim) {
        if (gridView == null) {
            return;
        }

        if (ListUtils.isEmpty(itemInfoList)) {
            TVCommonLog.i(logTag, "setTagListData: data is null");
            gridView.setVisibility(View.GONE);
            return;
        }

        gridView.setVisibility(View.VISIBLE);
        // The adapter is first set to an empty list and then to the new list, both without
        // notification.
        getItemComparator().setItemsNotify(Collections.emptyList(), false);
        getItemComparator().setItemsNotify(itemInfoList, false);
        if (needTrim) {
            gridView.setOnLayoutListener(layoutListener);
        } else {
            gridView.setOnLayoutListener(null);
        }
    }


    @Override
    public void createView(ViewGroup parent) {
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // castIfInstance yields null for any other root type, and onViewCreated is still called
        // with that null.
        gridView = TvVideoUtils.castIfInstance(root, ClippingHorizontalScrollGridView.class);
        onViewCreated(gridView);
        if (gridView != null) {
            gridView.setClipFlags(true, true);
            gridView.setGravity(Gravity.CENTER_VERTICAL);
            // Spacing is given in design pixels and converted to device pixels.
            gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
            gridView.setItemAnimator(null);
            gridView.setHasFixedSize(false);
        }
    }

    @Override
    public ItemInfoComparator getItemComparator() {
        if (adapter == null) {
            adapter = new ItemInfoComparator();
            adapter.addListener(new ViewHolderEventListener(this));
            // Auto notify is off (setItemsNotify(..., false) in setTagListData), so callers must
            // notify item changes themselves, as trimItemsToVisible does.
            addEventListener(adapter);
        }
        return adapter;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (gridView != null) {
            gridView.setRecycledViewPool(getRecycleModel());
            // Reinstalls the pool and adapter that onStop2 removed.
            gridView.setAdapter(getItemComparator());
        }
    }

    private void handleItemClick(View view) {
        if (gridView == null) {
            return;
        }

        RecyclerView.ViewHolder vh = gridView.findContainingViewHolder(view);
        if (vh == null) {
            return;
        }

        int position = vh.getAdapterPosition();
        // Negative positions, such as a holder not yet bound to the adapter, are ignored.
        if (position >= 0) {
            setItemInfo(getItemComparator().getItem(position));
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        if (gridView != null) {
            gridView.bind();
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        if (gridView != null) {
            gridView.unbind();
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView.setOnLayoutListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // The click is reported before the throttle check, so throttled clicks are still
        // collected.
        EventCollector.getInstance().onViewClicked(view);
        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }

        // Only views inside the grid select an item; super.onClick runs for any click that passes
        // the throttle.
        if (ViewUtils.isMyChild(gridView, view)) {
            handleItemClick(view);
        }

        super.onClick(view);
    }

    /**
     * Tells the adapter the tail changed by the size difference. For example, 8 to 5 removes 3
     * items from position 5, and 5 to 8 inserts 3 at position 5. The caller returns early when the
     * sizes are equal.
     */
    private static void notifyRangeChanged(int oldSize, int newSize, ItemInfoComparator itemAdapter) {
        if (oldSize > newSize) {
            itemAdapter.notifyItemRangeRemoved(newSize, oldSize - newSize);

        } else {
            itemAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
        }
    }

    private void trimItemsToVisible(ClippingHorizontalScrollGridView gridView) {

        // Returns at once when not on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        ItemInfoComparator itemAdapter = adapter;
        if (itemAdapter == null) {
            return;
        }
        int childCount = gridView.getChildCount();
        // A child counts as fully visible only when its left edge is at least 0 and its right edge
        // is no further than the grid width minus its right padding.
        int right = gridView.getWidth() - gridView.getPaddingRight();
        int lastVisibleIndex = -1;

        // Only trim data for valid child
        for (int i = 0; i < childCount; ++i) {
            View v = gridView.getChildAt(i);
            if (v.getLeft() < 0 || v.getRight() > right) {
                continue;
            }
            int index = gridView.getChildAdapterPosition(v);
            ItemInfo itemInfo = itemAdapter.getItem(index);
            // Separators are skipped so the list never ends on a separator.
            if (DefaultTagFactory.isSeparatorItem(itemInfo)) {
                continue;
            }
            lastVisibleIndex = Math.max(index, lastVisibleIndex);
        }

        // Finally hide items that are not allowed to visible
        for (int i = 0; i < childCount; ++i) {
            View v = gridView.getChildAt(i);
            int index = gridView.getChildAdapterPosition(v);
            // Children beyond the last fully visible item are made INVISIBLE, not GONE, so they
            // keep their space in the layout. If nothing is fully visible, lastVisibleIndex stays
            // -1, every bound child is hidden and the count is left unchanged.
            if (index <= lastVisibleIndex) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
        // For example, with 7 items, child 5 clipped, child 4 a separator and 0 to 3 fully
        // visible, lastVisibleIndex is 3. setVisibleCount then receives 4 and three items are
        // removed from position 4.
        if (lastVisibleIndex >= 0) {
            final int oldSize = itemAdapter.getItemCount();
            final int newSize = lastVisibleIndex + 1;
            if (newSize == oldSize) {
                return;
            }
            TVCommonLog.i(logTag, "overrideSize: " + oldSize + " -> " + newSize);
            itemAdapter.setVisibleCount(newSize);
            // The notification is posted to a later main-thread turn instead of running inside the
            // layout callback, using the sizes captured here.
            ThreadPoolUtils.postRunnableOnMainThread(() -> notifyRangeChanged(oldSize, newSize, itemAdapter));
        }
    }

}
