package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * A failed play info request: the error code text and what came with it.
 */
public class ErrorInfo {
    public String errCode;
    public Object info;
}
