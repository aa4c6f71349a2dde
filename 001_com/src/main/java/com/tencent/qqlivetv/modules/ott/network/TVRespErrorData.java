package com.tencent.qqlivetv.modules.ott.network;

/**
 * Error data
 */
public class TVRespErrorData {
    /**
     * error code
     */
    public int errCode = 0;

    /**
     * Interface business error code
     */
    public int bizCode = 0;

    /**
     * request url
     */
    public String reqUrl = "";

    /**
     * error message
     */
    public String errMsg = "";

    /**
     * constructor
     */
    public TVRespErrorData() {
    }

    /**
     * constructor
     * @param errCode
     * @param bizCode
     * @param reqUrl
     * @param errMsg
     */
    public TVRespErrorData(int errCode, int bizCode, String reqUrl, String errMsg) {
        // Fields keep the values passed in, including null strings, unlike the empty-string
        // defaults of the no-argument constructor.
        super();
        this.errCode = errCode;
        this.bizCode = bizCode;
        this.reqUrl = reqUrl;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "RespErrorData [errCode=" + errCode + ", bizCode=" + bizCode + ", reqUrl=" + reqUrl + ", errMsg="
                + errMsg + "]";
    }

}
