/*
 * Wraps a QUIC I/O exception as a VolleyError and exposes its message and error code.
 */
package com.lanvenex.tencent.volley;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICIOException;

/**
 * TQUIC协议层出错
 * <p>
 * 携带一个VBQUICIOException，其中包含了错误码的信息
 */

public class TQuicError extends VolleyError{

    private final VBQUICIOException cause;

    public TQuicError(VBQUICIOException cause){
        super(cause);
        this.cause = cause;
    }

    @Override
    public String getMessage() {
        // A null cause is accepted, so the message and the code fall back to fixed values.
        if (null == cause){
            return "Unknown tquic exception.";
        }
        return cause.getMessage();
    }

    public int getCode(){
        if (null == cause){
            return 14;
        }
        return cause.getErrorCode();
    }
}
