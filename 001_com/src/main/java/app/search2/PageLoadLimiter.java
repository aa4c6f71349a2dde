/*
 * Holds a table of per-page load limits for pages 0 to 9 and a table of page cursors; resetLimits
 * rebuilds the limits exactly as the constructor does and empties the cursors.
 */
package app.search2;

import android.util.SparseIntArray;

import search.model.SearchResultDataModel;

public class PageLoadLimiter {
    private final int firstPageLimit = 4;
    private final int defaultPageLimit = 500;
    private final int maxRetry = 2;
    private final int maxPages = 10;

    private SparseIntArray pageLimits = new SparseIntArray();
    private SparseIntArray pageCursors = new SparseIntArray();
    private SearchResultDataModel callback;
    private boolean enabled = true;

    public PageLoadLimiter(SearchResultDataModel searchPresenter) {
        this.callback = searchPresenter;

        // Initialize page loading limits
        for (int i = 0; i < maxPages; i++) {
            // Page 0 gets the small first-page limit of 4, and pages 1 to 9 get 500.
            if (i == 0) {
                pageLimits.put(i, firstPageLimit);
            } else {
                pageLimits.put(i, defaultPageLimit);
            }
        }
    }

    public void resetLimits() {
        pageLimits.clear();
        for (int i = 0; i < maxPages; i++) {
            if (i == 0) {
                pageLimits.put(i, firstPageLimit);
            } else {
                pageLimits.put(i, defaultPageLimit);
            }
        }
        // Cursors are cleared, not reseeded, so no page has a cursor after a reset.
        pageCursors.clear();
    }
}
