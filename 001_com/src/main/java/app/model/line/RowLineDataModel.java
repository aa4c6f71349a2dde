/*
 * Builds the row data for one line: a tiled row for non-list lines, otherwise a list row. The list
 * row is either filled at once or backed by a paged list that loads more as positions are visited.
 * It also places one recommended ad: onError stores the ad key, the next onDataEvent calls
 * requestRecommendAd, an AdResponseSubscriber brings the reply to onData, and onData inserts the
 * ad card. items is the same list handed to the row, so inserting or removing the ad changes what
 * the row holds.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;
import app.paging.ContiguousPagedList;
import app.paging.PagedList;
import app.rowlist.ItemCard;
import app.rowlist.ListRow;
import app.rowlist.Row;
import app.rowlist.RowItem;
import app.rowlist.TiledRow;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述一般 Line 的数据
 */
public class RowLineDataModel extends BaseDataModel {

    /**
     * The hash code in the tag tells apart the log lines of different row instances.
     */
    private final String logTag = "RowLineDataModel_" + hashCode();

    private final Row dataModel;
    private final List<RowItem> items;

    /**
     * 广告位信息的参数
     */
    private String adKey = null;

    private boolean adRequested = false;

    /**
     * 广告位数据
     */
    private RowItem adItem = null;

    public RowLineDataModel(String context, LineInfo lineInfo) {
        super(lineInfo.lineId);

        // Tiled lines get both the item list and the tile list filled by LineUtils; list lines
        // pass null for tiles.
        if (!lineInfo.isList) {
            TiledRow TiledRow = new TiledRow(this);
            dataModel = TiledRow;
            TiledRow.context = context;

            LineUtils.applyLineMargins(lineInfo, TiledRow);

            List<RowItem> items = new ArrayList<>();
            this.items = items;

            List<IntValueList> tiles = new ArrayList<>();
            LineUtils.addLineItemsAndSpacings(this, lineInfo, items, tiles);

            TiledRow.setRows(items);
            TiledRow.setTiles(tiles);
        } else {
            List<RowItem> items = new ArrayList<>();
            LineUtils.addLineItemsAndSpacings(this, lineInfo, items, null);

            ListRow ListRow = new ListRow(this);
            dataModel = ListRow;
            ListRow.context = context;

            LineUtils.applyLineMargins(lineInfo, ListRow);

            BatchData batchData = lineInfo.batchData;
            int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
            int pageSize = BatchUrlBuilder.getPageSize(batchData);
            int itemCount = BatchUrlBuilder.getCount(batchData);

            // The items are used as they stand when there is no batch data, or when the batch
            // count is positive and no more than the items already held. A count of 0, or one
            // above the held items, takes the paged path.
            if (batchData == null || (itemCount > 0 && itemCount <= items.size())) {
                this.items = items;

                ListRow.setRows(items);
            } else {
                LineInfoProducer p = new LineInfoProducer(this, batchData);
                ContiguousPagedList.Builder<RowItem> builder =
                        new ContiguousPagedList.Builder<>(p);

                boolean initialized = false;
                // Items already in the line seed the paged list as page pageIndex; without such a
                // seed, loadAround(0) below starts the first load instead.
                if (pageIndex >= 0 && !items.isEmpty()) {
                    builder.setInitialData(pageIndex, items, batchData.isPageEnded);
                    initialized = true;
                }
                builder.setPageConfig(pageSize, itemCount, false);

                PagedList<RowItem> pagedList = builder.build().createDefaultView();
                this.items = pagedList;

                ListRow.setPagedRows(pagedList);
                if (!initialized) {
                    pagedList.loadAround(0);
                }
            }
        }
    }

    /**
     * 获取推荐广告位信息
     */
    private void requestRecommendAd() {
        TVCommonLog.isDebug();
        DevAssertion.assertDataThread();
        // The ad position is read from the "position" query parameter of adKey; a missing
        // parameter yields Integer.MIN_VALUE and fails the check below.
        int position = TvVideoUtils.getIntQueryParam(adKey, "position", Integer.MIN_VALUE);
        if (!adRequested && position >= 0 && !TextUtils.isEmpty(adKey)) {
            // The flag is set for position 0 as well, so a zero position is not tried again on
            // later data events.
            adRequested = true;

            if (position > 0) {
                // 广告位置为 0 时不发起请求，负数表示位置无效
                TVCommonLog.i(logTag, "requestAd: request ad now");
                // The subscriber is registered before the request goes out, so it is already
                // listening when the reply is posted.
                InterfaceTools.getEventBus().register(new AdResponseSubscriber(this, adKey));
                ADProxy.requestDetailRecommendAd(adKey);
            }
        }
    }

    @Override
    public Row getDataSource() {
        return dataModel;
    }

    @Override
    public void onEvent(int position) {
        super.onEvent(position);

        // Only the paged case loads more; a plain list already holds all its items.
        if (items instanceof PagedList) {
            ((PagedList) items).loadAround(position);
        }
    }

    @Override
    public void onDataEvent(int event) {
        super.onDataEvent(event);

        // The ad is requested at the first data event after a key is known, not at the moment the
        // key is set.
        if (!adRequested && !TextUtils.isEmpty(adKey)) {
            requestRecommendAd();
        }
    }

    @Override
    public void onData(String key, String value) {
        TVCommonLog.isDebug();
        DevAssertion.assertDataThread();

        if (TextUtils.isEmpty(value)) {
            TVCommonLog.w(logTag, "onAdResponse: don't have any sponsor ad.");
            return;
        }

        // A reply for a key that onError has since replaced is dropped.
        if (!TextUtils.equals(adKey, key)) {
            TVCommonLog.w(logTag, "onAdResponse: outdated ad request");

            return;
        }

        int position = TvVideoUtils.getIntQueryParam(adKey, "position", Integer.MIN_VALUE);
        if (position < 0) {
            TVCommonLog.w(logTag, "onAdResponse: invalid position[" + position + "]");
            return;
        }

        int subViewType = 0;
        // If no view of type 1 is found in the row, the ad keeps subViewType 0.
        for (RowItem item : items) {
            if (item instanceof ItemCard) {
                Object data = ((ItemCard) item).data;
                if (data instanceof ItemInfo) {
                    View view = ((ItemInfo) data).view;
                    if (view != null && view.viewType == 1) {
                        // 沿用行内第一个 viewType 为 1 的元素的 subViewType
                        subViewType = view.subViewType;
                        break;
                    }
                }
            }
        }

        // The ad card has view type 118, empty view data, an empty action and empty report info;
        // its content travels only in the "ad_params" extra set below.
        ItemInfo itemInfo = new ItemInfo(
                new View(118, new byte[0], "",
                        subViewType),
                new Action(0, new HashMap<>()),
                new ReportInfo(new HashMap<>(), false), new HashMap<>());

        TvVideoUtils.setStringExtra(itemInfo, "ad_params", value);

        adItem = ItemCard.ofItem(itemInfo);
        // Inserted at the position given in the ad key; a position past the end of the items list
        // places the ad at the end.
        items.add(Math.min(position, items.size()), adItem);

        // The rows are set again so the row picks up the inserted card.
        dataModel.setRows(items);
    }

    @Override
    public void onExtras(Map<String, String> extras) {
        if (dataModel != null) {
            dataModel.setExtras(extras);
        }
    }

    @Override
    public void onError(String key) {

        TVCommonLog.isDebug();

        // Before any request, the key is only stored and waits for the next onDataEvent.
        if (!adRequested) {
            TVCommonLog.i(logTag, "setRecommendAdKey: wait for visiting");
            adKey = key;
        } else if (!TextUtils.equals(adKey, key)) {
            TVCommonLog.i(logTag, "setRecommendAdKey: adKey has been changed. request ad again");

            adKey = key;
            adRequested = false;
            if (adItem != null) {
                items.remove(adItem);
            }
            adItem = null;

            requestRecommendAd();
        }
    }
}
