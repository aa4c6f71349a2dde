/*
 * Builds a PageState for each unlocked channel in a paged list, describing where it sits among the
 * other unlocked channels on its own page and across pages. computeStates first walks back to find
 * the last unlocked item, then scans each page up to that item. States are stored by item index
 * for getState(); locked items get no state, so getState returns null for them.
 */
package home.navtip;

import android.util.SparseArray;

import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;

import java.util.List;

public class ChannelPageStates {

    private final SparseArray<PageState> pageStates = new SparseArray<>();

    public ChannelPageStates() {
    }

    /**
     * A missing info or base_info counts as unlocked.
     */
    private boolean isLocked(ChannelInfo info) {
        if (info != null) {
            BasicChannelInfo baseInfo = info.base_info;
            return baseInfo != null && baseInfo.lock > 0;
        }
        return false;
    }

    public PageState getState(int index) {
        return pageStates.get(index);
    }

    public void computeStates(int pageSize, List<ChannelInfo> items) {
        if (pageSize <= 0) {
            return;
        }

        // ---- pass 1: find last unlocked from back ----
        int lastUnlockPage = (int) 0x80000000L;
        // Stays Integer.MIN_VALUE when no item is unlocked, so pass 2 then does nothing.
        int lastLockedIndex = (int) 0x80000000L;

        for (int i = items.size() - 1; i >= 0; i--) {
            if (!isLocked(items.get(i))) {
                lastUnlockPage = i / pageSize;
                // only updated when an unlocked item exists
                lastLockedIndex = i;
                break;
            }
        }

        // ---- pass 2: page-by-page ----
        int pageStart = 0;
        int firstControlPage = (int) 0x7fffffffL;

        // Example with pageSize 3 and [L, U, U, U, L, L]: the last unlocked index is 3, on page 1.
        // Page 0 gives index 1 (beforeLastPage, endEdge) and index 2 (beforeLastPage, startEdge);
        // page 1 gives index 3 (beyondFirstPage only). The loop stops at pageStart 6.
        while (pageStart <= lastLockedIndex) {

            int pageIndex = pageStart / pageSize;
            int pageEnd = pageStart + pageSize;

            // ---- find last unlocked in this page ----
            int end = Math.min(lastLockedIndex, pageEnd - 1);

            while (end >= pageStart && isLocked(items.get(end))) {
                end--;
            }
            int firstControlOnPage = (int) 0x7fffffffL;
            for (int i = pageStart; i <= end; i++) {
                if (!isLocked(items.get(i))) {
                    PageState rs = new PageState();
                    // startEdge means an earlier unlocked item exists on this page and endEdge a
                    // later one. beforeLastPage means the page precedes the last unlocked item's
                    // page. beyondFirstPage means the page follows the first page holding an
                    // unlocked item; that page is recorded only after its first state is built, so
                    // it always gets false.
                    rs.startEdge = i > firstControlOnPage;
                    rs.beforeLastPage = pageIndex < lastUnlockPage;
                    rs.beyondFirstPage = pageIndex > firstControlPage;
                    rs.endEdge = i < end;

                    pageStates.put(i, rs);

                    if (firstControlOnPage == (int) 0x7fffffffL) {
                        firstControlOnPage = i;
                    }
                    if (firstControlPage == (int) 0x7fffffffL) {
                        firstControlPage = i / pageSize;
                    }
                }
            }
            pageStart = pageEnd;
        }
    }

    public interface StateSource {
        PageState provide();
    }

    public static class PageState {
        public boolean startEdge;
        public boolean endEdge;
        public boolean beyondFirstPage;
        public boolean beforeLastPage;
    }
}
