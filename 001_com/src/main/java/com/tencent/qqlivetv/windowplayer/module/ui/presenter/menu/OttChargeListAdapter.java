/*
 * A recycler adapter for charge items in the player menu: each view holder wraps a
 * ChargeItemViewModel with focus scaling. When an item whose view info has a QR code URL is
 * clicked, it hides the menu and posts a request to the player bus to show the QR code view with
 * that item's charge data and item info. Every click on a non-null holder is reported, whether or
 * not the QR view opens. setEventDispatcher swaps the bus, and clicks use whichever one is
 * current.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import android.view.ViewGroup;

import com.tencent.qqlivetv.arch.charge.ChargeItemViewModel;
import com.tencent.qqlivetv.arch.util.BaseRecyclerAdapter;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.model.charge.ChargeReporter;
import com.tencent.qqlivetv.model.charge.ChargeViewInfo;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;

import java.util.List;

public class OttChargeListAdapter extends BaseRecyclerAdapter {
    private EventBus2 eventDispatcher;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChargeViewHolder(viewGroup, i);
    }

    public OttChargeListAdapter(EventBus2 eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    public TabViewHolder createChargeViewHolder(ViewGroup viewGroup, int i) {
        ChargeItemViewModel chargeItem = new ChargeItemViewModel();
        chargeItem.setFocusScale(true);
        chargeItem.initView(viewGroup);
        return new TabViewHolder(chargeItem);
    }

    @Override
    public void setData(List list) {
        super.setData(list);
    }

    /**
     * Installs itemFocusListener as the item event listener. Clicks reach the handler below only
     * after this has been called.
     */
    public void removeItemFocusListener() {
        if (this.itemFocusListener != null) {
            setOnItemEventListener(this.itemFocusListener);
        }
    }

    public void setEventDispatcher(EventBus2 playerEventBus) {
        this.eventDispatcher = playerEventBus;
    }

    private ItemEventListener itemFocusListener = new ItemEventListener() {
        @Override
        public void onClick(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder != null) {
                // The cast assumes every holder was built by createChargeViewHolder.
                ChargeItemViewModel chargeItem = (ChargeItemViewModel) ((TabViewHolder) viewHolder).getViewModel();
                ChargeViewInfo info = chargeItem.getChargeViewInfo();
                // Both the info and its qrCodeUrl must be non-null; otherwise the menu stays open
                // and only the report below runs.
                if (!(info == null || info.qrCodeUrl == null)) {
                    PlayerUtils.notifyEvent(OttChargeListAdapter.this.eventDispatcher, "MENUVIEW_HIDE", new Object[0]);
                    PlayerUtils.notifyEvent(OttChargeListAdapter.this.eventDispatcher, "charge_qrcode_view_show",
                            chargeItem.getChargeData(), chargeItem.getItemInfo());
                }
                ChargeReporter.reportClick(chargeItem.getItemInfo());
            }
        }

        @Override
        public void onFocusChange(RecyclerView.ViewHolder viewHolder, boolean z) {
            super.onFocusChange(viewHolder, z);
        }
    };
}
