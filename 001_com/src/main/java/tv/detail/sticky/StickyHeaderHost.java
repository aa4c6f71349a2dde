/*
 * Declares what a sticky-header host supplies: its sticky controller, header view models created
 * and bound on demand, whether the header is shown, and a sticky offset.
 */
package tv.detail.sticky;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.detail.view.sticky.StickyHost;

public interface StickyHeaderHost {
    StickyHost getStickyController();

    TvViewModel createHeaderItem(StickyHeaderContainer container, int viewType);

    void bindHeader(TvViewModel headerViewModel);

    boolean isHeaderShown();

    int getStickyOffset(int boundaryStickClampTop);
}
