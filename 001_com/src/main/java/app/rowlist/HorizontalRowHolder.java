/*
 * Shows a row as a single-line, horizontally scrolling grid, created through ViewCreator or
 * constructed directly and sized in design pixels converted by AutoDesignUtils. createAdapter
 * keeps the item pool and returns an ItemListAdapter. On the first bindRow after each unbind,
 * bindGridRow wraps that adapter in a PreloadUtils.PreloadBuilder with an ItemPresenter, keyed by
 * the row's key. bindRowData binds the grid and attaches the selection listener, and unbindRow
 * releases the preloaded views and clears isBound so the preload is built again on the next bind.
 * setRow records the ListRow so its useFocusPriority flag can turn sideways focus exit on or off.
 */
package app.rowlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.ui.PreloadUtils;

import creator.ViewCreator;

import app.uikit.model.ModelCollection;
import app.uikit.model.ModelGroup;

public class HorizontalRowHolder extends RowViewHolder {
    private final HorizontalScrollGridView gridView;
    private final GridLayoutManager layoutManager;

    private ListRow listRow = null;

    /**
     * Assigned in createAdapter rather than in the constructor; bindGridRow passes it to the
     * ItemPresenter.
     */
    private ModelRecycledPool itemPool;

    // set once the preload builder has been attached for the current row
    private volatile boolean isBound = false;

    HorizontalRowHolder(Context context, ModelRecycledPool itemPool) {
        super(createGridView(context), itemPool);
        gridView = (HorizontalScrollGridView) itemView;
        gridView.setAutoMeasureOnce(true);
        gridView.setRecycledViewPool(itemPool);
        // 36 design px between items, plus 90 design px of extra layout space beyond the visible
        // area.
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36));
        gridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        gridView.setItemAnimator(null);
        // One row makes the grid a single horizontal line of items.
        gridView.setNumRows(1);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        // The grid itself never takes focus; only its children do.
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setHasFixedSize(false);
        layoutManager = (GridLayoutManager) gridView.getLayoutManager();
        // Both focus-out flags start enabled, while sideways exit starts disabled until setListRow
        // applies the row's useFocusPriority.
        layoutManager.setFocusOutAllowed(true, true);
        layoutManager.setFocusOutSideAllowed(false);
    }

    private static View createGridView(Context context) {
        final View v = ViewCreator.getInstance(context).createViewOfClass(HorizontalScrollGridView.class);
        return (v == null) ? new HorizontalScrollGridView(context) : v;
    }

    @Override
    protected RowItemAdapter createAdapter(ModelRecycledPool itemPool) {
        this.itemPool = itemPool;
        return new ItemListAdapter(itemPool);
    }

    private final OnChildSelectedListener selectionListener = new OnChildSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            Row row = HorizontalRowHolder.this.row;
            // Negative positions are ignored; the frame holder, by contrast, forwards every
            // position.
            if (row != null && position >= 0) {
                row.selectPosition(position);
            }
        }
    };

    @Override
    protected void bindRow(ModelCollection rowList, Row row) {
        // The preload is built before the base binding runs and only once per bind cycle;
        // unbindRow clears isBound so the next bind builds it again.
        if (!isBound) {
            bindGridRow(row);
        }
        super.bindRow(rowList, row);
        // After binding, a refresh position other than -1 reported by the adapter becomes the
        // grid's selected position.
        if (adapter != null) {
            int refreshPosition = adapter.getRefreshPosition();
            if (refreshPosition != -1) {
                gridView.setSelectedPosition(refreshPosition);
            }
        }
    }

    @Override
    protected void bindRowData(ModelGroup rowList, Row row) {
        super.bindRowData(rowList, row);
        gridView.bind();
        gridView.setOnChildViewHolderSelectedListener(selectionListener);
        // Replays the selection that existed before the listener was attached; -1 means nothing is
        // selected.
        if (gridView.getSelectedPosition() != -1) {
            selectionListener.onChildViewHolderSelected(gridView, null, gridView.getSelectedPosition(), 0);
        }
    }

    @Override
    protected void unbindRow(ModelCollection rowList) {
        // Cleared and released before the base unbind, so the next bindRow rebuilds the preload
        // for whatever row it gets.
        isBound = false;
        PreloadUtils.PreloadBuilder.releaseViews(gridView);
        super.unbindRow(rowList);
        if (adapter != null) {
            adapter.canHandleViewInfo(-1);
            adapter.canHandleRefresh(-1);
        }
        gridView.setOnChildViewHolderSelectedListener(null);
    }

    @Override
    protected void releaseRow(ModelGroup rowList) {
        super.releaseRow(rowList);
        gridView.unbind();
        gridView.setOnChildViewHolderSelectedListener(null);
    }

    @Override
    protected void onSelectedPosition(Integer position) {
        super.onSelectedPosition(position);
        // A null position maps to -1; any other value is auto-unboxed.
        int pos = position == null ? -1 : position;
        gridView.setSelectedPosition(pos);
    }

    @Override
    protected void setRow(Row row) {
        super.setRow(row);
        // An identity check skips the focus reset when the same row is set again; a Row that is
        // not a ListRow makes the cast throw.
        if (row != listRow) {
            setListRow((ListRow) row);
        }
    }

    /**
     * Requires adapter to be non-null, since it is dereferenced for the lifecycle delegate; the
     * row's key and startPreload flag configure the builder.
     */
    private void bindGridRow(Row row) {
        isBound = true;
        new PreloadUtils.PreloadBuilder<>(gridView, new ItemPresenter(adapter.getLifecycleDelegate(), itemPool))
                .setAdapter(adapter)
                .setKey(row.key)
                .setStartPreload(row.startPreload)
                .build();
    }


    /**
     * Sideways focus exit is enabled only for useFocusPriority rows and reset to false otherwise.
     */
    private void setListRow(ListRow listRow) {
        // Leaving a row always disables sideways exit first, so a null new row leaves it disabled.
        if (this.listRow != null) {
            this.listRow = null;
            layoutManager.setFocusOutSideAllowed(false);
        }

        this.listRow = listRow;

        if (listRow != null) {
            if (listRow.useFocusPriority) {
                layoutManager.setFocusOutSideAllowed(true);
            } else {
                layoutManager.setFocusOutSideAllowed(false);
            }
        }
    }
}
