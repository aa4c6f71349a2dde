package com.tencent.qqlivetv.model.user;

/**
 * <pre>
 *  @Description: 推送消息接口
 * </pre>
 */
public interface PushMessageHandler {
    /**
     * message is the raw JSON text of the push; the handler parses it and returns quietly if
     * parsing fails.
     */
    void onPushMessage(UserAccountInfoServer.PushMsgType pushMsgType, String message);
}
