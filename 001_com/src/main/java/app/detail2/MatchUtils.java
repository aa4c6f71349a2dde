/*
 * Static helpers for the match page: refresh delays read from the match_auto_refresh_config
 * settings, detection of a recommendation item for a given match, small code and state
 * comparisons, and checks and text building for match video items.
 */
package app.detail2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.VideoItem;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MatchUtils {

    /**
     * 延迟自动定时刷新
     */
    public static long getDelayAutoRefreshMills() {
        // Negative configured values clamp to zero; the default of 3 gives 3000 ms.
        int second = getConfigInt("delay_second", 3);
        TVCommonLog.i("MatchUtils", "getDelayAutoRefreshMills: delay: " + second);
        return TimeUnit.SECONDS.toMillis(Math.max(0, second));
    }

    /**
     * 随机时间打开页面的时候刷新
     */
    public static long getRandomRefreshDelayMills() {
        // A bound of zero or less gives 0 instead of calling nextInt, which rejects non-positive
        // bounds. With the default bound of 60, nextInt gives 0 to 59 seconds, so at most 59,000
        // ms.
        Random random = new Random();
        int bound = getConfigInt("random_second", 60);
        int second = bound > 0 ? random.nextInt(bound) : 0;
        TVCommonLog.i("MatchUtils", "getRandomRefreshDelayMills: bound: " + bound + ", second: " + second);
        return TimeUnit.SECONDS.toMillis(second);
    }

    public static boolean isSameMatch(ItemInfo itemInfo, String matchId, String competitionId) {
        // Both ids must be non-empty, and the extra data must be flagged as a match
        // recommendation. Missing match_id or competition_id default to empty strings and so never
        // equal the non-empty ids given.
        if (itemInfo == null || itemInfo.extraData == null || itemInfo.extraData.isEmpty() ||
                TextUtils.isEmpty(matchId) || TextUtils.isEmpty(competitionId)) {
            return false;
        }
        //是否是recommend
        boolean isRecommend = TvVideoUtils.getBoolValue(itemInfo.extraData, "is_match_recommend_view", false);
        if (!isRecommend) {
            return false;
        }

        String currentMatchId = TvVideoUtils.getStringValue(itemInfo.extraData, "match_id", "");
        String currentCompetitionId = TvVideoUtils.getStringValue(itemInfo.extraData, "competition_id", "");

        return TextUtils.equals(matchId, currentMatchId) && TextUtils.equals(competitionId, currentCompetitionId);
    }

    private static int getConfigInt(String name, int def) {
        return ConfigManager.getInstance().getConfigWithFlag("match_auto_refresh_config", name, def);
    }

    public static boolean isCodeOne(int code) {
        return code == 1;
    }

    public static boolean isCodeZero(int code) {
        return code == 0;
    }

    public static boolean isCodeTwo(int code) {
        return 2 == code;
    }

    public static boolean isStateOne(int state) {
        return 1 == state;
    }

    // ---- Helpers of the sport match page (SportMatchActivity) ----

    /**
     * Whether the match's collections get the live picture item: a live or upcoming match with a
     * pid (the same test as the page's own insertion of the live picture).
     */
    public static boolean isNeedLivingPic(MatchDetail matchDetail) {
        return matchDetail != null && !TextUtils.isEmpty(matchDetail.getPid())
                && (MatchCollectionHelper.isLivingMatch(matchDetail)
                || MatchCollectionHelper.isPreLiveVideoMatch(matchDetail));
    }

    public static boolean containsVid(ArrayList<VideoItem> videoItems, String vid) {
        // A null list or empty vid returns false; null items are skipped.
        if (videoItems == null || TextUtils.isEmpty(vid)) {
            return false;
        }
        for (VideoItem item : videoItems) {
            if (item != null && TextUtils.equals(vid, item.getVid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Highlights ("0") and replays ("2") play in the page's player (as
     * MatchCollectionHelper.isMatchVideoTypePlay).
     */
    public static boolean isPlayableVideo(VideoItem item) {
        return item != null && (MatchCollectionHelper.VIDEOTYPE_HIGHLIGHTS.equals(item.getVideo_cate())
                || MatchCollectionHelper.VIDEOTYPE_REPLAY.equals(item.getVideo_cate()));
    }

    /**
     * Recommended covers ("1") open their own page (as MatchCollectionHelper.isMatchVideoTypeRecommend).
     */
    public static boolean isJumpItem(VideoItem item) {
        return item != null && MatchCollectionHelper.VIDEOTYPE_RECOMMEND.equals(item.getVideo_cate());
    }

    /**
     * "title subTitle", or whichever of the two is not empty.
     */
    public static String buildSubTitle(String title, String subTitle) {
        // Examples: ("A", "B") gives "A B"; ("A", "") gives "A"; (null, null) gives ""; ("", "B")
        // gives "B". An empty non-null title with an empty subtitle returns that empty title.
        if (TextUtils.isEmpty(subTitle)) {
            return title == null ? "" : title;
        }
        if (TextUtils.isEmpty(title)) {
            return subTitle;
        }
        return title + " " + subTitle;
    }

}
