package app.detail2;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayerBannerInfo;

/**
 * Checks on the program banner that a detail header shows over the player.
 */
public final class PlayerBannerUtils {

    private PlayerBannerUtils() {
    }

    /**
     * A banner counts only when it carries an item to show; the same rule by which
     * DetailInfoManager.setDetailPlayerBannerInfo drops a banner without one.
     */
    public static boolean hasBannerInfo(PlayerBannerInfo info) {
        return info != null && info.bannerItem != null;
    }
}
