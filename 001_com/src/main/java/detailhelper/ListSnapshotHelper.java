package detailhelper;

import android.view.View;

import app.listdata.ListData2;

/**
 * Keeps a snapshot of the list data the page shows, for the page view it is attached to; reset
 * drops the snapshot.
 */
public class ListSnapshotHelper {
    private View pageView = null;
    private ListData2 snapshot = null;
    private ListData2 latestData = null;

    public void attach(View pageView) {
        this.pageView = pageView;
    }

    /**
     * Every list data the page receives, shown or not yet.
     */
    public void onListData(ListData2 data) {
        this.latestData = data;
    }

    public void onCurListData(ListData2 data) {
        this.snapshot = data;
    }

    public void reset() {
        snapshot = null;
        latestData = null;
    }
}
