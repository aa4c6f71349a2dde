/*
 * Stores a row adapter's items in an AdapterHelper. getItem reads from whichever helper was set
 * through setHelper, and returns null until one is set. The helper accessors are final, so
 * subclasses keep this storage.
 */
package app.rows;

import app.preload.AdapterHelper;
import app.preload.AdapterHelperHost;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;

public abstract class RowAdapter<Row, VH extends ComponentViewHolder> extends CardAdapter<Row, VH> implements AdapterHelperHost<Row, RecyclerView.ViewHolder> {

    private AdapterHelper<Row, RecyclerView.ViewHolder> rowSource;

    @Override
    public Row getItem(int position) {
        return rowSource == null ? null : rowSource.getItem(position);
    }

    @Override
    public final AdapterHelper<Row, RecyclerView.ViewHolder> getHelper() {
        return rowSource;
    }

    @Override
    public final void setHelper(AdapterHelper<Row, RecyclerView.ViewHolder> itemSource) {
        this.rowSource = itemSource;
    }

}
