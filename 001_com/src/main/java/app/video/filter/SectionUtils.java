/*
 * Reports whether any non-null section matches without stopping at the first match, so every
 * section is checked and can add models to the context. The list goes through
 * CollectionUtils.toNotNull before iterating.
 */
package app.video.filter;

import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;

import java.util.List;

public final class SectionUtils {

    public static boolean matchesAnySection(SectionMatcher matcher, FilterContext ctx, List<SectionInfo> sections) {
        boolean matched = false;
        for (SectionInfo section : CollectionUtils.toNotNull(sections)) {
            if (section == null)
                continue;
            if (matcher.matchesSection(ctx, section)) {
                matched = true;
            }
        }
        return matched;
    }
}
