/*
 * Fetches playback keys for a video's sections from a key CGI in batches, then turns the keyed
 * sections into clip URLs and an XML play list. The constructor can pre-key section 1. execute
 * either finishes at once or posts a batch request on a thread pool. The response listener moves
 * the batch cursor, parses the reply and calls dealNextRequest for the next batch until the
 * sections are covered. Network errors retry on alternating hosts, and a code-85 reply refreshes
 * the shared random key and server time used to sign requests before retrying. Results reach
 * VideoInfoCallBack only through EventHandler messages on the looper from ThreadUtil.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.http.volley.RequestParams;
import com.tencent.qqlive.mediaplayer.http.volley.Response;
import com.tencent.qqlive.mediaplayer.http.volley.VolleyError;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ErrorCodeUtil;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装播放流程
 */
public class VkeyInfoProcess {
    private static final String FILE_NAME = "VkeyInfoProcess.java";
    private static final String TAG = "MediaPlayerMgr";

    // 为true时使用备用域名
    private boolean mUseBkurl = false;

    /**
     * Read once when the class loads, so later config changes do not affect it. The error listener
     * retries while mGetUrlCount <= this value, so a value of 2 allows three retries before
     * failure 10001 is reported.
     */
    private static int GET_URL_RETRY_MAX_COUNT = MediaPlayerConfigBak.PlayerConfig.play_info_error_retry_times.getValue();

    private VKeyRequestParas mVKeyRequestParas;
    private static final int FAIL_MESSAGE = 0;
    private static final int SUCCESS_MESSAGE = 1;
    // NOTICE: 注意不要设置成static
    private EventHandler mEventHandler = null;
    private VideoInfoCallBack mVideoInfoCallBack;

    private int mVKeyProcessorPlayId = 0;
    private static final String ENCRYPT_VER_4 = "4.1";
    private static final String ENCRYPT_VER_4_2 = "4.2";
    private static final String ENCRYPT_VER_5 = "5.1";
    private String mEncryptVer;
    /**
     * Consecutive network-error retries, compared against GET_URL_RETRY_MAX_COUNT and reset to
     * zero by any response that reaches the success listener.
     */
    private int mGetUrlCount = 0;
    /**
     * Video info being completed: its section list gets idx values and keys written in place, and
     * this same object is handed to onSuccess.
     */
    private VideoInfo mInfo;
    private int mPlayId;

    /**
     * Invalid arguments only queue a failure message (cgi code -10007, model 112, reason 30004).
     * Construction still goes on, so the fields are assigned and the section list is still read
     * below.
     */
    protected VkeyInfoProcess(int pPlayId, VKeyRequestParas pReq, VideoInfoCallBack pCall, VideoInfo pVideoInfo) {
        // Created before validation so the invalid-argument failure has a handler to post to;
        // every callback later runs on this looper.
        mEventHandler = new EventHandler(ThreadUtil.getThreadLooper());

        mInfo = pVideoInfo;
        mPlayId = pPlayId;
        if (!isValidate(pReq, pCall)) {
            VideoInfo info = new VideoInfo();
            info.setCgiCode(-10007);
            info.setModelCode(112);
            Message message1 = new Message();
            message1.what = FAIL_MESSAGE;
            message1.arg1 = mPlayId;
            message1.arg2 = 30004;
            message1.obj = info;
            mEventHandler.sendMessage(message1);
        }
        this.mVKeyRequestParas = pReq;
        this.mVideoInfoCallBack = pCall;
        // When the caller already holds a key, section 1 gets it with key id "1" and both cursors
        // start at 1, so batched requests begin at section 2.
        if ((mInfo.getSectionList() != null) && !TextUtils.isEmpty(mInfo.getvKey())) {
            mInfo.getSectionList().get(0).setVbkeyId("1");
            mInfo.getSectionList().get(0).setVbkey(mInfo.getvKey());
            nowClip = 1;
            mCount = 1;
        }
    }

    /**
     * 请求分片的vkey，已全部就绪时直接回调成功
     */
    protected void execute() {

        // Completes without any request when the only section was already keyed by the
        // constructor, or when st is 8 with a non-negative pre-play time. processUrl(true) then
        // builds URLs for the first section alone.
        if ((mInfo.getSectionList().size() == 1 && mCount == 1 && nowClip == 1) || (mInfo.getSt() == 8 && mInfo.getPrePlayTime() >= 0)) {
            Message message = mEventHandler.obtainMessage();
            processUrl(true);
            message.arg1 = mPlayId;
            message.obj = mInfo;
            message.what = SUCCESS_MESSAGE;
            mEventHandler.sendMessage(message);
        } else {
            final String requestUrl = getRequestUrl();
            final RequestParams requestParams = getQueryParams();

            // Sections in the idx parameter are 1-based; nowClip is the last one already covered,
            // so the batch starts just after it.
            int start = nowClip + 1;

            // Batch end is nowClip plus the configured batch size, capped at the section count.
            // Example with 10 sections and batch size 4: nowClip 1 gives sections 2 to 5, nowClip
            // 5 gives 6 to 9, and nowClip 9 gives only 10.
            int end = (mInfo.getSectionList().size() - MediaPlayerConfigBak.PlayerConfig.java_cgi_fenpian_size.getValue() > nowClip) ? (nowClip + MediaPlayerConfigBak.PlayerConfig.java_cgi_fenpian_size
                    .getValue()) : mInfo.getSectionList().size();

            // For st 8 only section 1 is ever requested.
            if (mInfo.getSt() == 8) {
                start = 1;
                end = 1;
            }
            // Builds a pipe-separated list; start 2 and end 5 give "2|3|4|5".
            String idx = "" + start;
            for (int i = start + 1; i <= end; i++) {
                idx = idx + "|";
                idx = idx + "" + i;
            }

            requestParams.put("idx", idx);
            QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "[getvbkey] getRequestUrl = " + requestUrl);
            QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "[getvbkey] getQueryParams = " + requestParams.toString());
            try {
                final RequestParams finalRequestParams = requestParams;
                // The POST runs on the shared pool and results come back through the two
                // listeners. An exception thrown while sending is only logged, so the callback
                // hears nothing in that case.
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpUtils.post(requestUrl, finalRequestParams, getHeaders(), mVKeyResponseHandler, mVkeyErrorResponseHandler);
                        } catch (Exception e) {
                            QLogUtil.e(TAG, e);
                        }
                    }
                });

            } catch (Throwable e) {
                QLogUtil.e(TAG, e);
            }

        }
    }

    /**
     * 构造请求参数
     */
    protected RequestParams getQueryParams() {
        // Starts from the caller's extra params and adds the fixed keys. cKey and randnum are
        // generated fresh on every call, so each retry and each batch request is signed anew.
        RequestParams requestParams = new RequestParams(mVKeyRequestParas.getExtraParamsMap());
        requestParams.put("vid", mVKeyRequestParas.getVid());
        requestParams.put("vt", mVKeyRequestParas.getVt());
        requestParams.put("otype", "json");
        requestParams.put("platform", PlayerStrategy.getPlatform());
        requestParams.put("newplatform", PlayerStrategy.getPlatform());
        requestParams.put("thirdAppVer", VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()));
        requestParams.put("sdtfrom", PlayerStrategy.getSdtfrom());
        requestParams.put("format", String.valueOf(mVKeyRequestParas.getFormatId()));
        requestParams.put("charge", mVKeyRequestParas.isCharge() ? "1" : "0");
        requestParams.put("guid", TencentVideo.getStaGuid());
        requestParams.put("uin", mVKeyRequestParas.getUin());
        requestParams.put("randnum", String.valueOf(Math.random()));
        requestParams.put("guid", TencentVideo.getStaGuid());
        requestParams.put("logo", "1");
        String encryptVer;

        // encrypt_ver picks the version label: 65 maps to 4.1, 66 to 4.2, and any other value to
        // 5.1. genCkey receives the same raw value as the key version.
        if (MediaPlayerConfigBak.PlayerConfig.encrypt_ver.getValue() == 65) {
            encryptVer = ENCRYPT_VER_4;
        } else if (MediaPlayerConfigBak.PlayerConfig.encrypt_ver.getValue() == 66) {
            encryptVer = ENCRYPT_VER_4_2;
        } else {
            encryptVer = ENCRYPT_VER_5;
        }
        requestParams.put("appVer", PlayerStrategy.getPlayerVersion());
        requestParams.put("encryptVer", encryptVer);
        requestParams.put("cKey", genCkey(mVKeyRequestParas));
        return requestParams;
    }

    /**
     * The error listener flips mUseBkurl, so consecutive network retries alternate between the
     * primary and backup hosts.
     */
    protected String getRequestUrl() {
        return mUseBkurl ? ConfigUrl.vbkey_cgi_host_bk : ConfigUrl.vbkey_cgi_host;
    }

    /**
     * The login cookie is sent only when present; when it is absent this is logged and the request
     * goes out without it.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "qqlive");
        // 登陆信息
        if (mVKeyRequestParas == null || TextUtils.isEmpty(mVKeyRequestParas.getLoginCookie())) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "cookie is empty");
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "cookie is set");
            headers.put("Cookie", mVKeyRequestParas.getLoginCookie());
        }
        return headers;
    }

    /**
     * 生成密钥
     */
    private static String genCkey(VKeyRequestParas pReq) {
        String tempCkey = "";
        int ckeyver = MediaPlayerConfigBak.PlayerConfig.encrypt_ver.getValue();
        String vs = PlayerStrategy.getPlayerVersion();
        long nowtimevalue;
        // When a code-85 reply has stored a server time, uses it plus the seconds of uptime since
        // then. Example: server time 1000 stored at elapsed 50000 ms and now elapsed 80000 ms give
        // 30 + 1000 = 1030. Otherwise it uses the local wall clock in seconds.
        if (MediaPlayerConfigBak.PreFetchedParams.sServerTime <= 0) {
            nowtimevalue = System.currentTimeMillis() / 1000;
        } else {
            nowtimevalue = (SystemClock.elapsedRealtime() - MediaPlayerConfigBak.PreFetchedParams.sElapsedRealTime) / 1000 + MediaPlayerConfigBak.PreFetchedParams.sServerTime;

        }
        String vid = pReq.getVid();
        int platform = Utils.optInt(PlayerStrategy.getPlatform(), 0);
        // Shared static value that JsonErrCode85 replaces with the server's rand field.
        String randkey = MediaPlayerConfigBak.PreFetchedParams.sRandKey;
        int mastertype = -1;
        String curr = "";
        String guid = TencentVideo.getStaGuid();
        Map<String, String> map = pReq.getExtraParamsMap();
        int[] extrainfo = new int[3];
        // extrainfo[0] is 16 when both toushe and from_platform are present, 64 for sptest, and
        // otherwise the request target type. Only the first case fills extrainfo[1], with
        // from_platform read as an int and the own platform as fallback.
        if ((map != null) && map.containsKey("toushe") && map.containsKey("from_platform")) {
            String from_platform = map.get("from_platform");
            QLogUtil.printTag(FILE_NAME, 525, 40, TAG, "toushe, from_platform =" + from_platform);
            extrainfo[0] = 16;
            extrainfo[1] = Utils.optInt(from_platform, platform);
        } else if ((map != null) && map.containsKey("sptest")) {
            extrainfo[0] = 64;
            extrainfo[1] = 0;
        } else {
            extrainfo[0] = pReq.getRequestUrlTargetType();
            extrainfo[1] = 0;
        }
        // The third slot carries the OTT flag in every case.
        extrainfo[2] = TencentVideo.getOttFlag();

        tempCkey = CKeyFacade.getCKey(ckeyver, nowtimevalue, vid, platform, vs, randkey, "fceg", curr, guid, extrainfo, extrainfo.length);
        QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "GenCkey version = " + vs + " time= " + nowtimevalue + " vid = " + vid
                + " ckeyver = " + ckeyver + " platform= " + PlayerStrategy.getPlatform() + " ottflag = " + TencentVideo.getOttFlag() + " requestUrlTargetType = " + mastertype);
        return tempCkey;
    }

    /**
     * 检查参数合法性
     */
    private boolean isValidate(VKeyRequestParas pReq, VideoInfoCallBack pCall) {
        // Checks presence only; the other request fields are not validated here.
        if (pReq == null || pCall == null || TextUtils.isEmpty(pReq.getVid())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 处理收到的vkey的回调
     */
    private Response.Listener<String> mVKeyResponseHandler = new Response.Listener<String>() {
        // A cancelled callback drops the reply without touching any state. A non-null reply resets
        // the network retry count and is either retried as a time mismatch or parsed. Any
        // exception, such as malformed JSON or an idx outside the section list, becomes failure
        // 40000 with a code derived from the exception. A null reply sends nothing.
        @Override
        public void onResponse(String pResult) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VKey callback canceled: " + mVideoInfoCallBack.isCancelled());
            QLogUtil.printTag(FILE_NAME, 679, 40, TAG, "[getvbkey]return = " + pResult);

            if (mVideoInfoCallBack.isCancelled()) {
                return;
            }
            // CGI请求成功则清除错误信息
            mGetUrlCount = 0;
            if (pResult != null) {
                try {
                    // JsonErrCode85 also updates the shared random key and server time, so the
                    // repeated execute builds its cKey from them. At most ERR_85_RETRY_MAX_COUNT
                    // retries happen in a row.
                    if ((mErr85RetryCount < ERR_85_RETRY_MAX_COUNT) && (JsonErrCode85(pResult))) {
                        ++mErr85RetryCount;

                        QLogUtil.printTag(FILE_NAME, 679, 20, TAG, "[getvbkey] isErrCode85 time is wrong, retry :" + mErr85RetryCount);
                        execute();
                    } else {
                        mErr85RetryCount = 0;
                        // Uses the same formula as the request, so nowClip moves to the last
                        // section of the batch just answered. This must happen before parsing,
                        // since dealNextRequest starts from nowClip + 1.
                        int end = (mInfo.getSectionList().size() - MediaPlayerConfigBak.PlayerConfig.java_cgi_fenpian_size.getValue() > nowClip) ?
                                (nowClip + MediaPlayerConfigBak.PlayerConfig.java_cgi_fenpian_size
                                        .getValue()) : mInfo.getSectionList().size();

                        nowClip = end;
                        parseXmlOutput(pResult);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    VideoInfo info = new VideoInfo();
                    info.setCgiCode(ErrorCodeUtil.getErrCodeByThrowable(e));
                    message.what = FAIL_MESSAGE;
                    message.arg1 = mPlayId;
                    message.arg2 = 40000;
                    message.obj = info;
                    mEventHandler.sendMessage(message);
                }
            }
        }

    };

    /**
     * 处理vkey错误的回调
     */
    private Response.ErrorListener mVkeyErrorResponseHandler = new Response.ErrorListener() {
        // A cancelled callback ignores the error. While mGetUrlCount <= GET_URL_RETRY_MAX_COUNT it
        // switches hosts and runs execute again. Past the limit it reports failure 10001, model
        // 112, with a code derived from the error and its text as the message.
        @Override
        public void onErrorResponse(VolleyError volleyError) {


            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VKey callback canceled: " + mVideoInfoCallBack.isCancelled());

            if (mVideoInfoCallBack.isCancelled()) {
                return;
            }
            QLogUtil.printTag(FILE_NAME, 679, 20, TAG, "[getvkey]return = " + "throwable" + (volleyError == null ? "" :
                    volleyError.toString()));
            if (mGetUrlCount <= GET_URL_RETRY_MAX_COUNT) {
                //倒换域名重试
                mUseBkurl = !mUseBkurl;
                QLogUtil.printTag(FILE_NAME, 0, 20, TAG, " change host, retry");
                mGetUrlCount++;
                execute();
            } else {

                int errCode = ErrorCodeUtil.getErrCodeByThrowable(volleyError);
                String errMsg = null != volleyError ? volleyError.toString() : "";

                VideoInfo info = new VideoInfo();
                info.setCgiCode(errCode);
                info.setModelCode(112);
                info.setErrMsg(errMsg);
                Message message = new Message();
                message.obj = info;
                message.what = FAIL_MESSAGE;
                message.arg1 = mPlayId;
                message.arg2 = 10001;
                mEventHandler.sendMessage(message);
            }
        }
    };
    /**
     * Last section number covered by a reply; the next batch starts at nowClip + 1.
     */
    private int nowClip = 0;
    /**
     * Count of section entries received so far, plus one for a preset key. parseXmlOutput
     * completes once it equals the section count.
     */
    private int mCount = 0;
    // 最多重试次数
    private static final int ERR_85_RETRY_MAX_COUNT = 3;
    /**
     * Consecutive code-85 retries; reset to zero whenever a reply is parsed instead of retried.
     */
    private int mErr85RetryCount = 0;

    /**
     * Delivers results on the looper given at construction, so onSuccess and onFailure run there
     * rather than on whichever thread delivered the HTTP reply. arg1 carries the play id, arg2 a
     * failure reason code and obj the VideoInfo.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message pMsg) {
            VideoInfo info;
            // Cases 0 and 1 are FAIL_MESSAGE and SUCCESS_MESSAGE; any other what reports failure
            // with null info.
            switch (pMsg.what) {
                case 0:
                    info = (VideoInfo) pMsg.obj;
                    mVideoInfoCallBack.onFailure(pMsg.arg1, pMsg.arg2, info);
                    break;
                case 1:
                    info = (VideoInfo) pMsg.obj;
                    mVideoInfoCallBack.onSuccess(pMsg.arg1, info);
                    break;
                default:
                    mVideoInfoCallBack.onFailure(pMsg.arg1, pMsg.arg2, null);
                    break;
            }
        }
    }

    /**
     * Reads the escaped reply as JSON. Status "o" merges keys into the sections. Any other status
     * copies em and the optional msg, exinfo and exmsg into mInfo and reports failure 10006.
     */
    private void parseXmlOutput(String jsonoutput) throws JSONException {
        JSONArray jnodecis = null;
        jsonoutput = Utils.escapeQZOutputJson(jsonoutput);
        JSONObject jdata = new JSONObject(jsonoutput);
        String status = null;
        // A missing s leaves status null, which takes the error branch.
        if (jdata.has("s")) {
            status = jdata.getString("s");
        }

        Message message = new Message();
        if ("o".equals(status)) {

            // Reads vl.vi[0].cl.ci. A missing object or array throws JSONException, which the
            // response listener turns into failure 40000.
            if (jdata.getJSONObject("vl").getJSONArray("vi") != null) {
                jnodecis = jdata.getJSONObject("vl").getJSONArray("vi").getJSONObject(0).getJSONObject("cl").getJSONArray("ci");
            }

            if (jnodecis != null) {
                for (int m = 0; m < jnodecis.length(); m++) {
                    // idx is 1-based, so entry idx 3 updates list index 2. An entry with a key but
                    // no idx throws at the getInt below.
                    if (jnodecis.getJSONObject(m).has("idx"))
                        mInfo.getSectionList().get(jnodecis.getJSONObject(m).getInt("idx") -1).setIdx(jnodecis.getJSONObject(m).getInt("idx"));
                    if (jnodecis.getJSONObject(m).has("key"))
                        mInfo.getSectionList().get(jnodecis.getJSONObject(m).getInt("idx") - 1).setVbkey(jnodecis.getJSONObject(m).getString("key"));
                    // Counted per entry, whether or not the entry carried a key.
                    mCount++;
                }
            }

            // Only st 2 goes on to further batches; any other st completes on this reply even if
            // some sections have no key. Example: 10 sections with mCount 5 and st 2 triggers
            // dealNextRequest.
            if (mCount == mInfo.getSectionList().size() || mInfo.getSt() != 2) {

                processUrl(false);
                message.arg1 = mPlayId;
                message.obj = mInfo;
                message.what = SUCCESS_MESSAGE;

            } else {
                // 二次调用
                dealNextRequest();
                // No message is sent now; a later reply reports the result.
                return;
            }
        } else {
            // em is required here. Without it getInt throws and the listener reports 40000 instead
            // of 10006.
            mInfo.setCgiCode(jdata.getInt("em"));
            mInfo.setModelCode(112);

            if (jdata.has("msg")) {
                mInfo.setErrMsg(jdata.optString("msg"));
            }

            if (jdata.has("exinfo")) {
                mInfo.setExInfo(jdata.optString("exinfo"));
            }
            if (jdata.has("exmsg")) {
                mInfo.setExMsg(jdata.optString("exmsg"));
            }
            message.arg1 = mPlayId;
            message.obj = mInfo;
            message.what = FAIL_MESSAGE;
            message.arg2 = 10006;
        }
        mEventHandler.sendMessage(message);
    }


    /**
     * 查询后续分片的vkey
     */
    private void dealNextRequest() {

        // Builds the batch the same way as the request branch of execute, but without its
        // early-completion check. It is called from parseXmlOutput after nowClip has been
        // advanced.
        String requestUrl = getRequestUrl();
        RequestParams requestParams = getQueryParams();
        int start = nowClip + 1;
        int end = (mInfo.getSectionList().size() - MediaPlayerConfigBak.PlayerConfig.java_cgi_fenpian_size
                .getValue() > nowClip) ? (nowClip + MediaPlayerConfigBak
                .PlayerConfig.java_cgi_fenpian_size.getValue()) : mInfo.getSectionList().size();

        if (mInfo.getSt() == 8) {
            start = 1;
            end = 1;
        }
        // Pipe-joined 1-based section numbers; nowClip 5, batch size 4 and 10 sections give
        // "6|7|8|9".
        String idx = String.format("%d", start);
        for (int i = start + 1; i <= end; i++) {
            idx = idx + String.format("|%d", i);
        }


        requestParams.put("idx", idx);
        QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "[getvbkey] getRequestUrl = " + requestUrl);
        QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "[getvbkey] getQueryParams = " + requestParams.toString());
        try {

            final RequestParams finalRequestParams = requestParams;
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.post(requestUrl, finalRequestParams, getHeaders(), mVKeyResponseHandler, mVkeyErrorResponseHandler);
                    } catch (Exception e) {
                        QLogUtil.e(TAG, e);
                    }
                }
            });
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }
    }

    /**
     * 构造site下的url集合
     *
     * @param pIsOneClip 判断是否是单独片, true-为单独片，false-多片情况
     */
    private void processUrl(boolean pIsOneClip) {
        // Fills both the flat clip URL array, through dealClipUrl, and an XML clip list stored as
        // the play URL. With pIsOneClip only section 1 is emitted; otherwise every section is.
        StringBuffer sb = new StringBuffer();
        int segmentNum;
        if (pIsOneClip) {
            segmentNum = 1;
        } else {
            segmentNum = mInfo.getSectionList().size();
        }
        try {
            // A failure here is only logged, and the XML below is still built.
            dealClipUrl(segmentNum);
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 522, 40, TAG, "[getvbkey] clip url parse exception! ");
        }
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (mInfo != null) {
            sb.append("<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>");
            for (int i = 0; i < segmentNum; i++) {
                sb.append("<CLIPINFO>");
                // Duration is scaled by 1,000,000, so 12.5 becomes 12500000; the cast drops any
                // remaining fraction.
                long duration = (long) ((mInfo.getSectionList().get(i).getDuration()) * 1000.0 * 1000.0);
                sb.append("<DURATION>").append(String.valueOf(duration)).append("</DURATION>");
                sb.append("<CLIPSIZE>").append(String.valueOf(mInfo.getSectionList().get(i).getSize())).append("</CLIPSIZE>");
                // The URL element holds the first CDN server, the section's index name and a
                // trailing "?"; each query part goes in its own URLPARAM element.
                sb.append("<URL>").append(mInfo.getFirstCdnServer()).append(mInfo.getSectionList().get(i).getIndexName()).append("?").append("</URL>");
                sb.append("<URLPARAM>").append("vkey=").append(mInfo.getSectionList().get(i).getVbkey()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("platform=").append(PlayerStrategy.getPlatform()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("fmt=").append(mInfo.getCurDefinition() == null ? "" :
                        mInfo.getCurDefinition().getmDefn()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("br=").append(mInfo.getBitrate()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("sdtfrom=").append(PlayerStrategy.getSdtfrom()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("guid=").append(TencentVideo.getStaGuid()).append("</URLPARAM>");
                sb.append("<URLPARAM>").append("keyid=").append(mInfo.getSectionList().get(i).getVbkeyId()).append("</URLPARAM>");
                sb.append("</CLIPINFO>");
            }
            sb.append("</CLIPSINFO></CLIPMP4>");
        }
        // 放在处理分片的后面，方便取正确值
        if (mInfo != null) {
            mInfo.setPlayUrl(sb.toString());
        }
    }

    /**
     * Stores one URL for each of the first pSegmentNum sections. They all share the first CDN
     * server and the same platform, fmt, br, sdtfrom and guid values, and differ only in index
     * name, vkey and keyid.
     */
    private void dealClipUrl(int pSegmentNum) {
        if (mInfo != null) {
            String[] clipList;

            int segmentNum = pSegmentNum;
            clipList = new String[segmentNum];
            for (int i = 0; i < segmentNum; i++) {
                String clipUrl = mInfo.getFirstCdnServer() + mInfo.getSectionList().get(i).getIndexName()
                        + "?" + "&" + "vkey="
                        + mInfo.getSectionList().get(i).getVbkey()
                        + "&" + "platform="
                        + PlayerStrategy.getPlatform()
                        + "&" + "fmt="
                        + (mInfo.getCurDefinition() == null ? "" : mInfo.getCurDefinition().getmDefn())
                        + "&" + "br="
                        + String.valueOf(mInfo.getBitrate())
                        + "&" + "sdtfrom="
                        + PlayerStrategy.getSdtfrom()
                        + "&" + "guid="
                        + TencentVideo.getStaGuid()
                        + "&" + "keyid=" + mInfo.getSectionList().get(i).getVbkeyId();
                clipList[i] = clipUrl;
            }
            mInfo.setClipUrl(clipList);
        }
    }

    /**
     * Decides whether a non-success reply should be retried. It returns false for status "o" and
     * when em or type is absent. em 85 with type -3 returns true; any other em/type pair returns
     * true only when retry is above zero.
     */
    private boolean JsonErrCode85(String pJsonoutput) throws JSONException {
        boolean errCode = false;
        // Escapes the reply the same way as parseXmlOutput. Text that cannot be parsed throws
        // JSONException to the listener, which reports 40000.
        pJsonoutput = Utils.escapeQZOutputJson(pJsonoutput);
        JSONObject jdata = new JSONObject(pJsonoutput);
        String status = null;
        if (jdata.has("s")) {
            status = jdata.getString("s");
        }
        Message message = new Message();
        if ("o".equals(status)) {
            errCode = false;
        } else {
            if (jdata.has("em") && jdata.has("type")) {
                if (jdata.getInt("em") == 85 && jdata.getInt("type") == -3) {
                    errCode = true;
                    if (jdata.has("rand")) {
                        MediaPlayerConfigBak.PreFetchedParams.sRandKey = jdata.getString("rand");
                    }
                    if (jdata.has("curTime")) {
                        // Pairing curTime with the current elapsedRealtime lets genCkey advance
                        // the server time by the uptime that has passed since this reply.
                        MediaPlayerConfigBak.PreFetchedParams.sServerTime = jdata.getLong("curTime");
                        MediaPlayerConfigBak.PreFetchedParams.sElapsedRealTime = SystemClock.elapsedRealtime();
                    }
                }else if(jdata.has("retry")){
                    errCode = (jdata.optInt("retry", 0) > 0);
                }
            }
        }

        return errCode;
    }

}
