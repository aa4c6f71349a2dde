/*
 * Decides whether a single line of a group matches within a filter context.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;

public interface LineMatcher {
    boolean matches(FilterContext ctx, GroupInfo group, LineInfo line);
}
