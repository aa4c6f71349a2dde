/*
 * Shows a row's items in a TvRecyclerFrameLayout whose item positions come from the LayoutInfo
 * list observed on the bound FrameRow. The base class hooks set the order of work. setRow switches
 * the observed FrameRow and the focus-add strategy. bindRow attaches the adapter and bindRowData
 * binds pending holders and starts listening for child selection, while unbindRow and releaseRow
 * undo those steps. Selection flows both ways: a child selected in the layout goes to
 * Row.selectPosition, and onSelectedPosition pushes a position into the layout, with -1 standing
 * for null.
 */
package app.rowlist;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.lanvenex.video.widget.TvRecyclerFrameLayout;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.List;

import creator.ViewCreator;

import app.uikit.model.ModelCollection;
import app.uikit.model.ModelGroup;

/**
 * As the Observer, this holder receives each new frame list that lifecycleHelper delivers for the
 * bound row's frames.
 */
public class FrameRowHolder extends RowViewHolder implements TvRecyclerViewGroup.OnChildViewHolderSelectedListener, Observer<List<TvRecyclerFrameLayout.LayoutInfo>> {
    private final TvRecyclerFrameLayout frameLayout;
    /**
     * Compared by identity in setFrameRow, so setting the same row twice does nothing the second
     * time.
     */
    private FrameRow boundRow = null;

    FrameRowHolder(Context context, ModelRecycledPool itemPool) {
        super(createFrameView(context), itemPool);
        frameLayout = (TvRecyclerFrameLayout) itemView;
        // Item views come from the same pool that was handed to the base class.
        frameLayout.setRecycledViewPool(itemPool);
        // With both clip flags off, children can draw outside the layout's padding and bounds.
        frameLayout.setClipToPadding(false);
        frameLayout.setClipChildren(false);
    }

    private static View createFrameView(Context context) {
        final View v = ViewCreator.getInstance(context).createViewOfClass(TvRecyclerFrameLayout.class);
        // Falls back to a plain instance when ViewCreator gives no view, so itemView is never
        // null.
        return (v == null) ? new TvRecyclerFrameLayout(context) : v;
    }

    private void setFrameRow(FrameRow row) {
        final FrameRow oldRow = boundRow;
        if (row == oldRow) {
            return;
        }
        // Leaving a row resets the strategy to 0; if the new row is null, it stays at 0.
        if (oldRow != null) {
            boundRow = null;
            frameLayout.setFocusAddStrategy(0);
        }

        boundRow = row;
        // follow the frame layout of the new row
        lifecycleHelper.bind(row != null ? row.frames : null, this);

        // Strategy 1 is used only for rows with useFocusPriority set; every other row gets 0.
        final Row newRow = boundRow;
        if (newRow != null) {
            if (newRow.useFocusPriority) {
                frameLayout.setFocusAddStrategy(1);
            } else {
                frameLayout.setFocusAddStrategy(0);
            }
        }
    }

    @Override
    protected void bindRow(ModelCollection rowList, Row row) {
        super.bindRow(rowList, row);
        // unbindRow sets the adapter to null, so the next bindRow attaches it again; an adapter
        // that is already set is left in place.
        if (frameLayout.getAdapter() == null) {
            frameLayout.setAdapter(adapter);
        }
    }

    @Override
    protected void bindRowData(ModelGroup rowList, Row row) {
        super.bindRowData(rowList, row);
        // Holders left unbound by releaseRow's unbindAllHolders are bound again here.
        frameLayout.bindUnboundHolders();
        frameLayout.setOnChildViewHolderSelectedListener(this);
        // Replays a focus that existed before the listener was attached, so the row learns about
        // it; -1 means nothing has focus.
        if (frameLayout.getFocusPosition() != -1) {
            onChildViewHolderSelected(frameLayout, null, frameLayout.getFocusPosition(), 0);
        }
    }

    @Override
    protected void unbindRow(ModelCollection rowList) {
        super.unbindRow(rowList);
        if (adapter != null) {
            adapter.canHandleViewInfo(-1);
            adapter.canHandleRefresh(-1);
            frameLayout.setAdapter(null);
        }
    }

    @Override
    protected void releaseRow(ModelGroup rowList) {
        super.releaseRow(rowList);
        frameLayout.unbindAllHolders();
        frameLayout.setOnChildViewHolderSelectedListener(null);
    }

    @Override
    protected void onSelectedPosition(Integer position) {
        super.onSelectedPosition(position);
        int pos = (position == null) ? -1 : position.intValue();
        frameLayout.setSelectedPosition(pos);
    }

    @Override
    protected void setRow(Row row) {
        super.setRow(row);
        // This holder takes only FrameRow instances; any other Row subtype makes the cast throw
        // ClassCastException.
        setFrameRow((FrameRow) row);
    }

    @Override
    public void onChanged(List<TvRecyclerFrameLayout.LayoutInfo> frames) {
        frameLayout.setLayoutInfo(frames);
    }

    @Override
    public void onChildViewHolderSelected(TvRecyclerViewGroup parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Reads the row field once into a local, so the null check and the call use the same
        // instance.
        final Row row = this.row;
        if (row != null) {
            row.selectPosition(position);
        }
    }
}
