/*
 * Groups the integer result codes of a common response: 0 means success, 13001 to 13005 cover
 * request and system errors, and 13101 to 13103 cover login-state problems. The class only carries
 * constants; its instances hold no state.
 */
package com.tencent.qqlive.core.model.jce.OttProto;

import java.io.Serializable;

public final class OttCommCode
    implements Serializable
{

    /**
     * 返回成功
     */
    public static final int _SUCCESS = 0;
    /**
     * 接收请求包错误
     */
    public static final int _RECV_REQ_PKG_ERROR = 13001;
    /**
     * 解码请求包错误
     */
    public static final int _DECODE_REQ_PKG_ERROR = 13002;
    /**
     * 系统繁忙
     */
    public static final int _SYSTEM_BUSY = 13003;
    /**
     * 请求参数错误
     */
    public static final int _REQ_ARGUMENTS_ERROR = 13004;
    /**
     * 系统通信错误
     */
    public static final int _SYSTEM_COMM_ERROR = 13005;
    /**
     * 登陆态错误: 没有登陆态
     */
    public static final int _NO_LOGON_STATUS = 13101;
    /**
     * 登陆态格式错误
     */
    public static final int _LOGIN_STATUS_FORMAT_ERROR = 13102;
    /**
     * 登陆态过期
     */
    public static final int _LOGIN_STATUS_EXPIRED = 13103;

    public OttCommCode()
    {
    }
}
