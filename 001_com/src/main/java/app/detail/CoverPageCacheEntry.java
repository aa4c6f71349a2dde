/*
 * Pairs a cover detail page with the key that decides whether it may still be served; the
 * four-argument constructor builds that key from the timeout, cid and pvid.
 */
package app.detail;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;

public final class CoverPageCacheEntry {
    public final CoverCacheKey key;
    public final CoverDetailPageContent content;

    public CoverPageCacheEntry(long timeout, String cid, String pvid, CoverDetailPageContent content) {
        this(new CoverCacheKey(timeout, cid, pvid), content);
    }


    public CoverPageCacheEntry(CoverCacheKey key, CoverDetailPageContent content) {
        this.content = content;
        this.key = key;
    }
}
