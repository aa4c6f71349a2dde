package com.lanvenex.transmissionsdk.wss;

import com.lanvenex.transmissionsdk.wss.response.FeedbackRes;

import java.util.List;

import org.json.JSONObject;

/**
 * Static hooks for link events; the notify methods have empty bodies and never call the listener.
 */
public final class LinkListenerNotifier {

    /**
     * 连接成功.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify
     */
    public static void notifyLinkConnected(final WssLinkClient.OnLinkListener listener) {
    }

    /**
     * 获取错误信息.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify.
     * @param errorCode the {@link int} information about the error.
     */
    public static void notifyErrorCode(final WssLinkClient.OnLinkListener listener,
                                           final int errorCode) {
    }

    /**
     * 断开连接消息.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify
     */
    public static void notifyLinkClosed(final WssLinkClient.OnLinkListener listener) {
    }

    /**
     * 请求连接超时消息.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify
     */
    public static void notifyLinkTimeout(final WssLinkClient.OnLinkListener listener) {
    }

    /**
     * feedback消息通知.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify
     * @param feedbackRes the {@link FeedbackRes} of feedback message
     */
    public static void notifyFeedback(final WssLinkClient.OnLinkListener listener,
                                           final FeedbackRes feedbackRes) {
    }

    /**
     * 接收消息通知.
     *
     * @param listener the {@link WssLinkClient.OnLinkListener} to notify
     * @param sourceType the {@link String} of message category
     * @param msg the {@link JSONObject} of message
     */
    public static void notifyMessage(final WssLinkClient.OnLinkListener listener, final String sourceType,
                                          final JSONObject msg) {
    }

    /**
     * Always returns null rather than an empty list, so callers must null-check before iterating.
     */
    public static List getPendingMessages(final WssLinkClient.OnLinkListener listener) {
        return null;
    }
}
