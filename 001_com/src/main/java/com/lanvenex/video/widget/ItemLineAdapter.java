/*
 * Serves home-row data from a HomeDataSource to a TiledLineAdapter of ComponentViewHolders. A row
 * position maps to an Item, and a sub position picks one of that Item's child items, with -1
 * meaning the row Item itself. View type comes from layoutType, and list-type items are
 * placeholders. Binding happens in two stages. bindItem applies the item and sets up the view
 * model, then onItemBound attaches the recycled pool, style index and focus position, measures,
 * and stores the result on the holder. A stored result of 1 makes later bindItem calls skip until
 * releaseItemData resets it to 0.
 */
package com.lanvenex.video.widget;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import home.channel.HomeDataSource;
import home.channel.LineItemContext;

import app.home.layout2.LayoutHelperFinder;

public class ItemLineAdapter extends TiledLineAdapter<ComponentViewHolder> {
    private HomeDataSource dataSource;
    private String uiTypeKey;
    private int focusPosition;
    private int styleIndex = 0;
    private boolean vipMode;

    public ItemLineAdapter(TVLifecycleOwner owner, LayoutHelperFinder layoutHelperFinder, HomeDataSource dataSource,
                           String uiTypeKey, ModelRecycledPool itemRecycledPool, int focusPosition) {
        // The recycled pool also serves as the callback, so isEnabled and view holder creation
        // both depend on it being non-null.
        setCallback(itemRecycledPool);
        if (owner != null) {
            setLifecycleOwner(owner.getTVLifecycleOwnerRef());
        }
        setSectionProvider(layoutHelperFinder);
        this.dataSource = dataSource;
        this.uiTypeKey = uiTypeKey;
        this.focusPosition = focusPosition;
    }

    /**
     * subPosition must be below getCountAt(position), because it indexes the row's child items
     * directly.
     */
    private Item getItemAt(int position, int subPosition) {
        Item output = dataSource.getItem2(position);
        if (null != output && subPosition != -1) {
            output = output.items.get(subPosition);
        }
        return output;
    }

    @Override
    public int getViewTypeFor(int position, int subPosition) {
        Item item = getItemAt(position, subPosition);
        if (null == item) {
            // A missing item maps to view type 0.
            return 0;
        }
        return item.layoutType;
    }


    @Override
    protected boolean isPlaceholderPosition(int position, int subPosition) {
        Item item = getItemAt(position, subPosition);
        if (item == null) {
            // A missing item is never treated as a placeholder.
            return false;
        }
        return item.type == Item.Type.list;
    }

    @Override
    public void bindItem(ComponentViewHolder viewHolder, int position, int subPosition) {
        if (viewHolder.getBindResult() == 1) {
            // Discard if the ViewModel is bound
            return;
        }
        Item item = getItemAt(position, subPosition);
        if (null == item) {
            return;
        }
        item.applyTo(viewHolder.getViewModel());
        BaseViewModel viewModel = viewHolder.getViewModel();
        // vipMode forces UI_VIP; otherwise the UI type is derived from uiTypeKey.
        viewModel.onSetupView(uiTypeKey,
                vipMode ? UiType.UI_VIP : UiType.fromKey(uiTypeKey),
                item.title, null);
    }

    @Override
    public void onItemBound(ComponentViewHolder viewHolder, int position, int subPosition) {
        Item item = getItemAt(position, subPosition);
        if (null == item) {
            return;
        }

        TVViewModelFactory.bindRecycledPool(viewHolder, getCallback());
        ItemViewModel itemViewModel = viewHolder.getViewModel();
        itemViewModel.setItemIndex(styleIndex);
        itemViewModel.setPosition(focusPosition);
        // A measure result of 1 triggers a second setup and runs any pending data-binding work
        // immediately, so the view shows the refreshed state at once.
        final int err = item.measure(itemViewModel);
        if (err == 1) {
            // 重新绑定，刷新状态
            itemViewModel.onSetupView(uiTypeKey,
                    vipMode ? UiType.UI_VIP : UiType.fromKey(uiTypeKey),
                    item.title, null);
            ViewDataBinding db = DataBindingUtil.getBinding(itemViewModel.getRootView());
            if (db != null)
                db.executePendingBindings();
        }
        // Stored so the next bindItem on this holder can skip rebinding while the result is 1.
        viewHolder.setBindResult(err);
    }

    @Override
    public ComponentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, getCallback());
    }

    @Override
    public void releaseItem(ComponentViewHolder holder) {

    }

    @Override
    public void releaseItemData(ComponentViewHolder holder) {
        // Resetting to 0 lets a reused holder bind again.
        holder.setBindResult(0);
    }

    protected LineItemContext getDataItem(int row) {
        return dataSource.getItem(row);
    }

    /**
     * The list preloads through the model pool this adapter was given, if any.
     */
    @Override
    public boolean isEnabled() {
        return getCallback() != null;
    }

    public void setUiTypeKey(String uiTypeKey) {
        this.uiTypeKey = uiTypeKey;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public int getDefaultFocusIndex(int position) {
        LineItemContext lineItemContext = getDataItem(position);
        // Falls back to index 0 when the row context or its lineInfo is missing.
        return lineItemContext == null || lineItemContext.lineInfo == null ? 0
                : lineItemContext.lineInfo.defaultFocusIdx;
    }

    public boolean isTiledLayout() {
        return true;
    }


    @Override
    public int getCount() {
        return dataSource.getItemCount();
    }

    @Override
    public int getCountAt(int row) {
        Item rawData = getItemAt(row, -1);
        // A missing row or a null child list counts as 0 children.
        return null != rawData && null != rawData.items ? rawData.items.size() : 0;
    }


}
