/*
 * A grid adapter for ItemViewState cards that all share one view type and are identified by
 * position. When a card is bound, the item's title is registered as a voice key for the
 * presenter's resolved action. The shared key listener is handed to each VerticalMenuItemPresenter
 * as it is bound and taken away when it is recycled. setKeyListener only stores the listener, so
 * holders that are already bound pick up a new one on their next bind.
 */
package app.filter;

import android.view.View;

import app.viewstate.ItemViewState;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.List;

import app.ui.BaseGridAdapter;
import app.ui.VoiceControl2;

import app.viewmodel2.VerticalMenuItemPresenter;

public class KeyListenerCardAdapter extends BaseGridAdapter<ItemViewState> {
    private View.OnKeyListener keyListener;
    private UiType uiType;

    @Override
    public int getItemViewType(int i) {
        // Every position reports 17, so any holder can be reused for any card.
        return 17;
    }

    @Override
    public long getItemId(int i, ItemViewState itemViewState) {
        // The id is the position, so an item that moves to another index gets a new id.
        return i;
    }

    @Override
    public boolean areContentsEqual(ItemViewState itemViewState, ItemViewState itemViewState2) {
        // Two nulls count as equal, and a null paired with a non-null counts as different.
        // Otherwise the item's own equals decides.
        if (itemViewState == null || itemViewState2 == null) {
            return itemViewState == itemViewState2;
        }
        return itemViewState.equals(itemViewState2);
    }

    public void setKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        applyStyle("", uiType == UiType.UI_VIP ? uiType : UiType.UI_NORMAL, null, null);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        super.bindViewHolder(componentViewHolder, i, list);
        ItemViewState item = getItem(i);
        if (item != null) {
            // A null item gets no voice key.
            VoiceControl2.bindVoiceKey(componentViewHolder.getViewModel(), componentViewHolder.getViewModel().resolveAction(), item.getTitle());
        }
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        // After the usual bind, the cast assumes every holder here wraps a
        // VerticalMenuItemPresenter.
        super.onBindViewHolder(componentViewHolder, i, list);
        ((VerticalMenuItemPresenter) componentViewHolder.getViewModel()).setKeyListener(this.keyListener);
    }

    @Override
    public void onViewRecycled(ComponentViewHolder componentViewHolder) {
        // Clearing the listener means a recycled presenter does not act on key events until it is
        // bound again.
        super.onViewRecycled(componentViewHolder);
        ((VerticalMenuItemPresenter) componentViewHolder.getViewModel()).setKeyListener(null);
    }
}
