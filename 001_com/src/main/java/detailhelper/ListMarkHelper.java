package detailhelper;

import android.view.View;

import app.listdata.ListData2;

/**
 * Marks the list data a side list has bound (and the whole list it was split from) for the page
 * view it is attached to; reset forgets the marks.
 */
public class ListMarkHelper {
    private View pageView = null;
    private ListData2 markedData = null;
    private ListData2 markedHolder = null;

    public void attach(View pageView) {
        this.pageView = pageView;
    }

    public void markData(ListData2 data) {
        this.markedData = data;
    }

    public void markHolder(ListData2 holder) {
        this.markedHolder = holder;
    }

    public void reset() {
        markedData = null;
        markedHolder = null;
    }
}
