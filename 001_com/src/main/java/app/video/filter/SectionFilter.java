/*
 * Walks a section tree, pushing each section id onto the context's id stack while that section is
 * checked and popping it in finally. A non-empty list of subsections is checked through
 * SectionUtils, which calls back into matchesSection for each one. Only a section without
 * subsections has its groups tried against the group matchers.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.StringUtils;

import java.util.List;

public class SectionFilter implements SectionMatcher {
    private final List<GroupMatcher> groupMatchers;

    public SectionFilter(List<GroupMatcher> groupMatchers) {
        this.groupMatchers = groupMatchers;
    }

    private boolean matchesGroup(FilterContext ctx, GroupInfo group) {
        // The first accepting matcher ends the search for that group.
        for (GroupMatcher matcher : groupMatchers) {
            if (matcher.matches(ctx, group)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesGroups(FilterContext ctx, List<GroupInfo> groups) {
        boolean matched = false;
        // Every group is visited, and the result reflects whether any non-null group matched.
        for (GroupInfo group : groups) {
            if (group == null)
                continue;
            matched |= matchesGroup(ctx, group);
        }
        return matched;
    }

    private boolean matchesSectionItself(FilterContext ctx, SectionInfo section) {
        // Always false, so a section can match only through its subsections or its groups.
        return false;
    }

    @Override
    public boolean matchesSection(FilterContext ctx, SectionInfo section) {
        ctx.idStack.push(StringUtils.toNotNull(section.sectionId));
        try {
            if (matchesSectionItself(ctx, section)) {
                return true;
            }
            // When subsections exist, the section's own groups are not examined.
            List<SectionInfo> sections = section.sections;
            if (sections != null && !sections.isEmpty()) {
                return matchesSections(ctx, sections);
            }
            List<GroupInfo> groups = section.groups;
            if (groups != null && !groups.isEmpty()) {
                return matchesGroups(ctx, groups);
            }
            return false;
        } finally {
            ctx.idStack.pop();
        }
    }

    @Override
    public boolean matchesSections(FilterContext ctx, List<SectionInfo> sections) {
        return SectionUtils.matchesAnySection(this, ctx, sections);
    }
}
