/*
 * Matches a group when any of its non-null lines is accepted by one of the line matchers, tried in
 * order. The group id stays on the context's id stack for the whole check and is popped in
 * finally, so the stack stays balanced even when a matcher throws.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFilter implements GroupMatcher {
    private final List<LineMatcher> lineMatchers;

    public GroupFilter(LineMatcher... lineMatchers) {
        this.lineMatchers = Arrays.asList(lineMatchers);
    }

    @Override
    public boolean matches(FilterContext ctx, GroupInfo group) {
        ctx.idStack.push(StringUtils.toNotNull(group.groupId));
        try {
            boolean matched = false;
            ArrayList<LineInfo> lines = group.lines;
            if (lines != null && !lines.isEmpty()) {
                for (LineInfo line : lines) {
                    if (line == null)
                        continue;
                    // A line stops at its first accepting matcher, but later lines are still
                    // checked, so each can add its own model.
                    for (LineMatcher lineMatcher : lineMatchers) {
                        if (lineMatcher.matches(ctx, group, line)) {
                            matched = true;
                            break;
                        }
                    }
                }
            }
            return matched;
        } finally {
            ctx.idStack.pop();
        }
    }
}
