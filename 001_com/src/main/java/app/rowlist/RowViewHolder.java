/*
 * Holds one row of the outer list and shows that row's items through its own RowItemAdapter.
 * Through a ViewDataManager, setRow subscribes to the row's item data and its selected position.
 * Each new item list is handed to the adapter and sets the view's height, margins and focus
 * alignment from the row's fields. The adapter's focus, bind and hover events come back through
 * viewHolderListener to whichever row listener the outer adapter installed. The Context-only
 * constructor builds a hidden, zero-height placeholder with no adapter, for which setRow and
 * onItemsChanged return at once.
 */
package app.rowlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.detail.vm.ViewDataManager;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridFocusManager;
import com.tencent.qqlivetv.widget.gridview.GridItemHost;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.adapter.RecyclerItemEventListener;
import app.preload.PreloadViewHolder;
import app.uikit.model.ModelCollection;
import app.uikit.model.ModelGroup;

import java.util.List;

public class RowViewHolder extends PreloadViewHolder implements GridItemHost {

    /**
     * Holds the live-data bindings made in setRow, plus the tiles binding added by the tiled
     * subclass.
     */
    protected final ViewDataManager lifecycleHelper = new ViewDataManager();

    /**
     * Null only for the placeholder holder.
     */
    @Nullable
    protected final RowItemAdapter adapter;
    @Nullable
    private RowEventListener rowListener = null;
    private final GridFocusManager.FocusHelper focusHelper;
    private final GridFocusManager focusManager;
    Row row = null;    // 表示当前绑定数据项

    /**
     * Group-based bind, paired with releaseRow; bindRow and unbindRow are the collection-based
     * pair.
     */
    protected void bindRowData(final ModelGroup group, final Row row) {
        setRow(row);
        // Models
        this.lifecycleHelper.resumeAll();
        if (this.adapter != null) {
            group.attachModel(adapter);
        }
    }

    protected void bindRow(final ModelCollection collection, final Row row) {
        setRow(row);
        // Models
        if (this.adapter != null) {
            collection.addModel(adapter);
        }
    }

    protected void unbindRow(final ModelCollection collection) {
        // Passing null drops the row's bindings and empties the adapter.
        setRow(null);

        // Models
        collection.removeModel(adapter);
    }

    /**
     * Runs for the adapter's onItemClick event, forwarded through viewHolderListener.
     */
    protected void onViewHolderAttached(RecyclerView.ViewHolder holder) {
        if (this.rowListener != null) {
            this.rowListener.onRowBound(this, holder);
        }
    }

    protected void onViewHolderSelected(RecyclerView.ViewHolder holder, boolean selected) {
        if (this.rowListener != null) {
            this.rowListener.onRowFocusChanged(this, holder, selected);
        }

        // For rows with gridEnabled, grid mode follows focus: on while a child holds focus, off
        // when it loses it.
        if (this.adapter != null && this.row != null && this.row.gridEnabled) {
            this.adapter.setGridEnabled(selected);
        }
    }

    protected boolean onViewHolderTouch(RecyclerView.ViewHolder holder, MotionEvent event) {
        return this.rowListener != null && this.rowListener.onRowTouch(this, holder, event);
    }

    protected void releaseRow(final ModelGroup group) {
        this.lifecycleHelper.pauseAll();

        if (this.adapter != null) {
            group.detachModel(adapter);
        }
    }

    private void onItemsChanged(final @Nullable List<RowItem> items) {
        if (this.adapter == null)
            return;

        // The outer grid needs its own LayoutParams type, so any other type is replaced before the
        // height and margins below are applied.
        if (!(this.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            this.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }

        int orgItemCount = this.adapter.getItemCount(); // 先缓存解绑前itemCount
        this.adapter.setItems(items);
        if (this.row != null) {
            // An empty or null list collapses the row: zero height, no margins, and focus at 50
            // percent with no offset.
            if ((items == null ? 0 : items.size()) == 0) {
                ViewUtils.setLayoutHeight(this.itemView, 0);
                ViewUtils.setLayoutMargin(this.itemView, 0, 0, 0, 0);
                if (this.focusHelper != null) {
                    this.focusHelper.setFocusPercent(50F);
                    this.focusHelper.setFocusOffset(0);
                }
            } else {
                // Height and margins are design-pixel values scaled for the screen; a negative
                // height means wrap content. The top and bottom padding fields are applied as top
                // and bottom margins.
                ViewUtils.setLayoutHeight(this.itemView, row.height >= 0 ? AutoDesignUtils.designpx2px(row.height) : ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.setLayoutMargin(this.itemView,
                        AutoDesignUtils.designpx2px(row.marginStart),
                        AutoDesignUtils.designpx2px(row.paddingTop),
                        AutoDesignUtils.designpx2px(row.marginEnd),
                        AutoDesignUtils.designpx2px(row.paddingBottom));
                if (this.focusHelper != null) {
                    // focusOffsetType sets a focus percent and a pixel offset. Types 0 and 1 use 0
                    // and 100 percent with no offset. Types 3 and 4 use the same percents, offset
                    // by minus the top padding or by the bottom padding. Type 5 uses 50 percent.
                    // Any other type, including 2, gets 50 percent with no offset.
                    switch (row.focusOffsetType) {
                        case 0:
                            this.focusHelper.setFocusPercent(0F);
                            this.focusHelper.setFocusOffset(0);
                            break;
                        case 1:
                            this.focusHelper.setFocusPercent(100F);
                            this.focusHelper.setFocusOffset(0);
                            break;
                        case 3:
                            this.focusHelper.setFocusPercent(0F);
                            this.focusHelper.setFocusOffset(-AutoDesignUtils.designpx2px(row.paddingTop));
                            break;
                        case 4:
                            this.focusHelper.setFocusPercent(100F);
                            this.focusHelper.setFocusOffset(AutoDesignUtils.designpx2px(row.paddingBottom));
                            break;
                        case 5:
                            // For example, a scaled bottom of 60 and top of 20 give an offset of
                            // (60 - 20) >> 1 = 20; a negative difference gives a negative offset.
                            this.focusHelper.setFocusPercent(50F);
                            // 取中间值
                            this.focusHelper.setFocusOffset((AutoDesignUtils.designpx2px(row.paddingBottom) - AutoDesignUtils.designpx2px(row.paddingTop)) >> 1);
                            break;
                        default:
                            this.focusHelper.setFocusPercent(50F);
                            this.focusHelper.setFocusOffset(0);
                            break;
                    }
                }
                if (orgItemCount == 0) { // 首次设置数据时，通知行选中的位置
                    onSelectedPosition(this.row.selectedPositionData.getValue());
                }
            }
        }
    }

    protected void onSelectedPosition(Integer value) {
        if (this.adapter != null) {
            // A null value is passed on as -1.
            int position = value == null ? -1 : value;
            this.adapter.canHandleRefresh(position);
            if (this.row != null && this.row.viewInfoEnabled) {
                this.adapter.canHandleViewInfo(position);
            }
        }
    }

    protected void setRow(final Row newRow) {
        if (this.adapter == null)
            return;
        // Rebinding the same row is a no-op, so observers and items stay as they are.
        if (this.row == newRow)
            return;
        // The old row is fully detached first, with observers off and the adapter emptied. The new
        // row's first item list then finds a count of 0, so its selected position is applied.
        if (this.row != null) {
            this.adapter.setRowKey(null);
            // 先撤销bind
            this.lifecycleHelper.unbind(itemsObserver);
            this.lifecycleHelper.unbind(selectedObserver);
            this.adapter.setItems(null);
            this.row = null;
        }

        this.row = newRow;
        // Bound even when the row is null, with null as the source.
        this.lifecycleHelper.bind(this.row == null ? null : this.row.rowsData, itemsObserver);
        this.lifecycleHelper.bind(this.row == null ? null : this.row.selectedPositionData, selectedObserver);
        if (this.row != null) {
            this.adapter.setRowKey(this.row.getInfoText());
            this.itemView.setTag(newRow.getInfoText());
        }
    }

    /**
     * Kept as fields so that setRow can unbind the same instances later.
     */
    private final Observer<List<RowItem>> itemsObserver = list -> onItemsChanged(list);
    private final Observer<Integer> selectedObserver = this::onSelectedPosition;

    /**
     * Maps the item adapter's events onto this holder: focus change to selection, onItemClick to
     * the bound hook, and hover to touch.
     */
    private final RecyclerItemEventListener viewHolderListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            onViewHolderSelected(holder, hasFocus);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            onViewHolderAttached(holder);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return onViewHolderTouch(holder, event);
        }
    };

    public void setRowListener(RowEventListener listener) {
        this.rowListener = listener;
    }

    /**
     * Placeholder holder: invisible and zero height, with no adapter, focus manager or focus
     * helper.
     */
    RowViewHolder(Context context) {
        super(new View(context));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        itemView.setVisibility(View.INVISIBLE);
        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);
        adapter = null;
        rowListener = null;
        focusHelper = null;
        focusManager = null;
    }

    RowViewHolder(View view, final ModelRecycledPool recycledPool) {
        super(view);
        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);
        // The child adapter is created once per holder and reused across rows. createAdapter runs
        // here, during construction, so an override runs before the subclass's own fields are
        // assigned.
        this.adapter = createAdapter(recycledPool);
        this.adapter.addListener(viewHolderListener);
        this.rowListener = null;
        this.focusManager = new GridFocusManager();
        this.focusHelper = new GridFocusManager.FocusHelper();
        // The single helper registered here is the one that onItemsChanged adjusts.
        this.focusManager.addHelpers(this.focusHelper);
    }

    protected RowItemAdapter createAdapter(final ModelRecycledPool recycledPool) {
        return new RowItemAdapter(recycledPool);
    }

    /**
     * Returns the same manager for any class argument; for the placeholder it is null.
     */
    @Override
    public GridFocusManager getFocusManager(Class<?> clz) {
        return this.focusManager;
    }
}
