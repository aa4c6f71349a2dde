/*
 * Static helpers that answer yes/no questions about play-restriction objects and detail-page
 * content objects. Each check treats a null argument as unrestricted or empty instead of throwing.
 * The cover and play-control checks unwrap their nested restriction and pass it to
 * isPlayRestricted, so one rule decides every restriction result.
 */
package app.pagecheck;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayControlInfo;
import com.lanvenex.video.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PageContentUtils {

    @SafeVarargs
    public static <T> ArrayList<T> listOf(T first, T... others) {
        ArrayList<T> result = new ArrayList<>();
        result.add(first);
        if (others != null) {
            Collections.addAll(result, others);
        }
        return result;
    }

    public static boolean isCoverRestricted(CoverControlInfo info) {
        return info != null && isPlayRestricted(info.playRestriction);
    }

    public static boolean isPlayRestricted(PlayRestriction restriction) {
        // Only restriction type 1 counts as restricted; every other type value returns false.
        return restriction != null && restriction.playRestrictionType == 1;
    }

    public static boolean isPlayControlRestricted(VideoPlayControlInfo info) {
        return info != null && isPlayRestricted(info.play_restriction);
    }

    public static boolean isCoverDetailEmpty(CoverDetailPageContent pageContent) {
        if (pageContent == null) {
            return true;
        }
        // Empty only when both lists are empty; items in either list make the page non-empty.
        return CollectionUtils.isEmpty(pageContent.sections) && CollectionUtils.isEmpty(pageContent.curPageContent);
    }

    public static boolean isLiveDetailEmpty(LiveDetailPageContent pageContent) {
        if (pageContent == null) {
            return true;
        }
        // Only curPageContent is checked here, unlike the cover and match checks, which also look
        // at section lists.
        return CollectionUtils.isEmpty(pageContent.curPageContent);
    }

    public static boolean isMatchDetailEmpty(MatchDetailPageContent content) {
        if (content == null) {
            return true;
        }
        return CollectionUtils.isEmpty(content.sectionInfos) && CollectionUtils.isEmpty(content.curPageContent);
    }

}
