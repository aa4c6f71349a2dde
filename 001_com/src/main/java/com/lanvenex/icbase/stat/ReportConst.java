/*
 * Constants holder that keeps result codes for sending and for opening a player as nested enums.
 */
package com.lanvenex.icbase.stat;

public final class ReportConst {

    /**
     * Outcome of a send: SUCCESS, LAN_ and WAN_ prefixed transport results, and cases where a
     * required input was empty, such as the module, client, ppc, media info or vid.
     */
    public enum SendResult {
        /**
         * 成功
         */
        SUCCESS,

        /**
         * 内部异常
         */
        LAN_EX,

        /**
         * 发送失败
         */
        LAN_LINK_DIS,

        /**
         * 发送失败
         */
        LAN_WS_DIS,

        /**
         * 参数错误
         */
        LAN_WS_PARAM,

        /**
         * 参数错误
         */
        LAN_SERVER_EMPTY,

        /**
         * 模块信息为空
         */
        MODULE_EMPTY,

        /**
         * 客户端为空
         */
        CLIENT_MAP_EMPTY,

        /**
         * 客户端为空
         */
        CLIENT_EMPTY,

        /**
         * ppc 信息为空
         */
        PPC_EMPTY,

        /**
         * 媒资信息为空
         */
        VIDEOINFO_EMPTY,

        /**
         * vid为空
         */
        VID_EMPTY,

        /**
         * 传输请求完成，成功，但数据为空
         */
        WAN_SUCCESS_DATA_EMPTY,

        /**
         * 传输返回错误码，不为0
         */
        WAN_SUCCESS_ERROR,

        /**
         * 传输失败
         */
        WAN_FAILURE,

        /**
         * 传输失败
         */
        LAN_FAILURE

    }

    /**
     * Outcome of opening a player: success, timeout or REPEAT_CAST.
     */
    public enum OpenPlayerResult {
        SUCCESS,            //!< 成功
        TIME_OUT,         //!< 超时
        REPEAT_CAST
    }
}
