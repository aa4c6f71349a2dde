/*
 * Helpers for broadcast push tips that fall into three groups. They fetch an activity's decor
 * view, and build text from string resources, either formatted with an integer or colorized. They
 * classify a PushMsgItem by its broadcast flag, `materialType` and `adTipsType`, and query player
 * state through the PlayerEventManager dispatcher. Each item check returns false for a null item
 * or a non-broadcast item. Each player query returns false when there is no dispatcher.
 */
package app.obrolio;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.session.PlayerEventManager;
import app.player2.MediaPlayerManager;

import jq.ColorParser;
import app.ui.TypedTagHelper;


/**
 * 广播出来的各种浮窗Tips工具类
 *
 */
public class BroadcastObroLioUtils {

    /**
     * The activity must be non-null, since `getWindow` is called on it directly. Null is returned
     * only when the window is missing.
     */
    public static ViewGroup getDecorView(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            TVCommonLog.i("BroadcastObroLioUtils", "getDecorView: topWindow is null, maybe top activity is invisible");
            return null;
        }
        // Unlike `peekDecorView`, `getDecorView` creates the decor view if it does not exist yet.
        return (ViewGroup) window.getDecorView();
    }

    /**
     * 获取格式化后的字符串内容
     *
     * @param data           填充的数据
     * @param formatStringId 待格式化的字符串
     * @return 格式化后的字符串
     */
    public static String getFormattedString(int data, int formatStringId) {
        String content = AppEnvironment.getApplication().getString(formatStringId);
        // The resource must hold one integer placeholder. For example, "%d min" with data 5 gives
        // "5 min". Formatting uses the default locale.
        return String.format(content, data);
    }

    /**
     * 获取格式化后的文本
     *
     * @param data           填充的数据
     * @param formatStringId 待格式化的字符串
     * @return 格式化后的文本
     */
    public static CharSequence getFormattedText(int data, int formatStringId) {
        String content = AppEnvironment.getApplication().getString(formatStringId);
        String text = String.format(content, data);
        // Same formatting as `getFormattedString`, then the result is passed to TypedTagHelper
        // with 32 and false.
        return TypedTagHelper.createPlaceholderText(text, 32, false);

    }

    public static SpannableStringBuilder getHighlightText(String content) {

        return ColorParser.colorize(content, DrawableGetter.getColor(ResourceIds.highlightTextColor), DrawableGetter.getColor(ResourceIds.defaultTextColor));

    }

    /**
     * 是否为 adTipsType 为 5 或 6 的广播激励广告，且播放器处于相关状态
     */
    public static boolean isVipUpgradeTips(PushMsgItem data) {
        boolean isVipUpgradeTips = false;
        // All of these must hold: broadcast, `materialType` 5, `adTipsType` 5 or 6, and a player
        // in one of the states checked by `hasVipStatus`. For example, `adTipsType` 6 with no
        // dispatcher gives false.
        if (data != null && data.broadcast && data.materialType == 5) {

            if (data.adTipsType == 5 || data.adTipsType == 6) {
                if (hasVipStatus()) {
                    isVipUpgradeTips = true;
                }
            }
        }

        return isVipUpgradeTips;
    }

    public static boolean isTypeOneAd(PushMsgItem data) {

        // Same base checks as `isAdPush`, narrowed to `adTipsType` 1.
        return data != null && data.broadcast && data.materialType == 5 && data.adTipsType == 1;

    }

    /**
     * 是否为广播出来的激励广告推送（materialType=5），不区分 adTipsType
     */
    public static boolean isAdPush(PushMsgItem data) {

        return data != null && data.broadcast && data.materialType == 5;

    }

    /**
     * 需要登出：推送的 vuid 与当前登录用户一致
     */
    public static boolean isNeedLogout(PushMsgItem data) {

        boolean isNeedLogout = false;
        if (data != null && data.broadcast && data.materialType == 4) {

            // The result of `getUserInfo` is dereferenced without a null check.
            String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
            TVCommonLog.i("BroadcastObroLioUtils", "isNeedLogout vuid=" + vuid + ",item.vuid=" + data.vUserId);

            // Without this check, an empty current vuid would match an empty item `vUserId`, since
            // `TextUtils.equals` treats two empty strings as equal. A logged-out state therefore
            // never triggers logout.
            if (TextUtils.isEmpty(vuid)) {
                isNeedLogout = false;
            } else if (TextUtils.equals(data.vUserId, vuid)) {
                isNeedLogout = true;
            }

        }

        return isNeedLogout;
    }

    /**
     * 是否正在全屏播放
     */
    public static boolean isFullScreenPlaying() {
        final MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
        if (dispatcher == null) {
            return false;
        }
        // Uses `isFull`, not the `isFullScreen` check that the reporter uses for its `type` value.
        return dispatcher.isFull();
    }

    /**
     * 播放器是否处于启动、准备或已开始播放中的任一状态
     */
    public static boolean hasVipStatus() {
        final MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
        if (dispatcher == null) {
            return false;
        }
        // True if any one of the three dispatcher states holds.
        return dispatcher.isStarting() || dispatcher.isIdleState2() || dispatcher.isPlayerStarted();
    }

    /**
     * 是否是特殊播放状态
     */
    public static boolean isSpecialPlaying() {
        final MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
        if (dispatcher == null) {
            return false;
        }
        return dispatcher.isPreAdPlaying();
    }

    public static boolean isTypeSevenAd(PushMsgItem data) {
        // Same base checks as `isAdPush`, narrowed to `adTipsType` 7.
        return data != null && data.broadcast && data.materialType == 5 && data.adTipsType == 7;
    }
}
