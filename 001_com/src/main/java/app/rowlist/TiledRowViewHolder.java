/*
 * Row holder whose view is a tiled layout fed by the row's item adapter. Tile layout data comes
 * from TiledRow.tiles, which this holder observes itself. The overrides extend the base binding:
 * bindRow hands the adapter to the layout, and bindRowData rebinds unbound child holders and
 * relays child selection into the row. Unbinding and release undo these steps. Selected positions
 * coming from the row are also pushed to the layout.
 */
package app.rowlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.uikit.model.ModelCollection;
import app.uikit.model.ModelGroup;

import java.util.List;

import creator.ViewCreator;

public class TiledRowViewHolder extends RowViewHolder implements TvRecyclerViewGroup.OnChildViewHolderSelectedListener, Observer<List<IntValueList>> {
    private final TvRecycleTiledLayout tiledLayout;
    private TiledRow tiledRow = null;

    TiledRowViewHolder(Context context, final ModelRecycledPool recycledPool) {
        // Sets 36 design pixels of spacing each way and turns clipping off, so children may draw
        // past the padding.
        super(createTiledLayout(context), recycledPool);
        this.tiledLayout = (TvRecycleTiledLayout) itemView;
        this.tiledLayout.setRecycledViewPool(recycledPool);
        this.tiledLayout.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0F));
        this.tiledLayout.setVerticalSpacing(AutoDesignUtils.designpx2px(36.0F));
        this.tiledLayout.setClipToPadding(false);
        this.tiledLayout.setClipChildren(false);
    }

    private static View createTiledLayout(Context context) {
        // Falls back to a plain instance when the creator returns none.
        View layout = ViewCreator.getInstance(context).createViewOfClass(TvRecycleTiledLayout.class);
        if (layout == null) {
            layout = new TvRecycleTiledLayout(context);
        }
        return layout;
    }

    private void bindTiledRow(final TiledRow newRow) {
        if (this.tiledRow == newRow)
            return;
        // When switching rows, the focus strategy is reset to 0 before the new row's choice is
        // applied.
        if (this.tiledRow != null) {
            // 先撤销bind
            this.tiledRow = null;
            this.tiledLayout.setFocusAddStrategy(0);
        }

        this.tiledRow = newRow;
        // Bound on the shared lifecycleHelper, with this holder as the observer that passes tiles
        // to the layout.
        this.lifecycleHelper.bind(this.tiledRow == null ? null : this.tiledRow.tiles, this);
        if (this.tiledRow != null) {
            if (tiledRow.useFocusPriority) {
                this.tiledLayout.setFocusAddStrategy(1);
            } else {
                this.tiledLayout.setFocusAddStrategy(0);
            }
        }
    }

    @Override
    protected void bindRow(final ModelCollection collection, final Row row) {
        super.bindRow(collection, row);

        // The adapter is set only when the layout has none; unbindRow clears it, so the next
        // bindRow sets it again.
        if (this.tiledLayout.getAdapter() == null)
            this.tiledLayout.setAdapter(this.adapter);
    }

    @Override
    protected void bindRowData(final ModelGroup group, final Row row) {
        super.bindRowData(group, row);
        this.tiledLayout.bindUnboundHolders();
        this.tiledLayout.setOnChildViewHolderSelectedListener(this);

        // If the layout already has a focused child, that selection is replayed into the new row;
        // a position of -1 is skipped.
        if (tiledLayout.getFocusPosition() != -1) {
            onChildViewHolderSelected(tiledLayout, null, tiledLayout.getFocusPosition(), 0);
        }
    }

    @Override
    protected void unbindRow(final ModelCollection collection) {
        super.unbindRow(collection);
        if (this.adapter != null) {
            // Both handlers receive -1 before the layout's adapter is cleared.
            this.adapter.canHandleViewInfo(-1);
            this.adapter.canHandleRefresh(-1);
        }

        this.tiledLayout.setAdapter(null);
    }

    @Override
    protected void releaseRow(final ModelGroup group) {
        // Child holders are unbound before the base pauses the bindings and detaches the adapter.
        this.tiledLayout.unbindAllHolders();
        super.releaseRow(group);
        this.tiledLayout.setOnChildViewHolderSelectedListener(null);
    }

    @Override
    protected void onSelectedPosition(Integer value) {
        super.onSelectedPosition(value);

        int position = value == null ? -1 : value;
        tiledLayout.setSelectedPosition(position);
    }

    @Override
    protected void setRow(final Row newRow) {
        // Every row bound to this holder must be a TiledRow, since any other type fails the cast
        // below; null passes.
        super.setRow(newRow);

        bindTiledRow((TiledRow) newRow);
    }

    @Override
    public void onChanged(@Nullable List<IntValueList> tiles) {
        this.tiledLayout.setLayoutInfo(tiles);
    }

    @Override
    public void onChildViewHolderSelected(TvRecyclerViewGroup parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
        // Child selection is written back to the row only while a row is bound.
        if (this.row != null) {
            this.row.selectPosition(position);
        }
    }
}
