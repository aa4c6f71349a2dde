/*
 * Adapter for the outer list of rows. On each bind it hides empty slots, binds the row's data
 * under the adapter's lifecycle helper, and routes each holder's focus and bind events through one
 * shared row listener. A row counts as visited when its view is attached to the window, either at
 * bind time or later through an attach listener. Visiting stores the position in the row and tells
 * an optional visit listener. Recycling undoes the bind by removing the attach listener, releasing
 * the row and clearing the row listener.
 */
package app.rowlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.adapter.UiAdapter;
import app.detail2.DetailPageUtils;
import app.detail2.LogAdapterDataObserver;

import java.util.List;

public class RowAdapter extends UiAdapter<Row, RowViewHolder> {

    public interface RowVisitListener {
        void onRowVisited(Row row, int position);
    }

    /**
     * Receives onItemClick from onRowBound with the child holder; it is set through
     * setFocusListener.
     */
    public RecyclerItemEventListener focusListener = null;
    @Nullable
    private RowVisitListener visitListener;
    private final RowEventListener itemListener = new RowEventListener() {
        @Override
        void onRowFocusChanged(@NonNull RowViewHolder owner, RecyclerView.ViewHolder holder, boolean selected) {
            super.onRowFocusChanged(owner, holder, selected);
            // Events from a holder that has left the adapter report position -1 and are dropped.
            int position = owner.getAdapterPosition();
            if (position < 0)
                return;
            if (owner.row != null) {
                // Sends event 5 when focus is gained and 6 when it is lost, with the row's
                // position as the argument.
                owner.row.repository.sendEventWithArg(selected ? 5 : 6, position);
            }
        }

        @Override
        public void onRowBound(@NonNull RowViewHolder owner, RecyclerView.ViewHolder holder) {
            if (focusListener != null) {
                focusListener.onItemClick(holder);
            }
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View v) {
            // The attached view can be any view inside a row, so the containing holder is looked
            // up; when none is found, nothing is visited.
            RecyclerView.ViewHolder holder = CommonUtils2.findContainingViewHolder(v);
            if (holder != null)
                visitRow(holder, holder.getAdapterPosition());
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // do nothing
        }
    };

    public RowAdapter(RecyclerView.RecycledViewPool pool) {
        this(pool, DetailPageUtils.getLazyAdapterDelayMillis());
    }

    public RowAdapter(RecyclerView.RecycledViewPool pool, long lowerDelayMillis) {
        this(pool, lowerDelayMillis, 1);
    }

    public RowAdapter(RecyclerView.RecycledViewPool pool, long lowerDelayMillis, int upperDelayMillis) {
        registerAdapterDataObserver(new LogAdapterDataObserver("DefaultRowAdapter"));
    }

    @Override
    public void onBindViewHolder(RowViewHolder viewHolder, int position, List<Object> payloads) {
        // Set again on every bind because onViewRecycled clears it.
        viewHolder.setRowListener(itemListener);
        super.onBindViewHolder(viewHolder, position, payloads);

        final Row row = getItem(position);
        // A null row keeps its slot but is hidden with GONE, so it takes no space.
        if (row == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.bindRowData(this.getLifecycleHelper(), row);
        }
        // Registered on every bind after removing any earlier copy, and removed in onViewRecycled,
        // so one holder never holds two copies of the listener.
        viewHolder.itemView.removeOnAttachStateChangeListener(attachListener);
        viewHolder.itemView.addOnAttachStateChangeListener(attachListener);
        // A holder rebound while already attached gets no new attach callback, so the visit is
        // made here instead.
        if (ViewCompat.isAttachedToWindow(viewHolder.itemView))
            visitRow(viewHolder, position);
    }

    @Override
    public void onViewRecycled(RowViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.itemView.removeOnAttachStateChangeListener(attachListener);
        viewHolder.releaseRow(this.getLifecycleHelper());
        viewHolder.setRowListener(null);
    }

    public void visitRow(RecyclerView.ViewHolder holder, int position) {
        // Guards stale positions, such as -1 from a detached holder or an index past a shrunken
        // list.
        if (position < 0 || position >= this.getItemCount())
            return;
        Row row = getItem(position);
        if (row != null) {
            TVCommonLog.i("DefaultRowAdapter", "onVisitRow: [position, address] = [" + position + ", " + row.getInfoText() + "]");
            // The row stores its own index in the outer list.
            row.setSelectedIndex(position);
            if (visitListener != null) {
                visitListener.onRowVisited(row, position);
            }
        }
    }

    public void setFocusListener(RecyclerItemEventListener listener) {
        focusListener = listener;
    }

    public void setVisitListener(@Nullable RowVisitListener visitListener) {
        this.visitListener = visitListener;
    }

}
