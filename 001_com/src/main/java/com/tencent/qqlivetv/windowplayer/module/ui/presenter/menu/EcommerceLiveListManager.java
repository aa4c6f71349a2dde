/*
 * Shows a horizontal list of e-commerce live items in the player menu and switches the live anchor
 * when one is clicked. createView builds the grid, setLiveItems attaches the adapter and fills it,
 * and the adapter's click callback posts clickRunnable on the main thread. The runnable reads the
 * grid's selected item at run time, hides the menu, changes the anchor through the current player
 * model and reports the click. The hide event goes through the playerCallback set in the
 * constructor or in setPlayerCallback.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.ecommercelive.data.datamodel.EcommerceLiveDataModel;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import playmodel.PlayStateModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class EcommerceLiveListManager extends ViewManager{

    private Context context;
    private MenuLiveListAdapter adapter;
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            // The item is taken from the grid's selected position at the moment the runnable runs,
            // not from the clicked view.
            MenuLiveItemData itemData = adapter.getItem(((HorizontalGridView) getView()).getSelectedPosition());
            if (itemData != null && itemData.payload instanceof EcommerceItem) {
                EcommerceItem ecommerceItem = (EcommerceItem) itemData.payload;
                PlayStateModel playerModel = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
                // The anchor only changes when the current player model is an
                // EcommerceLiveDataModel. The report below is still sent for any item whose
                // payload is an EcommerceItem.
                if (playerModel instanceof EcommerceLiveDataModel) {
                    PlayerUtils.sendEvent(playerCallback, "MENUVIEW_HIDE");
                    ((EcommerceLiveDataModel) playerModel).changeAnchor(ecommerceItem);
                }
                Map<String, String> reportMap = new LinkedHashMap<>();
                reportMap.put("tab_name", "ecommerce_live_list");
                reportMap.put("tab_val", "ecommerce_live_list");
                PlayerReport.playerReport("PlayerActivity",
                        "event_player_definition_item_clicked",
                        "event_player_definition_item_clicked", reportMap, true, null, null,
                        UniformStatConstants.Module.MODULE_VOD_VIEW.name, null);
            }
        }
    };
    private EventBus2 playerCallback;
    /**
     * Converted from design pixels once, when the class is loaded, and shared by every instance.
     */
    private static final int listHeight = AutoDesignUtils.designpx2px(295f);
    private static final int listPadding = AutoDesignUtils.designpx2px(90f);
    private static final int itemSpacing = AutoDesignUtils.designpx2px(24f);

    public EcommerceLiveListManager(Context context, EventBus2 callback) {
        this.context = context;
        this.playerCallback = callback;
    }

    @Override
    protected View createView() {
        return createGridView();
    }

    public void setPlayerCallback(EventBus2 callback) {
        this.playerCallback = callback;
    }

    protected HorizontalGridView createGridView() {
        HorizontalGridView gridView = new HorizontalGridView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                listHeight
        );

        gridView.setLayoutParams(params);

        gridView.setPadding(listPadding, 0, listPadding, 0);

        gridView.setItemSpacing(itemSpacing);

        // Neither children nor padding are clipped, so items can draw outside their own bounds and
        // into the padding.
        gridView.setClipChildren(false);

        gridView.setClipToPadding(false);

        gridView.setPreserveFocusAfterLayout(true);

        gridView.setItemAnimator(null);

        gridView.setItemViewCacheSize(10);

        gridView.setHasFixedSize(true);

        gridView.setGravity(Gravity.BOTTOM);

        return gridView;

    }


    public void setLiveItems(ArrayList<EcommerceItem> liveItems) {
        // A null or empty list returns without touching the grid, so any earlier items stay.
        if (liveItems != null && !liveItems.isEmpty()) {
            // The adapter is created once and reused across calls; later calls only replace its
            // list.
            if (adapter == null) {
                adapter = new MenuLiveListAdapter();
            }
            ((HorizontalGridView) getView()).setAdapter(adapter);

            ArrayList<MenuLiveItemData> data = IntentUtils.toMenuLiveItems(liveItems);
            adapter.submitList(data);
            // The adapter marks item 0 as selected, while the grid's selected position is set to
            // -1.
            adapter.setSelection(0);
            ((HorizontalGridView) getView()).setSelectedPosition(-1);
            adapter.setCallback(new DefaultAdapter.Callback(){
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    // The click is handled 20 ms later on the main thread, and the same runnable
                    // instance is posted each time.
                    ThreadPoolUtils.postDelayRunnableOnMainThread(clickRunnable, 20);
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                }
            });
        }
    }

}
