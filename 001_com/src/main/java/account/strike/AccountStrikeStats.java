/*
 * Static helpers that decide whether a strike applies, either to the session or to a failed VIP
 * playback. They also send the show events for the full-window and small-window strike screens.
 * The session check only looks at whether AccountStrikeManager currently holds info.
 */
package account.strike;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.compare.CompareState;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import java.util.Properties;

public class AccountStrikeStats {

    /**
     * 判断当前会话是不是被封禁
     */
    public static boolean hasStrikeInfo() {
        return AccountStrikeManager.getInstance().getInfo() != null;
    }

    /**
     * 播放出错且错误码为封号时返回true
     */
    public static boolean isStrikeRestrictedVideo(MediaPlayerManager player) {
        if(player == null) {
            return false;
        }

        PlayerVideoInfo playerVideo = player.getVideoInfo();
        if(playerVideo == null) {
            return false;
        }

        if(!playerVideo.isVipContent()) {
            return false;
        }

        return isStrikeErrorCode(player.getPlayerErrorInfo());
    }

    /**
     * Needs both parts of the code to match: firstValue 50200 with fourthValue 1007 gives true,
     * but 50200 with 1006, or 40000 with 1007, gives false.
     */
    private static boolean isStrikeErrorCode(CompareState errorInfo) {
        if(errorInfo == null) {
            return false;
        }

        int code = errorInfo.firstValue;
        int subCode = errorInfo.fourthValue;

        return (code == 50104
                || code == 50200
                || code == 50201
                ) && subCode == 1007;
    }

    /** 全窗显示 */
    public static void reportFullWinShow() {
        // Sent with empty properties, so unlike the small-window event it never carries a scene.
        NullableProperties pt = new NullableProperties();
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("", "", "", "", "", "", "acct_strike_fullwin_show");

        StatUtil.setUniformStatData(data, pt, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(data);
    }

    /***
     * 弹窗出现次数
     */
    public static void reportSmallWinShow() {
        Properties pt = new NullableProperties();
        UniformStatData data = StatUtil.getInitedStatData();
        // The scene tag is added only while strike info is held, so the same event without info
        // carries no scene.
        if (AccountStrikeManager.getInstance().getInfo() != null) {
            pt.put("scene", "acct_strike");
        }
        data.setElementData("", "", "", "", "", "", "acct_strike_smallwin_show");
        StatUtil.setUniformStatData(data, pt, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(data);
    }
}
