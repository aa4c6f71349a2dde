/*
 * Static checks and stat reports for the account ban flow. The isLiveAccountStrike overloads
 * accept different player wrappers and all come down to the same test: the video is live and the
 * player error matches one of three model codes with position 1007. The report methods build a
 * UniformStatData, add a scene tag when AccountStrikeManager holds strike data, and send it
 * through StatUtil. isAccountStrikeNow reports whether the manager currently holds strike data.
 */
package com.tencent.qqlivetv.model.accountstrike;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;

import java.util.Properties;

public class AccountStrikeHelper {
    /**
     * Static flag written and read only through the accessor methods here; nothing in this class
     * sets it on its own.
     */
    private static boolean mIsSmallwinShowReported = false;

    /**
     * 直播超限！errorcode:1007
     */
    private static boolean isLiveAccountStrike(ErrorInfo errorInfo) {
        // Matches model 50104, 50200 or 50201 only when position is also 1007; a null error is
        // false.
        return errorInfo != null && (errorInfo.model == 50104 || errorInfo.model == 50200 || errorInfo.model == 50201
                ) && errorInfo.position == 1007;
    }

    /**
     * True only for live video whose current error is the live limit error (see
     * isLiveAccountStrike(ErrorInfo)); the player's error as MediaPlayerManager keeps it.
     */
    public static boolean isLiveAccountStrike(MediaPlayerManager playerManager) {
        // Non-live playback is never treated as a strike, whatever the error.
        if (playerManager == null || !playerManager.isLive()) {
            return false;
        }
        PlayerErrorInfo errorInfo = playerManager.getErrorInfo();
        // Same condition as the ErrorInfo overload, applied to the PlayerErrorInfo that
        // MediaPlayerManager returns.
        return errorInfo != null && (errorInfo.model == 50104 || errorInfo.model == 50200 || errorInfo.model == 50201)
                && errorInfo.position == 1007;
    }

    public static boolean isLiveAccountStrike(MediaPlayerLogic playerLogic) {
        // Delegates to the TVMediaPlayerMgr overload; a null logic is false.
        return playerLogic != null && isLiveAccountStrike(playerLogic.getTVMediaPlayerMgr());
    }

    public static boolean isLiveAccountStrike(TVMediaPlayerMgr playerMgr) {
        if (playerMgr != null) {
            TVMediaPlayerVideoInfo videoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            // Needs the video info to be non-null and live before the error is checked.
            return videoInfo != null && videoInfo.isLive() && isLiveAccountStrike(playerMgr.getErrorInfo());
        }
        return false;
    }


    /**
     * Full-window show event; unlike the small-window reports it adds no scene property.
     */
    public static void reportFull() {
        Properties p = new Properties();
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "", "", "", "", "", "acct_strike_fullwin_show");
        StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(),
                "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportSmall() {
        Properties p = new Properties();
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        AccountStrikeData accountStrike = AccountStrikeManager.getInstance().getStrikeData();
        // The scene tag is added only while the manager holds strike data; otherwise the report
        // goes out with no properties.
        if (accountStrike != null) {
            p.put("scene", "acct_strike");
        }
        uniformStatData.setElementData("", "", "", "", "", "", "acct_strike_smallwin_show");
        StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(),
                "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static void reportSmallBackFromH5IfNeed() {
    }

    public static boolean isSmallwinShowReported() {
        return mIsSmallwinShowReported;
    }

    public static void setIsSmallwinShowReported(boolean isSmallwinShowReported) {
        AccountStrikeHelper.mIsSmallwinShowReported = isSmallwinShowReported;
    }

    public static void reportSmallWinOkShow() {
        Properties p = new Properties();
        AccountStrikeData accountStrike = AccountStrikeManager.getInstance().getStrikeData();
        if (accountStrike != null) {
            p.put("scene", "acct_strike");
        }
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("", "", "", "", "", "", "smallwin_ok_show");
        // Reported with action getFocus, not show.
        StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * The strike state is simply non-null data in the manager; reset() clears it.
     */
    public static boolean isAccountStrikeNow() {

        return AccountStrikeManager.getInstance().getStrikeData() != null;
    }
}
