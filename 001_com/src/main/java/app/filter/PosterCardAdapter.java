/*
 * A grid adapter for ItemViewState poster cards. All cards share one view type, their ids are
 * their positions, and contents are compared with equals. Binding a card registers its title as a
 * voice key for the presenter's resolved action. The UI type sets either the VIP or the normal
 * style.
 */
package app.filter;

import app.viewstate.ItemViewState;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.List;

import app.ui.BaseGridAdapter;
import app.ui.VoiceControl2;

public class PosterCardAdapter extends BaseGridAdapter<ItemViewState> {
    private UiType uiType;

    @Override
    public int getItemViewType(int i) {
        // All positions share view type 17, so holders are interchangeable.
        return 17;
    }

    @Override
    public long getItemId(int i, ItemViewState itemViewState) {
        return i;
    }

    @Override
    public boolean areContentsEqual(ItemViewState itemViewState, ItemViewState itemViewState2) {
        // Matching nulls are equal and a single null is unequal, so equals is never called on
        // null.
        if (itemViewState == null || itemViewState2 == null) {
            return itemViewState == itemViewState2;
        }
        return itemViewState.equals(itemViewState2);
    }

    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        // Anything other than UI_VIP maps to UI_NORMAL.
        applyStyle("", uiType == UiType.UI_VIP ? uiType : UiType.UI_NORMAL, null, null);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        super.bindViewHolder(componentViewHolder, i, list);
        ItemViewState item = getItem(i);
        if (item != null) {
            // This is skipped when no item is found at the position.
            VoiceControl2.bindVoiceKey(componentViewHolder.getViewModel(), componentViewHolder.getViewModel().resolveAction(), item.getTitle());
        }
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder componentViewHolder, int i, List<Object> list) {
        super.onBindViewHolder(componentViewHolder, i, list);
    }
}
