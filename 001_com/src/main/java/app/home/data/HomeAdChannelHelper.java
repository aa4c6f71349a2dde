/*
 * Keeps one process-wide record of the active ad channel and switches the ad SDK from the old
 * channel to a new one. updateChannel is the only public entry point: it releases the previous
 * channel, then sets the new one, and does neither when the two are equal.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

@SuppressWarnings("WeakerAccess")
public class HomeAdChannelHelper {

    private String currentChannel; // 当前的广告channel

    private HomeAdChannelHelper() {
    }

    private static class InstanceHolder {
        static final HomeAdChannelHelper instance = new HomeAdChannelHelper();
    }

    // 释放广告channel
    private void releaseChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            TVCommonLog.w("HomeAdChannelHelper", "releaseChannel : release empty channel");
            return;
        }
        // currentChannel is cleared even when AdManager has no ad util.
        currentChannel = null;
        IAdUtil util = AdManager.getAdUtil();
        if (util != null) {
            util.releaseChannel(channel);
        }
    }

    // 设置广告channel
    private void setChannel(String channel) {
        // An empty new channel is not set, so after a release currentChannel stays null.
        if (TextUtils.isEmpty(channel)) {
            TVCommonLog.w("HomeAdChannelHelper", "setChannel : set empty channel");
            return;
        }
        currentChannel = channel;
        IAdUtil util = AdManager.getAdUtil();
        if (util != null) {
            util.setChannel(channel);
        }
    }

    /**
     * 更新channel，如果与原来相等，则不更新
     *
     * @param channel 新的ad channel
     */
    public static void updateChannel(String channel) {
        HomeAdChannelHelper instance = InstanceHolder.instance;
        String channelToRelease = instance.currentChannel;
        // TextUtils.equals treats two nulls as equal, so repeating the current value, null
        // included, changes nothing. On the first switch currentChannel is null, so releaseChannel
        // only logs a warning.
        if (TextUtils.equals(channelToRelease, channel)) {
            TVCommonLog.i("HomeAdChannelHelper", "updateChannel sameChannel");
            return;
        }
        instance.releaseChannel(channelToRelease);
        instance.setChannel(channel);
    }
}
