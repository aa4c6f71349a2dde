package pagedata;

import app.pagedata.PageLoadListener;

/**
 * A loaded page as a dialog sees it: the adapter that received its sections, and a reload.
 */
public interface DialogPageModel {

    PageLoadListener getDataAdapter();

    void refresh();
}
