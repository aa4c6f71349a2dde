/*
 * Binds one item's view data, plus an optional ItemInfo or OneRefreshItemInfo describing it, into
 * a TvViewModel. accept prefers the refresh item when it has view info and otherwise uses the
 * ItemInfo. It first merges getReportData() once into the chosen descriptor's report map, then
 * always passes the raw view data. updateReport sets boolean extras on whichever descriptor
 * applies, adopting the view data or creating an empty ItemInfo when no descriptor exists.
 */
package app.refresh;

import app.data.DataNode;
import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ItemHolder，便于动态刷新，刷新的时候，单独的view去拿到刷新的数据
 */
public class RefreshItemHolder<ViewInfo> extends ViewTypeUnit {
    private ViewInfo viewData;
    private ItemInfo itemInfo = null;
    private OneRefreshItemInfo refreshItem;
    /**
     * Shared by fillItemReport and fillRefreshReport: once either runs, neither runs again, so
     * report data is merged into a holder at most once.
     */
    private boolean reported = false;

    public RefreshItemHolder(DataNode holder, ViewInfo viewInfo, int spanSize) {
        super(holder, spanSize);
        viewData = viewInfo;
    }

    public RefreshItemHolder(DataNode holder, ViewInfo viewInfo, int spanSize, ItemInfo info) {
        super(holder, spanSize);
        viewData = viewInfo;
        itemInfo = info;
        refreshItem = null;
    }

    public RefreshItemHolder(DataNode holder, ViewInfo viewInfo, int spanSize, OneRefreshItemInfo info) {
        super(holder, spanSize);
        viewData = viewInfo;
        refreshItem = info;
        itemInfo = null;
    }

    /**
     * Every nested object and map is created, so extras and report data have somewhere to go.
     */
    private ItemInfo createItemInfo() {
        final ItemInfo item = new ItemInfo();
        item.view = new View();
        item.reportInfo = new ReportInfo();
        item.reportInfo.reportData = new androidx.collection.ArrayMap<>();
        item.action = new Action();
        item.action.actionArgs = new androidx.collection.ArrayMap<>();
        item.extraData = new androidx.collection.ArrayMap<>();
        return item;
    }

    /**
     * Picks the ItemInfo to write to in this order: the existing one, then view data that is an
     * ItemInfo, then a new empty one; the pick is kept so later calls reuse it.
     */
    private void applyReport(String key, boolean value) {
        ItemInfo item = itemInfo;
        if (item == null && viewData instanceof ItemInfo) {
            item = (ItemInfo) viewData;
            itemInfo = item;
        }
        if (item == null) {
            item = createItemInfo();
            itemInfo = item;
        }
        CommonUtils2.setBoolExtra(item, key, value);
    }

    private void fillItemReport(ItemInfo itemInfo) {
        if (reported) {
            return;
        } else {
            reported = true;
        }

        Map<String, Value> extraData = itemInfo.extraData;
        if (extraData != null) {
            // Extra data here, and report data below, are replaced by unmodifiable views once
            // filled.
            itemInfo.extraData = Collections.unmodifiableMap(extraData);
        }

        ReportInfo reportInfo = itemInfo.reportInfo;
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.reportData = new HashMap<>();
            itemInfo.reportInfo = reportInfo;
        }

        Map<String, String> reportData = reportInfo.reportData;
        if (reportData == null) {
            reportData = new HashMap<>();
            reportInfo.reportData = reportData;
        }

        CommonUtils2.putAllStrings(reportData, getReportData());
        reportInfo.reportData = Collections.unmodifiableMap(reportData);
    }

    private void fillRefreshReport(OneRefreshItemInfo item) {
        if (reported) {
            return;
        } else {
            reported = true;
        }

        OneRefreshViewInfo viewInfo = item.viewInfo;
        Map<String, Value> extraData = viewInfo.extraData;
        if (extraData != null) {
            viewInfo.extraData = Collections.unmodifiableMap(extraData);
        }

        // Builds the report, reportInfo and reportData chain level by level, so a missing object
        // at any level is created before the merge.
        if (item.report == null) {
            item.report = new OneRefreshReportInfo();
            if (item.report.reportInfo == null) {
                item.report.reportInfo = new ReportInfo();
            }
        }
        ReportInfo reportInfo = item.report.reportInfo;
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.reportData = new HashMap<>();
            item.report.reportInfo = reportInfo;
        }

        Map<String, String> reportData = reportInfo.reportData;
        if (reportData == null) {
            reportData = new HashMap<>();
            reportInfo.reportData = reportData;
        }

        CommonUtils2.putAllStrings(reportData, getReportData());
        reportInfo.reportData = Collections.unmodifiableMap(reportData);
    }

    @Override
    public void accept(TvViewModel viewModel) {
        final OneRefreshItemInfo item = refreshItem;
        final ItemInfo itemInfo = this.itemInfo;

        // The refresh item wins when it has view info, and the other descriptor is set to null so
        // the view model holds only one. With neither descriptor, only the view data is passed.
        if (item != null && item.viewInfo != null) {
            fillRefreshReport(item);

            viewModel.setItemInfo(null);
            viewModel.setViewInfo(item.viewInfo);
        } else if (itemInfo != null) {
            fillItemReport(itemInfo);

            viewModel.setViewInfo(null);
            viewModel.setItemInfo(itemInfo);
        }
        viewModel.updateViewData(viewData);
    }

    public ViewInfo getViewInfo() {
        return viewData;
    }

    public void updateReport(String key, boolean value) {
        DevAssertion.assertDataThread();

        // With no refresh item and view data that is not one, the flag goes to an ItemInfo;
        // otherwise view data that is a refresh item is adopted, and the flag is set on its view
        // info.
        OneRefreshItemInfo item = refreshItem;
        if (item == null && !(viewData instanceof OneRefreshItemInfo)) {
            applyReport(key, value);
            return;
        }

        if (item == null && viewData instanceof OneRefreshItemInfo) {
            item = (OneRefreshItemInfo) viewData;
            refreshItem = item;
        }

        if (item != null) {
            CommonUtils2.setBoolExtra(item.viewInfo, key, value);
        } else {
            applyReport(key, value);
        }
    }

    @Override
    public long getStableId() {
        // Applies only with the detail refresh option on and a non-empty view id. For example,
        // view id "abc" gives "abc".hashCode() widened to long, so items that share a view id
        // share an id.
        if (ClientSceneProxy.isDetailRefreshOptEnabled()) {
            OneRefreshItemInfo item = refreshItem;
            if (item != null && item.viewInfo != null && !TextUtils.isEmpty(item.viewInfo.viewid)) {
                return item.viewInfo.viewid.hashCode();
            }

        }
        return super.getStableId();
    }
}
