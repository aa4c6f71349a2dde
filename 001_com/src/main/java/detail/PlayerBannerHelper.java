package detail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerBannerInfo;

import java.util.HashSet;
import java.util.Set;

import app.detail2.PlayerBannerUtils;

/**
 * Shows a detail header's player banner at most once per cover: a cover whose banner has an item
 * is ready until its banner is shown; HeaderPlayerPosterViewModel asks before showing and
 * notifies when it shows.
 */
public final class PlayerBannerHelper {
    private static final String TAG = "PlayerBannerHelper";
    private static final Set<String> shownCovers = new HashSet<>();
    private static String pendingCoverId = null;

    private PlayerBannerHelper() {
    }

    /**
     * True when the banner has an item and this cover has not shown its banner yet; the cover is
     * then the one a following notifyBannerShow refers to.
     */
    public static synchronized boolean isBannerReady(String coverId, PlayerBannerInfo info) {
        if (TextUtils.isEmpty(coverId) || !PlayerBannerUtils.hasBannerInfo(info)) {
            return false;
        }
        if (shownCovers.contains(coverId)) {
            TVCommonLog.i(TAG, "isBannerReady: already shown for " + coverId);
            return false;
        }
        pendingCoverId = coverId;
        return true;
    }

    /**
     * Records that the banner of the last ready cover is shown.
     */
    public static synchronized void notifyBannerShow() {
        TVCommonLog.i(TAG, "notifyBannerShow: " + pendingCoverId);
        if (pendingCoverId != null) {
            shownCovers.add(pendingCoverId);
            pendingCoverId = null;
        }
    }
}
