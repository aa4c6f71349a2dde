package com.lanvenex.video.widget;

import android.databinding.ObservableList;
import android.view.ViewGroup;

import com.lanvenex.video.activity.CoverSetDetailActivity;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TopicComponentViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TopicViewHolder;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.adapter.RecyclerItemEventListener;
import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

/**
 * The item list of the topic page (CoverSetDetailActivity): one TopicViewHolder per ItemInfo of
 * the view model's items, which it follows as they change. Clicks go to the view model's
 * topicListener; the focused item is the selection, which is handed to the view model's
 * rowSelectListener (its row is its position in the one-row list).
 */
public class TopicComponentAdapter extends BaseListAdapter<ItemInfo> {

    private WeakReference<CoverSetDetailActivity> activityRef;

    private int selection = 0;

    private ObservableList<ItemInfo> observedItems;

    private final ObservableList.OnListChangedCallback<ObservableList<ItemInfo>> itemsCallback =
            new ObservableList.OnListChangedCallback<ObservableList<ItemInfo>>() {
                @Override
                public void onChanged(ObservableList<ItemInfo> sender) {
                    setItems((java.util.List<ItemInfo>) sender);
                }

                @Override
                public void onItemRangeChanged(ObservableList<ItemInfo> sender, int positionStart, int itemCount) {
                    setItems((java.util.List<ItemInfo>) sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList<ItemInfo> sender, int positionStart, int itemCount) {
                    setItems((java.util.List<ItemInfo>) sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList<ItemInfo> sender, int fromPosition, int toPosition, int itemCount) {
                    setItems((java.util.List<ItemInfo>) sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList<ItemInfo> sender, int positionStart, int itemCount) {
                    setItems((java.util.List<ItemInfo>) sender);
                }
            };

    private final RecyclerItemEventListener itemListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            TopicComponentViewModel viewModel = getPageViewModel();
            if (viewModel != null) {
                viewModel.topicListener.onItemClick(item);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder item, boolean hasFocus) {
            if (!hasFocus || item == null) {
                return;
            }
            int position = item.getAdapterPosition();
            if (position < 0) {
                return;
            }
            selection = position;
            TopicComponentViewModel viewModel = getPageViewModel();
            CoverSetDetailActivity activity = activityRef == null ? null : activityRef.get();
            if (viewModel != null && activity != null) {
                viewModel.rowSelectListener.execute(activity.getDataBinding().componentList, item, position, 0);
            }
        }
    };

    public TopicComponentAdapter() {
        addListener(itemListener);
    }

    public void bindActivity(CoverSetDetailActivity activity) {
        activityRef = new WeakReference<>(activity);
        setLifecycleOwner(activity);
    }

    /**
     * Shows the given items and follows their later changes.
     */
    public void setItems(ObservableList<ItemInfo> items) {
        if (observedItems != null) {
            observedItems.removeOnListChangedCallback(itemsCallback);
        }
        observedItems = items;
        if (items != null) {
            items.addOnListChangedCallback(itemsCallback);
            setItems((java.util.List<ItemInfo>) items);
        }
    }

    /**
     * The position of the focused item; 0 before any item took the focus.
     */
    public int getSelection() {
        return selection;
    }

    private TopicComponentViewModel getPageViewModel() {
        CoverSetDetailActivity activity = activityRef == null ? null : activityRef.get();
        return activity == null ? null : activity.getViewModel();
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolder(parent, viewType, TopicViewHolder::new, null, TopicViewHolder.class);
    }

    /**
     * Items without a view all share one type, encoded with viewType -1.
     */
    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = getItem(position);
        if (itemInfo != null && itemInfo.view != null) {
            View view = itemInfo.view;
            return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType);
        }
        return ViewTypeCodec.encodeWithParams(0, -1, 0);
    }
}
