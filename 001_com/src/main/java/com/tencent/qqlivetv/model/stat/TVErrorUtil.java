/*
 * Turns request and playback failures into TVErrorData records that hold a module-based errType, a
 * detail errCode and an outcome errState. A caller passes a module base such as
 * ERRORTYPE_MODEL_HOMEPAGE, and each builder adds one ERRORTYPE_SUFFIX_ value to it, so the last
 * digit of errType gives the failure category. getCgiErrorData is the main classifier: it checks
 * the HTTP status first and the business code second, and uses isDecodeError and the private
 * suffix helpers to fill the fields. All builders are static and keep no state, and each call
 * returns a new TVErrorData.
 */
package com.tencent.qqlivetv.model.stat;

import com.lanvenex.utils.log.TVCommonLog;

public class TVErrorUtil {
    private static final String TAG = "TVErrorUtil";
    //errType 为模块号
    public static final int ERRORTYPE_MODEL_MIN = 2000;
    /**
     * Every module base is a multiple of ten, which leaves the last digit free for a suffix; for
     * example the home page base 2010 plus ERRORTYPE_SUFFIX_HTTP gives errType 2012.
     */
    public static final int ERRORTYPE_MODEL_DEFAULT = 2000;
    public static final int ERRORTYPE_MODEL_HOMEPAGE = 2010;
    public static final int ERRORTYPE_MODEL_CHANELPAGE = 2020;
    public static final int ERRORTYPE_MODEL_DETAILPAGE = 2030;
    public static final int ERRORTYPE_MODEL_GETPLAYINFO = 2040;
    public static final int ERRORTYPE_MODEL_GETOTTPAY = 2050;
    public static final int ERRORTYPE_MODEL_VIPINFO = 2060;
    public static final int ERRORTYPE_MODEL_VIPSHOP = 2070;
    public static final int ERRORTYPE_MODEL_LOGIN = 2080;
    public static final int ERRORTYPE_MODEL_PAY = 2090;
    public static final int ERRORTYPE_MODEL_SELECTIONPAGE = 2100;
    public static final int ERRORTYPE_MODEL_SEARCHRANK = 2110;
    public static final int ERRORTYPE_MODEL_SEARCHVIDEO = 2120;
    public static final int ERRORTYPE_MODEL_SEARCHPERSON = 2130;
    public static final int ERRORTYPE_MODEL_SEARCHRECOMEND = 2140;
    public static final int ERRORTYPE_MODEL_ROTATE_CHANNELLIST = 2150;
    public static final int ERRORTYPE_MODEL_ROTATE_VIDEOLIST = 2160;
    public static final int ERRORTYPE_MODEL_COLUMNPAGE = 2170;
    public static final int ERRORTYPE_MODEL_STARDETAILPAGE = 2180;
    public static final int ERRORTYPE_MODEL_SELECTANDSEE_CHANEL = 2190;
    public static final int ERRORTYPE_MODEL_SELECTANDSEE_VIDEO = 2200;
    public static final int ERRORTYPE_MODEL_COVERSET_DETAIL = 2220;
    public static final int ERRORTYPE_MODEL_TOPIC_DETAIL = 2210;
    public static final int ERRORTYPE_MODEL_RECOMMEND_LIST = 2250;
    public static final int ERRORTYPE_MODEL_SEARCH_CATEGORY = 2230;
    public static final int ERRORTYPE_MODEL_SEARCH_KEYWORD = 2240;
    public static final int ERRORTYPE_MODEL_LIVE_DETAIL = 2260;//live detailpage
    public static final int ERRORTYPE_MODEL_MATCH_DETAIL = 2270;//live match detail
    public static final int ERRORTYPE_MODEL_MATCH_INFO = 2280;//live match info
    public static final int ERRORTYPE_MODEL_MATCH_COLLECTION = 2290;//live collection
    public static final int ERRORTYPE_MODEL_SHORT_VIDEOS = 2310;//short video
    public static final int ERRORTYPE_MODEL_MOVIE_COMING = 2230;//movie coming
    public static final int ERRORTYPE_MODEL_TIMELINE = 2300;//timeline
    /**
     * MIN and MAX bound the range that getNetworkUnvalid checks before adding its suffix; the
     * other builders add suffixes with no range check.
     */
    public static final int ERRORTYPE_MODEL_MAX = 4000;

    /**
     * 5000 lies above ERRORTYPE_MODEL_MAX, so getNetworkUnvalid(5000) leaves errType at 0.
     */
    public static final int ERRORTYPE_MODEL_NONETWORK_OPEN = 5000;

    /**
     * Each suffix is added to a module base to form errType, for example 2030 +
     * ERRORTYPE_SUFFIX_DATA = 2035.
     */
    public static final int ERRORTYPE_SUFFIX_CURL = 1;
    public static final int ERRORTYPE_SUFFIX_HTTP = 2;
    public static final int ERRORTYPE_SUFFIX_WEBVIEW = 3;
    public static final int ERRORTYPE_SUFFIX_BUSSINESS = 4;
    public static final int ERRORTYPE_SUFFIX_DATA = 5;

    //errCode 为错误的细分类型
    public static final int ERRORCODE_NETWORK_ERROR=-1;
    /**
     * getNetworkUnvalid uses -1 and getCgiErrorData uses 1 for a decode failure; getDataErrorData
     * takes its code from the caller.
     */
    public static final int ERRORCODE_DATA_PARSE=1;
    public static final int ERRORCODE_DATA_EMPTY=2;
    public static final int ERRORCODE_DATA_PARAM=3;


    /**
     * errState records the outcome: getCgiErrorData uses HTTP_ERR, SRV_ERR or DATA_OTHER, while
     * the other builders fix NET_ERR, WEBLOAD_ERR or DATA_EMPTY.
     */
    public static final int RESULT_SUCCESS=0;
    public static final int RESULT_CURL_ERR=1;
    public static final int RESULT_HTTP_ERR=2;
    public static final int RESULT_WEBLOAD_ERR=3;
    public static final int RESULT_SRV_ERR=4;
    public static final int RESULT_PARSE_ERR=5;
    public static final int RESULT_DATA_EMPTY=6;
    public static final int RESULT_DATA_OTHER=7;
    public static final int RESULT_NET_ERR=8;

    /***
     * 播放失败的错误
     */

    //取info出错
    public static final int MODEL_GETVINFO_ERROR = 50101;

    //播放错误，由播放器出发播放加载错误
    public static final int PLAYER_STATE_ERROR = 1300062;
    public static final int PLAYER_FORMAT_ERROR = 1300069;
    public static final int PLAYER_COPYRIGHT_ERROR = 1300080;
    public static final int PLAYER_NET_UNKOWN_ERROR = 1401001;
    public static final int PLAYER_NET_UNREACHABLE_ERROR=1401022;
    public static final int PLAYER_NET_SOCKET_ERROR=1401021 ;
    public static final int PLAYER_NET_UNKOWNHOST_ERROR=1401002;


    /**
     * Mutable holder filled by the static builders; any field a builder leaves unset keeps its
     * default of 0 or "".
     */
    public static class TVErrorData{
        public int errType = 0;
        public int errCode=0;
        public String errMsg="";
        public int errState=0;

        public TVErrorData(){

        }

        public TVErrorData(int type, int code, String msg) {
            errType = type;
            errCode = code;
            errMsg = msg;
        }
    }

    /**
     * errCode and errState are set on every call. errType is set only when module falls within
     * 2000..4000.
     */
    public static TVErrorData getNetworkUnvalid(int module) {
        // For example module 2080 gives errType 2082, errCode -1 and errState 8, and errMsg stays
        // "".
        TVErrorData data = new TVErrorData();
        data.errState = RESULT_NET_ERR;
        if (module >= ERRORTYPE_MODEL_MIN && module <= ERRORTYPE_MODEL_MAX) {
            data.errType=module+ERRORTYPE_SUFFIX_HTTP;
        }
        data.errCode=ERRORCODE_NETWORK_ERROR;
        return data;
    }

    public static TVErrorData getWebViewErrData(int types,int errCode){
        TVErrorData data  = new TVErrorData();
        data.errState=RESULT_WEBLOAD_ERR;
        data.errCode=errCode;
        // No range check here, so any module value gets the webview suffix, for example 2170
        // becomes 2173; errMsg stays "".
        data.errType=getWebViewErrType(types);
        return data;
    }

    public static int getWebViewErrType(int module){
        return module+ERRORTYPE_SUFFIX_WEBVIEW;
    }

    public static TVErrorData getDataErrorData(int module,int code){
        TVErrorData data = new TVErrorData();
        data.errType=getDataErrorType(module);
        data.errCode=code;
        // errState is RESULT_DATA_EMPTY whatever code the caller passes.
        data.errState=RESULT_DATA_EMPTY;
        return data;
    }

    /**
     * errType 高位表示type
     * 低位2两位表示错误类型curl：01，http:02，webView：03. bizcode:04,data:05
     */
    public static TVErrorData getCgiErrorData(int module,int errCode,int bizcode,String strerr){
        TVErrorData data=new TVErrorData();

        //http返回错误和返回数据为null情况
        if(errCode==0 || errCode ==200 ){
            // Decode errors are checked before the success test, so bizcode 65537 or 65538 becomes
            // a data error; module 2040 then gives errType 2045, errCode 1 and errState 7.
            if(isDecodeError(bizcode)){
                data.errType=getDataErrorType(module);
                data.errCode=ERRORCODE_DATA_PARSE;
                data.errState=RESULT_DATA_OTHER;
            }else {
                // With bizcode 0 only errMsg is filled in later, so the returned errType, errCode
                // and errState are all 0.
                if (bizcode == TVErrorUtil.RESULT_SUCCESS) {
                    // 应用层失败，正常情况下bizcode不应该为0
                    TVCommonLog.w(TAG, "getCgiErrorData,illegal state.errorcode=" + errCode + ",bizcode=" + bizcode);
                } else {
                    //应用层错误,这种情况要考虑根据返回码来统计
                    data.errType = getBussinessErrorType(module);
                    // For example module 2120 with bizcode 1003 gives errType 2124, errCode 1003
                    // and errState 4.
                    data.errCode = bizcode;
                    data.errState = RESULT_SRV_ERR;
                }
            }
        }else{
            //网络错误
            data.errType=getHttpErrorType(module);
            // For example module 2010 with errCode 404 gives errType 2012, errCode 404 and
            // errState 2.
            data.errCode=errCode;
            data.errState=RESULT_HTTP_ERR;
        }
        // errMsg is set on every path, including the bizcode-0 case.
        data.errMsg = strerr;
        TVCommonLog.i(TAG, "getCgiErrorData.errorcode="+errCode+",bizcode="+bizcode+",model="+data.errType+",what="+data.errCode);
        return data;
    }

    //是否是解码错误
    public static boolean isDecodeError(int  bizcode){
        // Only these two exact values count; no range is tested.
        if(bizcode == 65537 || bizcode ==65538){
            return true;
        }
        return false;
    }

    /**
     * Like getWebViewErrType, these helpers add a fixed suffix and do not check the module value.
     */
    private static int  getHttpErrorType(int module){
        return module+ERRORTYPE_SUFFIX_HTTP;
    }

    private static int  getBussinessErrorType(int module){
        return module+ERRORTYPE_SUFFIX_BUSSINESS;
    }
    private static int  getDataErrorType(int module){
        return module+ERRORTYPE_SUFFIX_DATA;
    }
}
