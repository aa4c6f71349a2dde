/*
 * Callback contract reporting a view holder change with a flag and adapter position.
 */
package app.search4;

import com.tencent.qqlivetv.widget.RecyclerView;

public interface OnHolderChangedListener {

    void onHolderChanged(int flag, int position, RecyclerView.ViewHolder holder);

}
