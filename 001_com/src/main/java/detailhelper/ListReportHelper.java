package detailhelper;

import android.view.View;

import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.listdata.ListData2;

/**
 * Refreshes the exposure report of the page view it is attached to whenever the page shows other
 * list data.
 */
public class ListReportHelper {
    private View pageView = null;
    private ListData2 reportedData = null;
    private ListData2 receivedData = null;

    public void attach(View pageView) {
        this.pageView = pageView;
    }

    /**
     * Every list data the page receives, shown or not yet.
     */
    public void onListData(ListData2 data) {
        this.receivedData = data;
    }

    public void onCurListData(ListData2 data) {
        if (data == reportedData) {
            return;
        }
        reportedData = data;
        if (pageView != null) {
            DatongReportHelper.refreshExposure(pageView);
        }
    }

    public void reset() {
        reportedData = null;
        receivedData = null;
    }
}
