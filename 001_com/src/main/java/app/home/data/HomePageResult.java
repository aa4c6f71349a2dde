/*
 * Bundles one page response with its computed diff and a flag saying whether it came from cache.
 * The only public constructor sets all three values, and nothing changes them afterwards.
 */
package app.home.data;

import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;

public class HomePageResult {
    private PageRespData pageData;
    private HomePageDiff pageDiff;
    private boolean cached = false;

    public HomePageDiff getPageDiff() {
        return pageDiff;
    }

    public PageRespData getPageData() {
        return pageData;
    }

    public boolean isCached() {
        return cached;
    }

    private HomePageResult() {
    }

    public HomePageResult(PageRespData pageData, HomePageDiff pageDiff, boolean cached) {
        this.pageData = pageData;
        this.pageDiff = pageDiff;
        this.cached = cached;
    }
}
