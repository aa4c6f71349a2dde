/*
 * Wraps one ad-driven item card in a row: each data event requests an ad, and when the ad arrives
 * its item is put into the FrameRow as a single card and listeners are notified.
 */
package app.model.line;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import app.rowlist.FrameRow;
import app.rowlist.ItemCard;
import app.rowlist.Row;

public class ItemListModel extends BannerAdDataModel {
    private final FrameRow itemHelper;
    private ItemInfo itemInfo;

    public ItemListModel(String title) {
        super(title);
        this.itemInfo = null;
        this.itemHelper = new FrameRow(this);
    }

    @Override
    public Row getDataSource() {
        // The row is offered while no ad is loaded and once an item has arrived; a loaded ad with
        // no item gives null, so no row is shown.
        if (!isAdLoaded()) {
            return this.itemHelper;
        } else if (this.itemInfo != null) {
            return this.itemHelper;
        } else {
            return null;
        }
    }

    @Override
    protected void onDataEvent(int eventId) {
        super.onDataEvent(eventId);
        requestAd();
    }

    @Override
    public void onAdReady(ItemInfo item) {
        this.itemInfo = item;
        this.itemHelper.setSingleRow(ItemCard.ofItem(item));
        notifyDataChanged();
    }
}
