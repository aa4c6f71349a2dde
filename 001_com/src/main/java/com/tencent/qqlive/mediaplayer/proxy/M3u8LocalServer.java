package com.tencent.qqlive.mediaplayer.proxy;

/**
 * The local server that serves a rewritten m3u8 to the system player. Nothing in this build starts
 * one, so there is never one to end.
 */
public class M3u8LocalServer {

    public static void finish() {
    }
}
