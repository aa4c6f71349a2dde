/*
 * Base presenter for the pay button row in the player menu: a horizontal grid of ItemInfo buttons
 * plus a tips view bound to a MenuPayTipsComponent. onViewCreated wires the grid, adapter,
 * focus/click listener and preloading, and onPresenterStart shows the views. Subclasses supply
 * what a click does and react to the associated player card button, which arrives through a model
 * observer set up in the constructor. Focus moving across buttons drives the tips view's selected
 * state, and requestInitialFocus restores focus to a stored default index.
 */
package app.player.presenter;

import android.app.Activity;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.module.ui.component.MenuPayTipsComponent;

import app.adapter.RecyclerItemEventListener;
import app.detail2.DetailPageUtils;
import app.ui.DelegateAdapter;
import app.ui.ModelRecycleAdapter;
import app.ui.PreloadUtils;
import app.viewconvert.ViewTypeCodec;
import layout.SpacedLayoutStrategy;
import player.callback.ButtonForPlayerCardListener;

/**
 * 播放器菜单中付费按钮的处理
 */

public abstract class BasePayFuncPresenter extends PresenterBase {

    protected HorizontalScrollGridView gridView;
    protected HiveView hiveView;

    protected PayButtonAdapter buttonAdapter = null;
    protected ButtonForPlayerCard playerCardButton = null;

    private int defaultFocusIndex = 0;

    protected final MenuPayTipsComponent payTipsComponent = new MenuPayTipsComponent();

    public BasePayFuncPresenter(PresenterOwner helper) {
        super(helper);
        // The observer is registered at construction, before any view exists, so
        // onPlayerCardButtonChanged implementations must cope with gridView and hiveView still
        // being null.
        getHelper().observeModel(ButtonForPlayerCardListener.class, this::setPlayerCardButton);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        gridView = (HorizontalScrollGridView) findViewById(R.id.horizontalscrollview);
        if (gridView != null) {
            // Item animations and smooth scrolling are turned off and focus may leave the row at
            // its ends; the layout manager is cast without a check, so the layout must supply a
            // GridLayoutManager.
            gridView.setItemAnimator(null);
            gridView.setHasFixedSize(false);
            GridLayoutManager layoutManager = (GridLayoutManager) gridView.getLayoutManager();
            layoutManager.setFocusOutAllowed(true);
            layoutManager.setSmoothScrollEnabled(false);
            buttonAdapter = new PayButtonAdapter();
            buttonAdapter.bind(this);
            buttonAdapter.addListener(new PayButtonItemListener());
            gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
            gridView.setAdapter(buttonAdapter);
            // Builds the view preloader for this adapter, keyed to this menu, with a cache size of
            // 300, four spans and spaced decoration, and tied to the presenter lifecycle.
            new PreloadUtils.PreloadBuilder<>(gridView, buttonAdapter)
                    .setLifecycle(getTVLifecycle())
                    .setKey("menu_pay_buttons")
                    .setCacheSize(300)
                    .setDecoration(new SpacedLayoutStrategy())
                    .setSpanCount(4)
                    .build();
        }
        hiveView = (HiveView) findViewById(R.id.buy_tip_view);
        if (hiveView != null) {
            hiveView.bind(payTipsComponent, null);
        }
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        // Visibility is recomputed on every start, because the grid may have been hidden while the
        // adapter had no items.
        refreshVisibility();
    }

    @Override
    public boolean requestInitialFocus() {
        if (gridView == null) {
            return false;
        }
        // The stored index is applied as the selection just before focusing, so a value set
        // earlier through setDefaultFocusIndex takes effect here and not when it is set.
        gridView.setSelectedPosition(defaultFocusIndex);
        return gridView.requestFocus();
    }

    public void setDefaultFocusIndex(int index) {
        if (defaultFocusIndex == index) {
            return;
        }
        TVCommonLog.i("BasePayFuncPresenter", "setDefaultFocusIndex: " + index);
        defaultFocusIndex = index;
    }

    /**
     * @param playerCardButton 关联模板的按钮
     */
    protected final void setPlayerCardButton(ButtonForPlayerCard playerCardButton) {
        // The check is by reference, so passing the same instance again does not re-notify
        // subclasses, while an equal but distinct object does.
        if (playerCardButton == this.playerCardButton) {
            return;
        }

        TVCommonLog.i("BasePayFuncPresenter", "setPlayerCardButton: changed");
        this.playerCardButton = playerCardButton;
        onPlayerCardButtonChanged(playerCardButton);
    }

    /**
     * @param playerCardButton 关联模板的按钮
     */
    protected abstract void onPlayerCardButtonChanged(ButtonForPlayerCard playerCardButton);

    /**
     * 控制各个按钮的显示
     */
    public void refreshVisibility() {
        if (hiveView != null) {
            hiveView.setVisibility(View.VISIBLE);
        }
        // The grid is only ever turned visible here, and only when the adapter has at least one
        // item, so an empty row keeps its current visibility.
        if (gridView != null && gridView.getVisibility() != View.VISIBLE) {
            DelegateAdapter adapter = buttonAdapter;
            if (adapter != null && adapter.getItemCount() > 0) {
                gridView.setVisibility(View.VISIBLE);
            }
        }

        // Exposure reporting is re-traversed after each refresh so newly shown views get reported.
        DatongReportHelper.traverseExposure();
    }

    public void onItemSelected(RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
        if (hiveView == null || itemHolder == null) {
            return;
        }
        int adapterPosition = itemHolder.getAdapterPosition();
        DelegateAdapter adapter = buttonAdapter;
        // Stale or detached holders can report positions outside the current data, so those are
        // ignored.
        if (adapter == null || adapterPosition < 0 || adapterPosition >= adapter.getItemCount()) {
            return;
        }

        ItemInfo itemInfo = buttonAdapter.getItem(adapterPosition);
        // Focus on the buy button marks the tips view selected, and losing it unmarks it; focus
        // arriving on any other button unmarks it, while focus leaving a non-buy button changes
        // nothing.
        if (DetailPageUtils.isBuyButton(itemInfo)) {
            hiveView.setSelected(hasFocus);
        } else if (hasFocus) {
            hiveView.setSelected(false);
        }
    }

    protected abstract void onPayItemClick(TvViewModel<?> componentViewModel, Activity activity);

    /**
     * 付费块点击事件处理
     */
    private final class PayButtonItemListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder itemHolder) {
            // Clicks from holders that are not ComponentViewHolder, or when no top activity
            // exists, are ignored and subclasses never see them.
            ComponentViewHolder holder = CommonUtils2.castIfInstance(itemHolder, ComponentViewHolder.class);
            if (holder == null) {
                return;
            }
            TvViewModel<?> componentViewModel = holder.getViewModel();
            Activity currentActivity = FrameManager.getInstance().getTopActivity();
            if (currentActivity == null) {
                return;
            }
            onPayItemClick(componentViewModel, currentActivity);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
            super.onItemFocusChange(itemHolder, hasFocus);
            onItemSelected(itemHolder, hasFocus);
        }
    }

    /**
     * 各个按钮的展示适配器
     */
    protected static final class PayButtonAdapter extends ModelRecycleAdapter<ItemInfo> {

        @Override
        public int getItemViewType2(int position, ItemInfo itemInfo) {
            // The view type is built from the item's view type and subtype; items with no view
            // data all share the encoding of type -1 and subtype 0.
            if (itemInfo != null && itemInfo.view != null) {
                return ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
            } else {
                return ViewTypeCodec.encodeWithParams(0, -1, 0);
            }
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, ItemInfo itemInfo) {
            super.onBindViewHolder(holder, position, itemInfo);
            // Buy and present buttons get the VIP UI style after the normal bind, so the base bind
            // cannot override it.
            if (DetailPageUtils.isBuyButton(itemInfo) || DetailPageUtils.isPresentButton(itemInfo)) {
                holder.getViewModel().setStyle("", UiType.UI_VIP, "", "");
            }
        }

        @Override
        public long getItemId(int position, ItemInfo itemInfo) {
            return position;
        }
    }
}
