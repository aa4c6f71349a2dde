/*
 * An immutable snapshot of the match detail page: the loaded content, the two parts the page reads
 * from it, and the mini image URL. Each factory replaces one source and carries the other over
 * from the previous state, which may be null.
 */
package app.matchdetail;

import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;

public class MatchDetailState {
    public final String miniImageUrl;
    /// 顶部信息
    public final MatchControlInfo matchControlInfo;

    public final PageCommonInfo pageCommonInfo;
    ///页面内容信息
    private final MatchDetailPageContent pageContent;

    /**
     * Both parts are read from the content once, and are null when the content is null.
     */
    private MatchDetailState(MatchDetailPageContent content, String imageUrl) {
        miniImageUrl = imageUrl;
        pageContent = content;
        matchControlInfo = content == null ? null : content.matchControlInfo;
        pageCommonInfo = content == null ? null : content.pageCommonInfo;
    }

    /**
     * Keeps the previous content, so a page that has already loaded stays intact while only the
     * image changes.
     */
    public static MatchDetailState withMiniImageUrl(MatchDetailState state, String url) {
        MatchDetailPageContent content = state == null ? null : state.pageContent;
        return new MatchDetailState(content, url);
    }

    /**
     * Keeps the previous mini image URL, or null when there is no previous state.
     */
    public static MatchDetailState withContent(MatchDetailState state, MatchDetailPageContent content) {
        String url = state == null ? null : state.miniImageUrl;
        return new MatchDetailState(content, url);
    }
}
