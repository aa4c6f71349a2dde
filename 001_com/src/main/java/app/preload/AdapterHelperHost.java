package app.preload;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * An adapter whose data, view holders and binding are handed to an {@link AdapterHelper}.
 */
public interface AdapterHelperHost<Data, VH extends RecyclerView.ViewHolder> {
    AdapterHelper<Data, VH> getHelper();

    void setHelper(AdapterHelper<Data, VH> helper);
}
