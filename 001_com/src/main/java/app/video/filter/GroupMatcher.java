/*
 * Decides whether a group matches within a shared filter context.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;

public interface GroupMatcher {
    boolean matches(FilterContext ctx, GroupInfo group);
}
