/*
 * Presents a row as a title, a one-row horizontal grid and up to two extra views built from the
 * row's header data, all inside one linear layout. The setRow override passes the LiveListRow to
 * bindHeaderRow, which clears the previous header's views and observer, then binds the new row's
 * static item, its live item stream and its label. The live item reaches bindItemInfo later
 * through the observer. bindRow/unbindRow and bindRowData/releaseRow work in pairs that attach and
 * detach the grid adapter, the selection listener and the registry holding the header view models.
 * Grid selection is copied into the row's selectedPositionData, and onSelectedPosition copies it
 * back.
 */
package app.rowlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.detail2.ViewTypeUtils;

import creator.ViewCreator;

import app.uikit.model.ModelCollection;

import app.uikit.model.ModelGroup;

import app.uikit.model.ModelLifecycleRegistry;

import app.colors.ColorUtils;

public class GridRowPresenter extends RowViewHolder {
    private final AutoLinearLayout rowView;
    public final ClippingHorizontalScrollGridView gridView;
    private final TextView titleView;
    private final RecyclerView.RecycledViewPool recycledViewPool;
    private final GridLayoutManager gridLayoutManager;

    /**
     * Row whose header views are currently bound; bindHeaderRow compares it by identity, so
     * rebinding the same row does nothing.
     */
    private LiveListRow headerModel = null;

    /**
     * View model built from the live item stream; its view is appended as the last child of the
     * row layout.
     */
    private TvViewModel iconHolder = null;
    /**
     * Holder built from the header's static item; its view is inserted at index 1, and its clicks
     * and focus are the ones this class reports.
     */
    private ComponentViewHolder itemHolder = null;

    /**
     * Collects the header view models so bindRow and bindRowData can hand them to the model
     * collection and group as one unit.
     */
    private ModelLifecycleRegistry trackingHelper = new ModelLifecycleRegistry();

    /**
     * Kept in a field so the same observer instance can be passed to both lifecycleHelper.bind and
     * lifecycleHelper.unbind.
     */
    private final Observer<ItemInfo> itemInfoLiveData = this::bindItemInfo;

    /**
     * Stored once so bindIconItem and bindRowData reapply the same listener instances.
     */
    private final View.OnClickListener clickListener = this::onItemClick;

    private final View.OnFocusChangeListener focusListener = this::onItemFocusChanged;

    /**
     * Builds the layout through inflateView and configures the grid as a single horizontal row.
     * The outer layout is made non-focusable so focus lands on the grid or the header views.
     */
    @SuppressLint("InflateParams")
    GridRowPresenter(Context context, ModelRecycledPool recycledPool) {
        super(inflateView(context), recycledPool);

        rowView = (AutoLinearLayout)itemView;
        titleView = rowView.findViewById(com.lanvenex.video.R.id.rowTitle);
        gridView = rowView.findViewById(com.lanvenex.video.R.id.rowGrid);

        // The grid shares the same pool that bindItemInfo and bindIconItem draw reused holders
        // from.
        gridView.setRecycledViewPool(recycledPool);

        // Design pixels are converted to real pixels: 48 between items and 90 passed to
        // setExtraLayoutSpace.
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(48.0F));
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0F));

        gridView.setItemAnimator(null);
        gridView.setNumRows(1);

        gridView.getLayoutManager().setAutoMeasureEnabled(true);

        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridView.setHasFixedSize(false);

        rowView.setFocusable(false);
        rowView.setFocusableInTouchMode(false);

        // These are the default focus settings. bindHeaderRow switches both to (true, 1) when the
        // row sets useFocusPriority and back to (false, 0) otherwise.
        gridLayoutManager = (GridLayoutManager)gridView.getLayoutManager();
        gridLayoutManager.setFocusOutSideAllowed(false);
        rowView.setFocusAddStrategy(0);

        recycledViewPool = recycledPool;
    }

    /**
     * Tries the shared ViewCreator first and inflates the same layout with no parent only when
     * that returns null. The constructor then casts the result to AutoLinearLayout.
     */
    static private View inflateView(Context context) {
        ViewCreator viewCreator = ViewCreator.getInstance(context);
        int layout = ResourceIds2.channel_fragment_list_item_view2;
        View v = viewCreator.createView(layout);
        if (v == null) {
            v = LayoutInflater.from(context).inflate(layout, null, false);
        }
        return v;
    }

    /**
     * Reports the click to the event collector, then passes the header item holder, not the
     * clicked view, to onViewHolderAttached.
     */
    private void onItemClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        onViewHolderAttached(itemHolder);
    }

    /**
     * Focus on the header item is routed through onViewHolderSelected, so the override below
     * recolours the title and sets the item's state flag.
     */
    private void onItemFocusChanged(View view, boolean isFocus) {
        onViewHolderSelected(itemHolder, isFocus);
    }

    //由观察者回调，itemInfo是异步到达的
    private void bindItemInfo(ItemInfo itemInfo) {
        // Non-null info creates the view model on first use and updates it after that. The view is
        // added only while it has no parent, so repeated updates don't add it twice. Null removes
        // the view, drops it from the registry and forgets it.
        if (itemInfo != null) {
            // The holder is chosen once per header: bindHeaderRow passes null first, so each new
            // row picks a view type from its own first item.
            if (iconHolder == null) {
                int viewType = ViewTypeUtils.getItemViewType(itemInfo);
                // Reuses a pooled holder of the same view type when one is there; otherwise a
                // fresh view model is created with the row layout as parent.
                RecyclerView.ViewHolder reused = recycledViewPool.getRecycledView(viewType);
                if (reused instanceof ComponentViewHolder)
                    iconHolder = ((ComponentViewHolder) reused).getViewModel();
                else
                    iconHolder = TVViewModelFactory.createViewModel(rowView, viewType);
            }

            iconHolder.updateItemInfo(itemInfo);
            View root = iconHolder.getRootView();
            if (root != null) {
                if (root.getParent() == null) {
                    // Gets a fixed id and is appended as the last child, with a 32 design-pixel
                    // left margin.
                    root.setId(com.lanvenex.video.R.id.rowIcon);
                    rowView.addView(root);
                    ViewUtils.setLayoutMarginLeft(root, AutoDesignUtils.designpx2px(32.0F));
                }

                trackingHelper.addViewModel(iconHolder);
            }
        } else {
            if (iconHolder != null) {
                rowView.removeView(iconHolder.getRootView());
                trackingHelper.removeViewModel(iconHolder);
                iconHolder = null;
            }
        }
    }

    /**
     * Follows the same create, update and remove steps as bindItemInfo, but for the header's
     * static item, which also gets click and focus listeners.
     */
    private void bindIconItem(ItemInfo itemInfo) {
        if (itemInfo != null) {
            if (itemHolder == null) {
                int viewType = ViewTypeUtils.getItemViewType(itemInfo);
                RecyclerView.ViewHolder reused = recycledViewPool.getRecycledView(viewType);
                if (reused instanceof ComponentViewHolder)
                    itemHolder = (ComponentViewHolder)reused;
                else
                    itemHolder = new ComponentViewHolder(TVViewModelFactory.createViewModel(rowView, viewType));
            }

            // The extra is set on the item before updateItemInfo hands the item to the view model.
            TvVideoUtils.setBoolExtra(itemInfo, "enable_icon_highlight", true);

            itemHolder.getViewModel().updateItemInfo(itemInfo);
            itemHolder.getViewModel().setOnClickListener(clickListener);
            itemHolder.getViewModel().setOnFocusChangeListener(focusListener);

            View root = itemHolder.itemView;
            if (root != null) {
                if (root.getParent() == null) {
                    root.setId(com.lanvenex.video.R.id.rowItem);
                    // Inserted at index 1, after the layout's first child, with a 48 design-pixel
                    // left margin.
                    rowView.addView(root, 1);
                    ViewUtils.setLayoutMarginLeft(root, AutoDesignUtils.designpx2px(48.0F));
                }

                trackingHelper.addViewModel(itemHolder.getViewModel());
            }
        } else {
            if (itemHolder != null) {
                rowView.removeView(itemHolder.itemView);
                trackingHelper.removeViewModel(itemHolder.getViewModel());
                itemHolder = null;
            }
        }
    }

    /**
     * Order matters here. The observer is unbound from the old live item and both header views are
     * removed before headerModel changes. Then the new row is bound, so it picks its holders
     * afresh.
     */
    private void bindHeaderRow(LiveListRow row) {
        if (headerModel == row) return;

        // Focus settings are reset only when a previous header was bound; the new row's flag sets
        // them again below.
        if (headerModel != null) {
            headerModel = null;
            gridLayoutManager.setFocusOutSideAllowed(false);
            rowView.setFocusAddStrategy(0);
        }

        lifecycleHelper.unbind(itemInfoLiveData);
        bindItemInfo(null);

        titleView.setText(null);

        bindIconItem(null);

        headerModel = row;

        if (headerModel != null) {
            // Attaches the observer to the new row's live item; its values arrive later in
            // bindItemInfo.
            lifecycleHelper.bind(headerModel.liveItem, itemInfoLiveData);
            bindIconItem(headerModel.item);
            titleView.setText(headerModel.label);

            if (headerModel.useFocusPriority) {
                gridLayoutManager.setFocusOutSideAllowed(true);
                rowView.setFocusAddStrategy(1);
            } else {
                gridLayoutManager.setFocusOutSideAllowed(false);
                rowView.setFocusAddStrategy(0);
            }
        }

        // The title margin depends on what sits before it: 0 with no text, 16 design pixels when
        // the header item view exists, 48 when it does not.
        if (TextUtils.isEmpty(titleView.getText())) {
            ViewUtils.setLayoutMarginLeft(titleView, 0);
        } else {
            if (itemHolder == null)
                ViewUtils.setLayoutMarginLeft(titleView, AutoDesignUtils.designpx2px(48.0F));
            else
                ViewUtils.setLayoutMarginLeft(titleView, AutoDesignUtils.designpx2px(16.0F));
        }
    }

    /**
     * Attaches the base adapter only when the grid has none, then restores the adapter's refresh
     * position (-1 means none) and registers the header view models with the collection; unbindRow
     * undoes each step.
     */
    @Override
    protected void bindRow(ModelCollection models, Row row) {
        super.bindRow(models, row);

        if (gridView.getAdapter() == null)
            gridView.setAdapter(adapter);

        if (adapter != null) {
            int pos = adapter.getRefreshPosition();
            if (pos != -1) {
                gridView.setSelectedPosition(pos);
            }
        }

        models.addModel(trackingHelper);
    }

    @Override
    protected void bindRowData(ModelGroup group, Row row) {
        super.bindRowData(group, row);
        gridView.bind();

        gridView.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (GridRowPresenter.this.row == null || position < 0) return;

                // Only a focused selection is written to the row. That write updates
                // selectedPositionData when trackSelection is on, and always posts an event to the
                // data node.
                if (gridView.hasFocus()) {
                    GridRowPresenter.this.row.selectPosition(position);
                } else {
                    // An unfocused selection change re-posts the stored value so the row keeps its
                    // previous position. For example, stored 3 and an unfocused move to 5 posts 3
                    // again; a stored null or 5 posts nothing.
                    if (adapter != null) {
                        Integer v = GridRowPresenter.this.row.selectedPositionData.getValue();
                        if (v != null && v != position) {
                            GridRowPresenter.this.row.selectedPositionData.postValue(v);
                        }
                    }
                }
            }
        });

        // Pushes a selection the grid already holds into the row once the listener is in place.
        if (gridView.getSelectedPosition() != -1 && this.row != null) {
            this.row.selectPosition(gridView.getSelectedPosition());
        }

        group.attachModel(trackingHelper);

        // Reapplies the header item listeners when the holder survived from an earlier bind.
        if (itemHolder != null) {
            itemHolder.getViewModel().setOnClickListener(clickListener);
            itemHolder.getViewModel().setOnFocusChangeListener(focusListener);
        }
    }

    @Override
    protected void unbindRow(ModelCollection collection) {
        super.unbindRow(collection);

        // Passes -1 to both adapter hooks before the adapter is detached from the grid.
        if (adapter != null) {
            adapter.canHandleViewInfo(-1);
            adapter.canHandleRefresh(-1);
        }

        gridView.setAdapter(null);
        collection.removeModel(trackingHelper);
    }

    @Override
    protected void onViewHolderSelected(RecyclerView.ViewHolder itemView, boolean isSelected) {
        super.onViewHolderSelected(itemView, isSelected);
        // Only rows with autoRefresh react: the header item gets state flag 2 and the title
        // switches between the focused and normal colours.
        if (adapter != null && row != null && row.autoRefresh) {
            if (itemHolder != null)
                itemHolder.getViewModel().setStateFlag(2, isSelected);

            //刷新标题文字颜色
            titleView.setTextColor(ColorUtils.getColor(titleView.getContext(), isSelected ? com.lanvenex.video.ResourceIds.rowTitleFocused : com.lanvenex.video.ResourceIds.rowTitleNormal));
        }
    }

    /**
     * Undoes bindRowData: unbinds the grid, detaches the registry from the group and removes the
     * selection listener.
     */
    @Override
    protected void releaseRow(ModelGroup group) {
        super.releaseRow(group);

        gridView.unbind();
        group.detachModel(trackingHelper);

        gridView.setOnChildViewHolderSelectedListener(null);
    }

    @Override
    protected void onSelectedPosition(Integer position) {
        super.onSelectedPosition(position);
        // A null position becomes -1 before it reaches the grid.
        int pos = (position == null) ? -1 : position;
        gridView.setSelectedPosition(pos);
    }

    /**
     * RowFactory builds this holder for view type 514, which typeOf returns for LiveListRow, so
     * the cast holds for rows routed that way; a null row passes the cast and clears the header.
     */
    @Override
    protected void setRow(Row row) {
        super.setRow(row);
        bindHeaderRow((LiveListRow)row);
    }

}
