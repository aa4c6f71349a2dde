/*
 * Callback base for row holders: subclasses must handle a bound row, while focus changes do
 * nothing and touches return false by default.
 */
package app.rowlist;

import android.view.MotionEvent;

import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class RowEventListener {

    abstract void onRowBound(RowViewHolder presenter, RecyclerView.ViewHolder itemView);

    void onRowFocusChanged(RowViewHolder presenter, RecyclerView.ViewHolder itemView, boolean gainFocus) {}

    boolean onRowTouch(RowViewHolder presenter, RecyclerView.ViewHolder itemView, MotionEvent touchEvent) { return false; }

}
