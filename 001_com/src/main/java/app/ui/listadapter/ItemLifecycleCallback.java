package app.ui.listadapter;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * Callbacks for the ViewHolder lifecycle
 */
public interface ItemLifecycleCallback<VH extends RecyclerView.ViewHolder> {

    /**
     * Called when a holder is bound to a position.
     *
     * @param holder     The holder.
     * @param position   adapter position
     */
    void onBind(VH holder, int position);

    /**
     * Called when a holder is attached.
     */
    void onAttached(VH holder);

    /**
     * Called when a holder is detached.
     */
    void onDetached(VH holder);

    /**
     * Called when a holder is recycled.
     */
    void onRecycled(VH holder);
}
