/*
 * Static helpers for the hour-card VIP feature. They persist the deadline in MMKV and clear the
 * player SDK cache when a positive deadline is replaced by a non-positive one for a non-VIP user.
 * They also do remaining-seconds arithmetic, fill countdown placeholders in text, read config
 * switches, decide whether the push may show for the current player, and open a jump URI after
 * adding tracking parameters to the parsed action.
 */
package app.brarotra;

import app.galdazo.GaldaZoParser;
import app.galdazo.SchemeUtils;
import app.account2.VipInfoUtils;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import app.scene.ClientSceneEasterEggs;
import app.session.PlayerEventManager;
import app.alritro.AlriTroManager;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.common.TimeFormatUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.HourlyVIPInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class AlriTroUtils {

    /**
     * MMKV key for the last deadline in seconds; reads fall back to -1 when nothing was stored.
     */
    private static final String KEY_HOUR_CARD_DEAD_LINE = "hour_card_vip_deadline_timestamp";

    /**
     * Adds source1 and ptag as attributes only if they are absent. It also appends them inside the
     * URL-encoded actionurl and evvivoConfig values.
     */
    private static void applyTrackingParams(GaldaZoAction action, String firstSource, String pTag) {
        if (action == null) {
            return;
        }

        // Attributes already present keep their values; only missing ones are filled.
        action.putAttributeIfAbsent("source1", firstSource);
        action.putAttributeIfAbsent("ptag", pTag);

        String actionUrl = action.getAttribute("actionurl");
        if (!TextUtils.isEmpty(actionUrl)) {
            // A value that fails to decode comes back empty and is then left untouched.
            String decoded = decodeUrl(actionUrl);
            if (!TextUtils.isEmpty(decoded)) {
                String url = TvVideoUtils.appendQueryParam(decoded, false, "source1", firstSource);
                url = TvVideoUtils.appendQueryParam(url, false, "ptag", pTag);
                // Re-encoded so the attribute keeps the URL-encoded form it was read in.
                action.putAttribute("actionurl", encodeUrl(url));
            }
        }

        String evvivoConfig = action.getAttribute("evvivoConfig");
        if (!TextUtils.isEmpty(evvivoConfig)) {
            String decoded = decodeUrl(evvivoConfig);
            if (!TextUtils.isEmpty(decoded)) {
                String url = TvVideoUtils.appendEvvivoQuery(decoded, false, "source1", firstSource);
                url = TvVideoUtils.appendEvvivoQuery(url, false, "ptag", pTag);
                action.putAttribute("evvivoConfig", encodeUrl(url));
            }
        }
    }

    public static long remainingSeconds(long deadLineSeconds) {
        // The synced time is in milliseconds and is truncated to whole seconds. For example,
        // deadline 1000 with synced time 990500 gives 1000 - 990 = 10. The result goes negative
        // once the deadline has passed.
        return deadLineSeconds - RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L;
    }

    private static String decodeUrl(String url) {
        String decoded = "";
        try {
            // Any failure, including an unsupported default charset, yields an empty string rather
            // than an exception.
            decoded = URLDecoder.decode(url);
        } catch (Throwable ignored) {
        }
        return decoded;
    }

    public static boolean isFrequencyCheckDisabled() {
        return ClientSceneEasterEggs.isCfgEnable("broadcast_tips_disable_frequency_check", false);
    }

    private static String encodeUrl(String url) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(url);
        } catch (Throwable ignored) {
        }
        return encoded;
    }

    public static String formatCountdown(long seconds) {
        // Example: 3725 gives 01:02:05. Hours are not wrapped at 24, so 90000 gives 25:00:00.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    private static long getStoredDeadline() {
        return MmkvUtils.getLong(KEY_HOUR_CARD_DEAD_LINE, -1L);
    }

    public static boolean isAlriTroDisabled() {
        // The feature counts as enabled only when the config value is exactly 1 (the default). Any
        // other value disables it.
        return ConfigManager.getInstance().getConfigIntValue("hour_card_enable", 1) != 1;
    }

    public static boolean isUsingHourVipPreAuth(PlaybackContext context) {
        if (context == null) {
            return false;
        }
        PreAuthData preAuthData = context.getPreAuthData();
        if (preAuthData == null) {
            return false;
        }
        HourlyVIPInfo hourlyVip = preAuthData.hourly_vip;
        // True only when the context, its pre-auth data and the hourly VIP info are all present
        // and the use flag is set.
        return hourlyVip != null && hourlyVip.is_use_hourly_vip;
    }

    public static boolean jumpToUri2(String uri, int firstSource, String pTag) {
        TVCommonLog.i("AlriTroUtils", "jumpToUri() called with: url = [" + uri + "], firstSource = [" + firstSource + "], pTag = [" + pTag + "]");
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        String media = SchemeUtils.normalizeScheme(uri);
        // The scheme is normalized before parsing, and parsing is done against the current top
        // activity.
        GaldaZoAction action = GaldaZoParser.parseUrl(topActivity, media);

        String firstSourceStr = String.valueOf(firstSource);

        applyTrackingParams(action, firstSourceStr, pTag);

        // An actionName of 0 is treated as nothing to open, so the jump reports false.
        if (action != null && action.actionName != 0) {
            TVCommonLog.i("AlriTroUtils", "jumpToUri open JumpToActivity");
            return action.doAction(true);
        }

        return false;
    }

    public static boolean needClearPlayerCache() {
        // A user with either VIP kind keeps the cache. Otherwise the config switch decides, and it
        // defaults to 1 (clear).
        boolean isSvip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        boolean isFvip = VipInfoUtils.isFvipFromUserCache();
        if (isSvip || isFvip) {
            TVCommonLog.i("AlriTroUtils", "needClearPlayerCache: false: isSVip: " + isSvip + ",isFVip: " + isFvip);
            return false;
        }
        return ConfigManager.getInstance().getConfigIntValue("hour_card_clear_vinfo_cache", 1) == 1;
    }

    /**
     * Checks run in this order: live video gives false; a missing current video gives false;
     * preview gives true regardless of checkPlaying or status. When checkPlaying is set, the
     * player must be starting. Finally, hourly-VIP pre-auth or a status of 0, 5 or 6 is needed.
     */
    public static boolean needShowAlriTroPush(MediaPlayerManager mediaPlayer, boolean checkPlaying) {
        PlaybackContext playbackContext = mediaPlayer.getPlayerData();
        if (mediaPlayer.getCurrentVideoInfo().isLive()) {
            TVCommonLog.i("AlriTroUtils", "needShowAlriTroPush: false: isLive");
            return false;
        }

        Video video = mediaPlayer.getCurrentVideoInfo().getCurrentVideo();
        if (video == null) {
            TVCommonLog.i("AlriTroUtils", "needShowAlriTroPush: false: missing data");
            return false;
        }

        TVCommonLog.i("AlriTroUtils", "needShowAlriTroPush: isPlaying: " + mediaPlayer.isStarting() + "，" + " isPreview: " + mediaPlayer.isPreview());

        boolean isReadyStatus = video.status == 5 || video.status == 6 || video.status == 0;
        boolean usingHourVipPreAuth = isUsingHourVipPreAuth(playbackContext);
        TVCommonLog.i("AlriTroUtils", "needShowAlriTroPush: vid: " + video.vid + ",status： " + video.status + ", isUsingHourVipPreAuth: " + usingHourVipPreAuth + ", title:" + video.getSubtitle());
        // 预览
        if (mediaPlayer.isPreview()) {
            return true;
        }
        if (checkPlaying) {
            if (!mediaPlayer.isStarting()) {
                return false;
            }
        }
        if (!usingHourVipPreAuth && !isReadyStatus) {
            return false;
        }

        return true;
    }

    public static boolean shouldShowPushForCurrentPlayer() {
        MediaPlayerManager mediaPlayer = PlayerEventManager.getInstance().getDispatcher();
        // Always requires the player to be starting, unless it is in preview.
        return needShowAlriTroPush(mediaPlayer, true);
    }

    public static void onNewDeadline(long deadline) {
        // The previous value is read before it is overwritten, so the positive-to-non-positive
        // transition can be detected. Example: stored 1700000000 and new 0 clear the cache if
        // needClearPlayerCache allows it. Stored -1 and new 0 do not.
        long lastDeadline = getStoredDeadline();
        saveDeadline(deadline);
        if (lastDeadline > 0 && deadline <= 0 && needClearPlayerCache()) {
            TVCommonLog.i("AlriTroUtils", "onNewDeadline: clear cache: last: " + TimeFormatUtils.formatMillis(lastDeadline * 1000L) + ", new: " + TimeFormatUtils.formatMillis(deadline * 1000L));
            TVKSDKMgr.clearCache();
        }
    }

    public static CharSequence fillCountdown(String s, long remainingSeconds) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Every occurrence of the clock placeholder is replaced with formatCountdown's hh:mm:ss
        // text.
        return s.replace("{{hour_card_countdown_clock}}", formatCountdown(remainingSeconds));
    }

    public static CharSequence fillLeftMinutes(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        double leftTime = AlriTroManager.getInstance().getRemainingTime();
        // Divides by 60 and rounds up, so a partial minute counts as a whole one. For example, 61
        // gives 2. A negative time gives 0.
        double leftMinutes = Math.max(0.0, Math.ceil((leftTime / 60)));
        return s.replace("{{hour_card_left_minute}}", "" + (long) leftMinutes);
    }


    private static void saveDeadline(long deadline) {
        MmkvUtils.setLong(KEY_HOUR_CARD_DEAD_LINE, deadline);
    }

}
