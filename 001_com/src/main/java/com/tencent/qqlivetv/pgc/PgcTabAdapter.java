package com.tencent.qqlivetv.pgc;

import android.content.Context;
import android.databinding.ObservableList;
import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.observable.MenuItemData;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.TextMenuItemViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.List;

import app.ui.BaseListAdapter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.items.ItemEventListener;

/**
 * The tab menu of a creator's collection page (PgcCPCollectionActivity): one text menu item
 * (TabViewHolder) per MenuItemData of the view model's menu, which it follows as it changes. The
 * selected tab is shown checked; each tab carries its item, so its report data is the item's. The
 * item event listener hears the clicks and focus changes, and onBind after each tab is bound.
 */
public class PgcTabAdapter extends BaseListAdapter<MenuItemData> {

    // The local view type of the text menu item (TextMenuItemViewModel, CommonLocalViewConvert).
    private static final int TAB_VIEW_TYPE = 1;

    private WeakReference<Context> contextRef;

    private ItemEventListener itemEventListener;

    private int selectedPosition = -1;

    private ObservableList<MenuItemData> observedData;

    private final ObservableList.OnListChangedCallback<ObservableList<MenuItemData>> dataCallback =
            new ObservableList.OnListChangedCallback<ObservableList<MenuItemData>>() {
                @Override
                public void onChanged(ObservableList<MenuItemData> sender) {
                    setItems((List<MenuItemData>) sender);
                }

                @Override
                public void onItemRangeChanged(ObservableList<MenuItemData> sender, int positionStart, int itemCount) {
                    setItems((List<MenuItemData>) sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList<MenuItemData> sender, int positionStart, int itemCount) {
                    setItems((List<MenuItemData>) sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList<MenuItemData> sender, int fromPosition, int toPosition, int itemCount) {
                    setItems((List<MenuItemData>) sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList<MenuItemData> sender, int positionStart, int itemCount) {
                    setItems((List<MenuItemData>) sender);
                }
            };

    public void bindContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void bindLifecycle(TVLifecycleOwner owner) {
        setLifecycleOwner(owner);
    }

    public void setItemEventListener(ItemEventListener listener) {
        itemEventListener = listener;
        addListener(listener);
    }

    /**
     * Shows the given tabs; an observable list is followed as it changes.
     */
    public void setData(List<MenuItemData> data) {
        if (observedData != null) {
            observedData.removeOnListChangedCallback(dataCallback);
            observedData = null;
        }
        if (data instanceof ObservableList) {
            observedData = (ObservableList<MenuItemData>) data;
            observedData.addOnListChangedCallback(dataCallback);
        }
        setItems(data == null ? java.util.Collections.<MenuItemData>emptyList() : data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TAB_VIEW_TYPE;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolder(parent, viewType, TabViewHolder::new, null, TabViewHolder.class);
    }

    @Override
    public void bindItem(int position, MenuItemData data, TvViewModel viewModel) {
        if (data == null) {
            return;
        }
        // The tab carries its item, whose report data the page reads from the tab's view model.
        viewModel.setItemInfo(data.getItemInfo());
        if (viewModel instanceof TextMenuItemViewModel) {
            ((TextMenuItemViewModel) viewModel).setIndex(position);
        }
        viewModel.updateViewData(new TextMenuItemViewModel.TextMenuItemData(data.getTitle(),
                DesignUIUtils.BUTTON.BUTTON_72.getTextSize(), Integer.MIN_VALUE, Integer.MIN_VALUE,
                position == selectedPosition, true, false));
    }

    @Override
    public int bindItemReturnId(int position, MenuItemData data, TvViewModel viewModel) {
        bindItem(position, data, viewModel);
        return 1;
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);
        if (itemEventListener != null) {
            itemEventListener.onBind(holder);
        }
    }
}
