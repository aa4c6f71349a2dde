/*
 * Callback contract for an HTTP request. onSuccess delivers the parsed entity of type T and
 * whether it came from a cache. onFailure delivers a ResponseError with the request URL, error
 * code, business code and message.
 */
package com.lanvenex.aiagent.base.http;

/**
 * http 响应抽象接口.
 *
 * @param <T> 数据实体类型.
 */
public interface IResponse<T> {

    void onSuccess(T response, boolean fromCache);

    void onFailure(ResponseError errInfo);

    /**
     * 响应错误信息.
     */
    class ResponseError {
        /**
         * 请求 url.
         */
        public String reqUrl = "";

        /**
         * 错误码.
         */
        public int errCode = 0;

        /**
         * 业务错误码.
         */
        public int bizCode = 0;

        /**
         * 错误信息.
         */
        public String errMsg = "";

        /**
         * Leaves every field at its default, which is empty strings and zero codes.
         */
        public ResponseError() {

        }

        public ResponseError(String reqUrl, int errCode, int bizCode, String errMsg) {
            this.reqUrl = reqUrl;
            this.errCode = errCode;
            this.bizCode = bizCode;
            this.errMsg = errMsg;
        }

        @Override
        public String toString() {
            return "RespError [reqUrl=" + reqUrl + ", errCode=" + errCode + ", bizCode=" + bizCode + ", errMsg=" + errMsg + "]";
        }
    }

}
