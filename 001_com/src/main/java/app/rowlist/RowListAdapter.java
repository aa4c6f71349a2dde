/*
 * Stable-id adapter that creates row holders through RowFactory by row type. Each bound row's item
 * adapter is tied into a shared model group: binding adds it, recycling removes it, and the group
 * is cleared when the adapter attaches to a recycler.
 */
package app.rowlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.uikit.model.ModelGroup;

import com.tencent.qqlivetv.widget.ModelRecycledPool;

import ui.adapter.StableIdAdapter;

public class RowListAdapter extends StableIdAdapter<Row, RowViewHolder> {

    private final ModelRecycledPool recycledViewPool;
    private final ModelGroup rowPresenter;
    private Context context;

    public RowListAdapter(ModelRecycledPool pool, Context context, ModelGroup rowPresenter) {
        this.recycledViewPool = pool;
        this.context = context;
        this.rowPresenter = rowPresenter;
    }

    @Override
    public void onAttachedToRecycler() {
        // Each attachment starts with an empty model group.
        rowPresenter.clear();
    }

    @Override
    public long getItemId(int position, Row row) {
        // The stable id joins the row's view type with its position, so rows that share a type
        // still get distinct ids; null rows get -1.
        return row == null ? -1L : (((long) RowFactory.typeOf(row)) << 32) | (position & 0xFFFFFFFFL);
    }

    @Override
    public int getItemViewType2(int position, Row row) {
        return RowFactory.typeOf(row);
    }

    @Override
    public void onBindViewHolder(RowViewHolder viewHolder, int position, Row row) {
        super.onBindViewHolder(viewHolder, position, row);
        if (row == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.bindRow(rowPresenter, row);
        }
    }

    @Override
    public void onViewRecycled(RowViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.unbindRow(rowPresenter);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RowFactory.create(viewType, context, recycledViewPool);
    }

    @Override
    public boolean areContentsEqual(Row oldData, Row newData) {
        // Rows compare by identity, so only a different Row object counts as changed content; a
        // row mutated in place is treated as equal.
        return oldData == newData;
    }
}
