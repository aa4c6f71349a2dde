// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
