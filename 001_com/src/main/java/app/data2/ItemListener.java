/*
 * Callbacks for a view holder being bound, clicked, focused or selected.
 */
package app.data2;

import com.tencent.qqlivetv.widget.RecyclerView;

public interface ItemListener<VH extends RecyclerView.ViewHolder> {
    void onBindItem(VH vh, int i);

    void onItemClicked(VH vh);

    void onItemFocused(VH vh);

    void onItemSelected(VH vh);
}
