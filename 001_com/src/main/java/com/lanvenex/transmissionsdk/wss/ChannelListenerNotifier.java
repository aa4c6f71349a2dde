package com.lanvenex.transmissionsdk.wss;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Source;

/**
 * Static hooks for channel events; every method here has an empty body, so nothing reaches the
 * listener.
 */
public final class ChannelListenerNotifier {

    /**
     * 连接成功.
     *
     * @param listener the {@link WssChannelClient.OnChannelListener} to notify
     */
    public static void notifyConnected(final WssChannelClient.OnChannelListener listener) {
    }

    /**
     * 获取错误信息.
     *
     * @param listener the {@link WssChannelClient.OnChannelListener} to notify
     * @param error    the {@link TransmissionException} notice of error
     */
    public static void notifyError(final WssChannelClient.OnChannelListener listener,
        final TransmissionException error) {
    }

    /**
     * 组消息通知.
     *
     * @param listener the {@link WssChannelClient.OnChannelListener} to notify
     * @param group    the {@link Group} of message group
     * @param groupMsg the {@link String} of group message
     */
    public static void notifyGroupUpdate(final WssChannelClient.OnChannelListener listener,
        final Group group, final String groupMsg) {
    }

    /**
     * 源消息通知.
     *
     * @param listener  the {@link WssChannelClient.OnChannelListener} to notify
     * @param source    the {@link Source} of message source
     * @param sourceMsg the {@link String} of source message
     */
    public static String notifySourceMessage(final WssChannelClient.OnChannelListener listener, final Source source,
        final String sourceMsg) {
        // Always returns an empty string whatever listener, source or message is passed.
        return "";
    }
}
