package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * State of a QUIC request held by its VBQUICRequestWrapper.
 */
public enum VBTQUICRequestState {
    Init,
    Canceled
}
