package textmenu;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.HashMap;
import java.util.List;

/**
 * 文本菜单
 */
public class TextMenuAdapter extends BaseListAdapter<ItemInfo> {

    /**
     * Shared recycling pool handed to every view holder this adapter creates.
     */
    private ModelRecycledPool listView;

    /**
     * Both sizes default to 32 until setTextSizes is called, and are written into each item when
     * it binds.
     */
    private int textSize = 32;
    private int focusedTextSize = 32;

    /**
     * Called to determine whether the two objects represent the same Item.
     * <p>
     * In most cases, this method compares the unique IDs of the {@code oldItem} and {@code newItem}.
     * For example, if your items have unique ids, this method should check their equality.
     *
     * @param oldItem The old item in the old list
     * @param newItem The new item in the new list
     * @return True if the two items represent the same object or false if they are different.
     */
    @Override
    public boolean areContentsEqual(ItemInfo oldItem, ItemInfo newItem) {
        // Items without text menu data are the same only when they are the same reference; for
        // null items that means both are null.
        if (oldItem == null || oldItem.view == null || !(oldItem.view.mData instanceof TextMenuViewInfo)) {
            return oldItem == newItem;
        }
        if (newItem == null || newItem.view == null ||  !(newItem.view.mData instanceof TextMenuViewInfo)) {
            return oldItem == newItem;
        }

        TextMenuViewInfo oldMenuInfo = (TextMenuViewInfo)oldItem.view.mData;
        TextMenuViewInfo newMenuInfo = (TextMenuViewInfo)newItem.view.mData;
        // Two text menu items are the same when their menu text matches, so items with equal text
        // count as one item when diffed.
        return TextUtils.equals(oldMenuInfo.menuText, newMenuInfo.menuText);
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, this.listView);
    }

    public void setListView(ModelRecycledPool listView) {
        this.listView = listView;
    }

    public void setTextSizes(int textSize, int focusedTextSize) {
        this.textSize = textSize;
        this.focusedTextSize = focusedTextSize;
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        ItemInfo itemInfo = getItem(position);
        if (itemInfo == null) return;

        // The extras map is created on first bind, and the item itself is changed, so the sizes
        // stay with the item after binding.
        if (itemInfo.extraData == null) {
            itemInfo.extraData = new HashMap<>();
        }
        TvVideoUtils.setIntExtra(itemInfo, "extra_data.text_size", textSize);
        TvVideoUtils.setIntExtra(itemInfo, "extra_data.focused_text_size", focusedTextSize);
        // Every text menu item is bound with the small button size.
        TvVideoUtils.setStringExtra(itemInfo, "extra_data.button_size", "extra_data.button_size.value.small");
        viewHolder.getViewModel().updateItemInfo(itemInfo);
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = getItem(position);
        if (itemInfo != null && itemInfo.view != null) {
            // The view type joins viewType and subViewType; an item with no view uses viewType -1
            // with subViewType 0.
            return ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
        } else {
            return ViewTypeCodec.encodeWithParams(0, -1, 0);
        }
    }

    public boolean shouldUpdateSynchronously() {
        return true;
    }
}
