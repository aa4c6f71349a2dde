/*
 * Holds a handler's reply: the speech text to say back and an integer code, both public and
 * mutable.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice;

/**
 * 处理结果
 */
public class ProtocolResult {
    public String  speech;
    public int code;
}
