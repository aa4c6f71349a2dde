package com.tencent.qqlivetv.model.sports.manager;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.MatchMultiCollDataMgr;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.widget.VerticalRowView;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reports the collection list of the sport match page (SportMatchActivity): a click on an item is
 * reported as the list click (matchdetail_list_click) with the item's report data, the page's
 * report parameters and the match. The item in focus is kept while the list holds the focus.
 */
public class CollectionReportHelper {
    private final VerticalRowView listView;
    private MatchDetail matchDetail;
    private String competitionId;
    private ReportInfo focusedItem;

    public CollectionReportHelper(VerticalRowView listView, MatchDetail matchDetail, String competitionId) {
        this.listView = listView;
        this.matchDetail = matchDetail;
        this.competitionId = competitionId;
    }

    /**
     * The match and competition the next reports carry.
     */
    public void update(MatchDetail matchDetail, String competitionId) {
        this.matchDetail = matchDetail;
        this.competitionId = competitionId;
    }

    /**
     * Called when the list's selection or data changes and when the page comes back: a focus
     * record is dropped once the list no longer holds the focus.
     */
    public void refresh() {
        if (listView == null || !listView.hasFocus()) {
            focusedItem = null;
        }
    }

    public void onItemFocused(ReportInfo reportInfo) {
        focusedItem = reportInfo;
    }

    public void onItemUnfocused() {
        focusedItem = null;
    }

    public void onItemClicked(ReportInfo reportInfo) {
        Properties properties = new NullableProperties();
        if (reportInfo != null && reportInfo.reportData != null) {
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        HashMap<String, String> reportParams = MatchMultiCollDataMgr.getInstance().getReportParams();
        if (reportParams != null) {
            for (Map.Entry<String, String> entry : reportParams.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        MatchCollectionHelper.reportEvent(MatchCollectionHelper.REPORT_EVENT_LIST_CLICK, properties, matchDetail,
                competitionId);
    }

    /**
     * The page left the screen: the focus record is dropped.
     */
    public void onPause() {
        focusedItem = null;
    }
}
