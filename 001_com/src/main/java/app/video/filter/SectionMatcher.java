/*
 * Checks one section, or a list of sections, within a shared filter context.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

import java.util.List;

public interface SectionMatcher {
    boolean matchesSection(FilterContext ctx, SectionInfo section);
    boolean matchesSections(FilterContext ctx, List<SectionInfo> sections);
}
