/*
 * Adapter contract that also carries an id string and accepts another ItemAdapter as its delegate.
 */
package proxyadapter;

import com.tencent.qqlivetv.widget.RecyclerView;

import app.data2.ItemAdapter;

public interface AdapterProxyHost<VH extends RecyclerView.ViewHolder> extends ItemAdapter<VH> {
    void setAdapterId(String adapterId);

    /**
     * @param proxy the new adapter
     */
    void setDelegate(ItemAdapter<VH> proxy);
}
