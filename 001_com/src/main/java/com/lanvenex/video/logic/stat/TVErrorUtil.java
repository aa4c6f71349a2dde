/*
 * Builds TVErrorData records that describe a failed request, page or web view for stat reporting.
 * Each builder turns a UI error type into errType by adding a fixed offset per category (+2 HTTP,
 * +3 web view, +4 business, +5 data) and sets errState to a matching category code. The
 * getCgiErrorData overloads reduce a TVRespErrorData, a TVNetError or raw codes to the
 * five-argument form, which picks the category from the HTTP code first and then from the bizcode.
 */
package com.lanvenex.video.logic.stat;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class TVErrorUtil {

    /**
     * HTTP offset, e.g. uiErrType 1000 becomes 1002.
     */
    private static int getHttpErrorType(int errorMsgType) {
        return errorMsgType + 2;
    }

    /**
     * Used only when the HTTP code is 0 or 200 and the bizcode is nonzero and not a decode code.
     */
    private static int getBusinessErrorType(int errorMsgType){
        return errorMsgType + 4;
    }

    /**
     * Shared by decode failures (errState 7) and getDataErrorData (errState 6), so errType alone
     * does not tell them apart.
     */
    private static int getDataErrorType(int errorMsgType){
        return errorMsgType + 5;
    }

    public static int getWebViewErrType(int errorMsgType) {
        return errorMsgType + 3;
    }

    //检验解码异常
    public static boolean isDecodeError(int bizcode){
        // These codes count as decode failures only when the HTTP code is 0 or 200, because
        // getCgiErrorData tests them inside that branch.
        return (bizcode == 65537 || bizcode == 65538);
    }

    //取错误类型的末位
    public static int getErrorTypeSuffix(int errType){
        // If the UI type ends in 0, this gives back the category offset, e.g. 1004 % 10 = 4 for
        // business; Java keeps the sign, so -12 gives -2.
        return errType % 10;
    }

    public static TVErrorData getCgiErrorData(int uiErrType, TVRespErrorData data){
        // Passes isPageError false, although a new TVErrorData defaults it to true.
        return getCgiErrorData(uiErrType,data,false);
    }

    /**
     * A request that failed in the network layer (SportDetailViewModel's schedule): the HTTP
     * status of its response as the error code (0 when there was no response) and its message.
     */
    public static TVErrorData getCgiErrorData(int uiErrType, com.tencent.qqlivetv.modules.ott.network.TVNetError error){
        int errorcode = 0;
        String errMsg = "";
        if (error != null) {
            if (error.networkResponse != null) {
                errorcode = error.networkResponse.statusCode;
            }
            if (error.getMessage() != null) {
                errMsg = error.getMessage();
            }
        }
        // With a null error or no response the code stays 0 and the bizcode is 0, so the result
        // takes the no-error branch: errType and errState stay 0.
        return getCgiErrorData(uiErrType, errorcode, 0, errMsg);
    }

    public static TVErrorData getCgiErrorData(int uiErrType, TVRespErrorData data, boolean isPageError){
        int errorcode = 0;
        int bizcode = 0;
        String errMsg = "";
        // A null data leaves all codes at 0, which leads to the same no-error branch and its
        // warning.
        if(data != null){
            errorcode = data.errCode;
            bizcode = data.bizCode;
            errMsg = data.errMsg;
        }
        return getCgiErrorData(uiErrType, errorcode, bizcode,errMsg,isPageError);
    }

    /**
     * @param uiErrType 界面错误类型
     * @param errCode 错误码
     */
    public static TVErrorData getDataErrorData(int uiErrType, int errCode, boolean isPageError){
        TVErrorData tvErrData = new TVErrorData();
        tvErrData.errType = getDataErrorType(uiErrType);
        tvErrData.errCode = errCode;
        // errMsg is not set here and keeps its default "".
        tvErrData.errState = 6;
        tvErrData.isPageError = isPageError;
        return tvErrData;
    }

    public static TVErrorData getWebViewErrData(int uiErrType, int errCode){
        TVErrorData tvErrData = new TVErrorData();
        tvErrData.errType = getWebViewErrType(uiErrType);
        tvErrData.errCode = errCode;
        // isPageError is not set here and keeps its default true.
        tvErrData.errState = 3;
        return tvErrData;
    }

    public static TVErrorData getDataErrorData(int uiErrType, int errCode){
        return getDataErrorData(uiErrType,errCode,false);
    }

    public static TVErrorData getCgiErrorData(int uiErrType, int errorcode, int bizcode, String errMsg){
        return getCgiErrorData(uiErrType, errorcode, bizcode, errMsg, false);
    }

    public static TVErrorData getCgiErrorData(int uiErrType, int errorcode, int bizcode, String errMsg, boolean isPageError){
        TVErrorData tvErrData = new TVErrorData();
        tvErrData.isPageError = isPageError;
        // 0 and 200 both count as HTTP success. Example: code 200 with bizcode 1003 gives errType
        // uiErrType+4, errCode 1003, errState 4; code 404 gives errType uiErrType+2, errCode 404,
        // errState 2, whatever the bizcode.
        if(errorcode == 0
                || errorcode == 200){
            if(isDecodeError(bizcode)){
                //解码错误
                tvErrData.errType = getDataErrorType(uiErrType);
                tvErrData.errCode = 1;
                tvErrData.errState = 7;
            }else if(bizcode != 0){
                //有后台错误返回啊
                tvErrData.errType = getBusinessErrorType(uiErrType);
                tvErrData.errCode = bizcode;
                tvErrData.errState = 4;
            }else{
                //完全没有错误
                tvErrData.errCode = errorcode;
                TVCommonLog.w("TVErrorUtil","getCgiErrorData,illegal state." + "errorcode=" + errorcode + ",bizcode=" + bizcode);
            }
        }else{
            //http错误
            tvErrData.errType = getHttpErrorType(uiErrType);
            tvErrData.errCode = errorcode;
            tvErrData.errState = 2;
        }
        // Set on every branch, so the caller's message replaces the default "".
        tvErrData.errMsg = errMsg;

        TVCommonLog.i("TVErrorUtil","getCgiErrorData." + "errorcode=" + errorcode + ",bizcode=" + bizcode + ",model=" + tvErrData.errType + ",what=" + tvErrData.errCode);
        return tvErrData;
    }

    public static TVErrorData getNetworkUnvalid(int uiErrType){
        TVErrorData tvErrData = new TVErrorData();
        tvErrData.errState = 8;
        // errType is set only when uiErrType is from 2000 to 4000 inclusive; other values leave
        // it at 0.
        if(uiErrType >= 2000 && uiErrType <= 4000){
            // Same offset as an HTTP error, e.g. 2190 becomes 2192, but errState is 8 instead of
            // 2.
            tvErrData.errType = uiErrType + 2;
        }

        // -1 marks "no network" in place of any HTTP or business code.
        tvErrData.errCode = -1;
        return tvErrData;
    }

    public static class TVErrorData{
        /**
         * Mutable carrier. Its fields are public and are filled in by the builders above or by
         * callers after construction.
         */
        public int errType = 0; //错误类型 一般占最后一位，用于定位cgi在界面哪块的返回，比如播放器里的播放 还是播放器内的加载推荐列表
        public int errCode = 0; //错误码 http或者网络错误码 或者bizcode
        public String errMsg = ""; //错误描述
        public int errState = 0; //错误码描述
        public boolean isCache = false; //界面是否展示了缓存
        public boolean inSmallView = false; //是否是悬浮窗播放
        public boolean isPageError = true; //是否是非cgi错误

        /**
         * errState stays 0 and isPageError stays true unless the caller sets them.
         */
        public TVErrorData(int errType, int errCode, String errMsg) {
            this.errType = errType;
            this.errCode = errCode;
            this.errMsg = errMsg;
        }

        public TVErrorData(int errType, int errCode, String errMsg, boolean isCache) {
            this.errType = errType;
            this.errCode = errCode;
            this.errMsg = errMsg;
            this.isCache = isCache;
        }

        public TVErrorData() {
        }

        @Override
        public String toString() {
            return "TVErrorData{errType=" + errType + ", errCode=" +
                    errCode + ", errMsg='" + errMsg + '\'' +
                    ", errState=" + errState +
                    ", isCache=" + isCache +
                    ", inSmallView=" + inSmallView +
                    ", isPageError="+isPageError+'}';
        }
    }
}
