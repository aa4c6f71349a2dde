package com.tencent.qqlive.easyndk;

/**
 * Java 与 native 之间的消息：native 发来的消息交给这里登记的接收者
 */
public class AndroidNDKHelper {

    private static Object callHandler = null;

    public static void SetNDKReciever(Object receiver) {
        callHandler = receiver;
    }
}
