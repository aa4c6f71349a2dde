/*
 * Delegating adapter over ItemInfo that, after the usual bind, gives the view models of buy-button
 * items the VIP UI style.
 */
package app.ui;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.uikit.UiType;

import app.detail2.DetailPageUtils;

import java.util.List;

public class VipItemAdapter extends DelegateAdapter<ItemInfo, ItemInfo> {

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);
        if (DetailPageUtils.isBuyButton(holder.getViewModel().getItemInfo())) {
            // The style is set after super's bind, so it reads and applies to the item data just
            // bound.
            holder.getViewModel().setStyle("", UiType.UI_VIP, "", "");
        }
    }
}
