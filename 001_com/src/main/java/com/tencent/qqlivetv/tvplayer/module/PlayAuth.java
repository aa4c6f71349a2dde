/*
 * Reports playback-authorization details for the current video to a remote service and stops
 * playback when the service answers with return code "998". When the event bus delivers
 * "videoUpdate", onEvent clears the auth fields, refills them from the manager's video info and
 * the account state, and, subject to config flags, sends them as a JSON POST through a shared
 * Volley queue. A static counter tracks requests still outstanding; at the cap, the tagged
 * requests are cancelled and the counter is reset. The response listener holds the module weakly
 * and turns "998" into a "licencePlayAuthRsp" event, which onEvent acts on only when its play id
 * matches the current vid or pid. onEnter must run first, because it stores the manager and bus
 * and registers for the three events.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.AuthFailureError;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.JsonObjectRequest;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayAuth implements IModuleBase,ITVMediaPlayerEventListener {

    /**
     * Also used as the Volley request tag, so cancelAll(TAG) in sendPlayAuthRequest cancels only
     * requests carrying this tag.
     */
    private static final String TAG = "TVMediaPlayerPlayAuth";
    private static final String AUTH_URL = "http://tspayback.test.example/boss/jgauth";


    /**
     * Shared by every instance; volatile so the double-checked locking in getQueue sees a fully
     * published reference.
     */
    private static volatile RequestQueue  requestQueue; //请求队列
    /**
     * Cap on outstanding requests as counted by mAuthRequestNum; reaching it triggers a
     * cancel-and-reset in sendPlayAuthRequest.
     */
    private static int MAX_REQUEST_NUM_IN_QUEUE = 10;
    /**
     * Process-wide count of sent requests without a reply, raised after each enqueue and lowered
     * by both listeners; every access goes through the synchronized static methods below.
     */
    private static int mAuthRequestNum = 0;
    /**
     * A negative count is clamped to zero first, so after this call the count is at least 1.
     */
    public static synchronized void addAuthRequestNum() {
        if(mAuthRequestNum < 0){
            mAuthRequestNum = 0;
        }
        mAuthRequestNum ++;
    }

    /**
     * The count never drops below zero: calling this at 0 leaves it at 0.
     */
    public static synchronized void subAuthRequestNum() {
        if(mAuthRequestNum <= 0){
            mAuthRequestNum = 0;
            return;
        }
        mAuthRequestNum --;
    }

    public static synchronized int getAuthRequestNum() {
        return mAuthRequestNum;
    }

    /**
     * Used with 0 right after the queue's tagged requests are cancelled, since their listeners
     * will not lower the count.
     */
    public static synchronized void setAuthRequestNum(int num) {
        mAuthRequestNum = num;
    }

    private TVMediaPlayerMgr mTVMediaPlayerMgr = null;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    /*** 登录类型 **/
    public static final String LOGIN_TYPE_WX = "1";
    public static final String LOGIN_TYPE_QQ = "2";
    public static final String LOGIN_TYPE_PH = "3";
    /*** 视频类型 **/
    public static final String VIDEO_TYPE_VOD = "1";
    public static final String VIDEO_TYPE_SPORTS_LIVE = "2";
    public static final String VIDEO_TYPE_OTHER_LIVE = "3";
    /*** 是否免费 **/
    public static final String FEE_TYPE_FREE = "0";
    public static final String FEE_TYPE_FEE = "1";
    /*** 鉴权结果 **/
    public static final String AUTH_RST_SUCCESS = "1";
    public static final String AUTH_RST_FAIL = "0";
    /*** 播放类型 **/
    public static final String PLAY_TYPE_PLAY_SUCCESS = "0";
    public static final String PLAY_TYPE_PLAY_FAIL = "1";
    public static final String PLAY_TYPE_PLAY_PREVIEW = "2";

    /**
     * The context argument is not read; the queue is taken once from GlobalManager and then reused
     * for every call.
     */
    public static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            synchronized (PlayAuth.class) {
                if (requestQueue == null) {
                    requestQueue = GlobalManager.getInstance().getRequestQueue();
                }
            }
        }
        return requestQueue;
    }

    /**
     * Receives the server JSON for one request; the module is held weakly so a pending request
     * does not keep an exited module reachable.
     */
    private static class PlayAuthResponseListener implements Response.Listener{

        private WeakReference<PlayAuth> authRef;
        /**
         * Vid for on-demand or pid for live, fixed when the request was built, so a late reply can
         * be matched against whatever video is current.
         */
        private String playId;

        @Override
        public void onResponse(Object response, boolean isFromCache) {
            handleResponse((JSONObject)response, isFromCache);
        }

        /**
         * A null module leaves authRef null, which handleResponse treats the same as a cleared
         * reference.
         */
        public PlayAuthResponseListener(PlayAuth playAuth, String id) {
            if(playAuth!= null) {
                authRef = new WeakReference<>(playAuth);
            }
            playId = id;
        }

        /**
         * Lowers the outstanding count, then posts a stop event only when returncode is "998", the
         * module's current mAuthresult is not "0", the bus is still attached and the auth_rst_flg
         * config is 1. Example: {"returncode":"998","returnmsg":"m"} for a module whose
         * mAuthresult is "1" posts an event with sources ["m", playId].
         */
        public void handleResponse(JSONObject response, boolean isFromCache){
            if(response == null){
                TVCommonLog.e(TAG, "### response null.");
                return;
            }
            subAuthRequestNum();
            TVCommonLog.i(TAG, "### mAuthRequestNum:" + getAuthRequestNum() +", response :" + response.toString());
            PlayAuth playAuth = null;
            if(authRef != null) {
                playAuth = authRef.get();
            }
            if(playAuth == null){
                TVCommonLog.i(TAG, "### response playAuthRef null return.");
                return;
            }
            // optString yields an empty string for a missing key, so a reply without returncode
            // never matches "998".
            String iRst = response.optString("returncode");
            String msg = response.optString("returnmsg");

            // The bus check also covers a module that has exited, because onExit sets
            // mTVMediaPlayerEventBus to null.
            if("998".equalsIgnoreCase(iRst) && !"0".equalsIgnoreCase(playAuth.mAuthresult) && playAuth.mTVMediaPlayerEventBus != null && isDealPlayAuthRst()) {
                TVCommonLog.i(TAG, "### send msg to stop play.");
                PlayerEvent playerEvent = EventFactory.creatEventProduct("licencePlayAuthRsp");
                // Source order matters: onEvent's "licencePlayAuthRsp" branch reads the message at
                // index 0 and the play id at index 1.
                playerEvent.addSource(msg);
                playerEvent.addSource(playId);
                playAuth.mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    /**
     * Only lowers the outstanding count and logs the failure with the module's current vid and
     * pid; playback is not affected.
     */
    private static class PlayAuthErrorListener implements Response.ErrorListener{

        private WeakReference<PlayAuth> authRef;

        public PlayAuthErrorListener(PlayAuth playAuth) {
            if(playAuth!= null) {
                authRef = new WeakReference<>(playAuth);
            }
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error == null) {
                TVCommonLog.e(TAG, "### onErrorResponse null.");
                return;
            }
            subAuthRequestNum();
            TVCommonLog.i(TAG, "### mAuthRequestNum:" + getAuthRequestNum() +", sendPlayAuthRequest VolleyError:" + error.getMessage());
            PlayAuth playAuth = null;
            if(authRef != null) {
                playAuth = authRef.get();
            }
            if (playAuth == null) {
                TVCommonLog.i(TAG,"### onErrorResponse playAuthRef null return.");
                return;
            }
            TVCommonLog.i(TAG,"### sendPlayAuthRequest VolleyError vid:" + playAuth.mVid + ", pid:" + playAuth.mPid);
        }
    }

    /**
     * JSON request whose headers are fixed to JSON accept and content types; the getParams
     * override only adds a log line.
     */
    private static class AuthJsonRequest extends JsonObjectRequest {
        public AuthJsonRequest(
                int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener
        ) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            TVCommonLog.i(TAG, "getParams");
            return super.getParams();
        }

        @Override
        public Map<String, String> getHeaders() {
            // A new map is built on each call and returned as the complete header set.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json; charset=UTF-8");
            TVCommonLog.i(TAG, "getHeaders");
            return headers;
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // A missing source vector is ignored because the filtering and the "licencePlayAuthRsp"
        // branch both index into it.
        if (event == null || event.getSourceVector() == null) {
            return null;
        }
        TVCommonLog.i(TAG, "### event:" + event.getEvent() + " this:" + this + " mgr:" + mTVMediaPlayerMgr);
        // When the first source is a player manager, the event is handled only if it is this
        // module's own manager; events without a manager source pass through.
        if (event.getSourceVector() != null && event.getSourceVector().size() > 0 &&
                event.getSourceVector().get(0) instanceof TVMediaPlayerMgr && mTVMediaPlayerMgr != null) {
            if (mTVMediaPlayerMgr != event.getSourceVector().get(0)) {
                TVCommonLog.i(TAG, "this is no my msg," + mTVMediaPlayerMgr + "!=" + event.getSourceVector().get(0));
                return null;
            }
        }
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
            // Clearing the fields at open means a reply that arrives before the next "videoUpdate"
            // cannot match a vid or pid from the previous video.
            resetAuthInfo();
        } else if (TextUtils.equals(event.getEvent(), "videoUpdate")) {
            if (mTVMediaPlayerMgr == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null) {
                return null;
            }
            TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            resetAuthInfo();
            setAuthInfo(videoInfo);
            // The config flags are read again on every update, so config changes apply from the
            // next video on.
            boolean bIsSendFree = isPlayAuthFree();
            boolean bIsSendFee = isPlayAuthFee();

            TVCommonLog.i(TAG, "### sendPlayAuthRequest cfg isSendFree:" + bIsSendFree + ", isSendFee:" + bIsSendFee);
            // On-demand videos are sent only when the flag for their fee type is on; a fee type is
            // either free or paid, so at most one send happens. Example: on-demand with payStatus
            // 0 and auth_vod_free 0 sends nothing. Live videos are always sent.
            if (VIDEO_TYPE_VOD.equalsIgnoreCase(mVideotype)) {
                if(FEE_TYPE_FREE.equalsIgnoreCase(mFeetype)){
                    if(bIsSendFree) {
                        sendPlayAuthRequest();
                    }
                }
                if(FEE_TYPE_FEE.equalsIgnoreCase(mFeetype)){
                    if(bIsSendFee) {
                        sendPlayAuthRequest();
                    }
                }
            } else {
                sendPlayAuthRequest();
            }
        } else if (TextUtils.equals(event.getEvent(), "licencePlayAuthRsp")) {
            // The casts and index reads can throw when the sources are not two strings; the catch
            // turns that into a log line.
            try {
                String msg = (String)event.getSourceVector().get(0);
                String sendId = (String)event.getSourceVector().get(1);
                TVCommonLog.i(TAG, "### stop play, sendId:" + sendId + ", current vid:" + mVid + ", pid:" + mPid);
                // Either id may match, case-insensitively, because the play id is the vid for
                // on-demand and the pid for live. An empty id never matches, so a request sent
                // without an id can never stop playback.
                if (mTVMediaPlayerMgr != null && !TextUtils.isEmpty(sendId) && (sendId.equalsIgnoreCase(mVid) || sendId.equalsIgnoreCase(mPid))) {
                    TVCommonLog.i(TAG, "### stop play, notify:" + msg);
                    mTVMediaPlayerMgr.makeOnErr(2001, 998, msg);
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "### stop play, Exception:" + e.toString());
            }
        }

        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }
    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus eventBus) {
        // With a null bus nothing is stored or registered, so the module then receives no events.
        if(eventBus != null) {
            mTVMediaPlayerMgr = tvMediaPlayerMgr;
            mTVMediaPlayerEventBus = eventBus;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("openPlay");
            arrayList.add("videoUpdate");
            arrayList.add("licencePlayAuthRsp");
            mTVMediaPlayerEventBus.addBatcEventListener(arrayList, this);
        }
    }

    @Override
    public void onExit() {
        TVCommonLog.i(TAG, "### onDestroy " + this);
        // Clearing the bus also makes later replies skip posting, since handleResponse checks that
        // the bus is not null.
        if(mTVMediaPlayerEventBus!= null){
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {


    }

    /**************************************************************/
    /*** SNM鉴权开始 **/
    /**************************************************************/
    private String mLoginname;
//    1：微信；2：QQ；3：手机
    private String mLogintype;
    //设备GUID
    private String mGuid;
//    SNM大连账号
    private String mSnmaccount;
//    media id 剧集id
    private String mCid;
//    视频id，电影用到此字段
    private String mVid;
//    直播ID，点播不填
    private String mPid;
//    1、点播；2、体育直播；3、其他直播
    private String mVideotype;
//    0，免费观看；1，收费
    private String mFeetype;
//    当由于用户余额不足、不能参加活动等非停服、封停的其他原因导致鉴权失败时，填写为0
//    1：成功；0：失败
    private String mAuthresult;
//    观看权限成功获取失败：获取失败原因（用户余额不足，不能参加活动等非停服、封停的原因）；0，成功获取；1，获取失败；2，非会员试看
    private String mPlaytype;
//    终端QUA
    private String mQua;

    /**
     * Fields are set to empty strings rather than null, so the JSON body always carries every key
     * and the equalsIgnoreCase checks stay null-free.
     */
    private void resetAuthInfo (){
        mLoginname = "";
        mLogintype = "";
        mGuid = "";
        mSnmaccount = "";
        mCid = "";
        mVid = "";
        mPid = "";
        mVideotype = "";
        mFeetype = "";
        mAuthresult = "";
        mPlaytype = "";
        mQua = "";

    }

    /**
     * Expects resetAuthInfo to have run first: fields that a branch does not set keep their empty
     * values, such as cid and vid for live or loginname when logged out.
     */
    private void setAuthInfo(TVMediaPlayerVideoInfo videoInfo ){
        if(videoInfo == null) {
            TVCommonLog.e(TAG, "### setAuthInfo videoInfo null");
            return;
        }
        //登录名
        if(AccountProxy.isLoginNotExpired()){
            if (TextUtils.equals("qq", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getOpenID();
                mLogintype = LOGIN_TYPE_QQ;
            } else if (TextUtils.equals("wx", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getOpenID();
                mLogintype = LOGIN_TYPE_WX;
            } else if (TextUtils.equals("ph", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getVuserid();
                mLogintype = LOGIN_TYPE_PH;
            }
        }
        //设备GUID
        mGuid = TvBaseHelper.getGUID();

//      SNM大连账号 license_account 来自SNM系统
        mSnmaccount = TvBaseHelper.getStringForKey("license_account", "");
        // For live video, pid comes from the current video's cid, with the collection id as the
        // fallback; feetype is left empty.
        if(videoInfo.isLive()){
            //直播ID
            if(videoInfo.getCurrentVideo() != null){
                mPid = videoInfo.getCurrentVideo().cid;
            }

            if(TextUtils.isEmpty(mPid) && videoInfo.getVideoCollection() != null){
                mPid = videoInfo.getVideoCollection().id;
            }
//            1、点播；2、体育直播；3、其他直播
            if("2".equalsIgnoreCase(videoInfo.scene)){
                mVideotype = VIDEO_TYPE_SPORTS_LIVE;
            } else {
                mVideotype = VIDEO_TYPE_OTHER_LIVE;
            }
        }else {
            //媒体ID
            if(videoInfo.getCurrentVideo() != null){
                mCid = videoInfo.getCurrentVideo().cid;
                mVid = videoInfo.getCurrentVideo().vid;
            }

            // The collection id fills cid only when the current video gave none.
            if(TextUtils.isEmpty(mCid) && videoInfo.getVideoCollection() != null) {
                mCid = videoInfo.getVideoCollection().id;
            }
//            1、点播；2、体育直播；3、其他直播,
            mVideotype = VIDEO_TYPE_VOD;

//            0，免费观看；1，收费
            if(videoInfo.getCurrentVideo() != null && videoInfo.getCurrentVideo().payStatus == 0){
                mFeetype = FEE_TYPE_FREE;
            } else {
                mFeetype = FEE_TYPE_FEE;
            }
        }

//        1：成功；0：失败
        if(videoInfo.issNeedPay()){
            mAuthresult = AUTH_RST_FAIL;
        } else {
            mAuthresult = AUTH_RST_SUCCESS;
        }

//      观看权限成功获取失败：获取失败原因（用户余额不足，不能参加活动等非停服、封停的原因）；0，成功获取；1，获取失败；2，非会员试看
        if(videoInfo.isPreViewMovie()){
            mPlaytype = PLAY_TYPE_PLAY_PREVIEW;
        }else if (AUTH_RST_SUCCESS.equalsIgnoreCase(mAuthresult)){
            mPlaytype = PLAY_TYPE_PLAY_SUCCESS;
        }else{
            mPlaytype = PLAY_TYPE_PLAY_FAIL;
        }

//    终端QUA
        mQua = TvBaseHelper.getTvAppQUA(true);
    }


    private void sendPlayAuthRequest() {
        int authReqNum = getAuthRequestNum();
        TVCommonLog.i(TAG, "### sentPlayAuthRequest authReqNum:" + authReqNum);
        // At 10 or more outstanding requests, the tagged requests are cancelled and the count is
        // reset to 0, so after the new request is added the count is 1.
        if(authReqNum >= MAX_REQUEST_NUM_IN_QUEUE){
            TVCommonLog.i(TAG, "### sentPlayAuthRequest clear queue msg.");
            getQueue(QQLiveApplication.getAppContext()).cancelAll(TAG);
            setAuthRequestNum(0);
        }
        TVCommonLog.i(TAG, "### sentPlayAuthRequest loginname:" + mLoginname
                + ", logintype:" + mLogintype
                + ", guid:" + mGuid
        );
        TVCommonLog.i(TAG, "### sentPlayAuthRequest snmaccount:" + mSnmaccount
                + ", cid:" + mCid
                + ", vid:" + mVid
        );
        TVCommonLog.i(TAG, "### sentPlayAuthRequest pid:" + mPid
                + ", videotype:" + mVideotype
                + ", feetype:" + mFeetype
        );
        TVCommonLog.i(TAG, "### sentPlayAuthRequest authresult:" + mAuthresult
                + ", playtype:" + mPlaytype
        );
        TVCommonLog.i(TAG, "### sentPlayAuthRequest qua:" + mQua);

        try {
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only logged; the request is still sent with whatever keys were
            // put before the failure.
            try {
                jsonObject.put("loginname", mLoginname);

                jsonObject.put("logintype", mLogintype);
                jsonObject.put("guid", mGuid);
                jsonObject.put("snmaccount", mSnmaccount);
                jsonObject.put("cid", mCid);
                jsonObject.put("vid", mVid);

                jsonObject.put("pid", mPid);
                jsonObject.put("videotype", mVideotype);
                jsonObject.put("feetype", mFeetype);
                jsonObject.put("authresult", mAuthresult);
                jsonObject.put("playtype", mPlaytype);
                jsonObject.put("qua", mQua);

            } catch (JSONException e) {
                e.printStackTrace();
                TVCommonLog.i(TAG, "JSONException:"+e.toString());
            }

            // The play id is the vid for on-demand and the pid otherwise; it stays empty when that
            // id is missing.
            String playId = "";
            if (VIDEO_TYPE_VOD.equalsIgnoreCase(mVideotype) && !TextUtils.isEmpty(mVid)) {
                playId = new String(mVid);
            }else if (!VIDEO_TYPE_VOD.equalsIgnoreCase(mVideotype) && !TextUtils.isEmpty(mPid)) {
                playId = new String(mPid);
            }
            PlayAuthResponseListener playAuthResponseListener = new PlayAuthResponseListener(this, playId);
            PlayAuthErrorListener playAuthErrorListener = new PlayAuthErrorListener(this);
            // method 1: POST
            AuthJsonRequest mJsonRequest = new AuthJsonRequest(1, AUTH_URL, jsonObject, playAuthResponseListener, playAuthErrorListener);
            mJsonRequest.setRequestMode(3);
            // The tag is what lets the cap-reset branch above cancel these requests as a group.
            mJsonRequest.setTag(TAG);
            getQueue(QQLiveApplication.getAppContext()).add(mJsonRequest);
            // Raised only after the add returns; an exception earlier in the try leaves the count
            // unchanged.
            addAuthRequestNum();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### sentPlayAuthRequest exception:" + e.toString());
        }
    }

    /**************************************************************/
    /*** SNM鉴权结束 **/
    /**************************************************************/

    public void sendLivePlayAuthFailRequest(String pid, String videotype) {
        // Overwrites all auth fields with a live failure report and sends it. Since mAuthresult
        // becomes "0", a "998" reply to this request does not post a stop event unless the fields
        // change before the reply arrives.
        TVCommonLog.e(TAG, "### sendLivePlayAuthFailRequest pid:" + pid + ", videoType:" + videotype);
        //内部调用需要先reset
        resetAuthInfo();
        //登录名
        if(AccountProxy.isLoginNotExpired()){
            if (TextUtils.equals("qq", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getOpenID();
                mLogintype = LOGIN_TYPE_QQ;
            } else if (TextUtils.equals("wx", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getOpenID();
                mLogintype = LOGIN_TYPE_WX;
            } else if (TextUtils.equals("ph", AccountProxy.getKtLogin())){
                mLoginname = AccountProxy.getVuserid();
                mLogintype = LOGIN_TYPE_PH;
            }
        }
        //设备GUID
        mGuid = TvBaseHelper.getGUID();

//      SNM大连账号 license_account 来自SNM系统
        mSnmaccount = TvBaseHelper.getStringForKey("license_account", "");
//        直播ID
        mPid = pid;
//      视频类型
        mVideotype = videotype;
//        0，免费观看；1，收费
        mFeetype = FEE_TYPE_FEE;
//        1：成功；0：失败
        mAuthresult = AUTH_RST_FAIL;
//        获取失败
        mPlaytype = PLAY_TYPE_PLAY_FAIL;
//    终端QUA
        mQua = TvBaseHelper.getTvAppQUA(true);

        sendPlayAuthRequest();
    }

    public static boolean isPlayAuthOpen() {
        // True only when the license tag is "snm", ignoring case, and the "open" flag of
        // play_auth_cfg is 1, with 1 passed as the fallback.
        return "snm".equalsIgnoreCase(TvBaseHelper.getLicenseTag())
                && 1 == CommonCfgManager.getIntCommonCfgWithFlag("play_auth_cfg", "open", 1);
    }

    public static boolean isPlayAuthFree() {
        // The "auth_vod_free" flag, read with 1 as the fallback; it gates sends for free on-demand
        // videos in onEvent.
        return 1 == CommonCfgManager.getIntCommonCfgWithFlag("play_auth_cfg", "auth_vod_free", 1);
    }

    public static boolean isPlayAuthFee() {
        // The "auth_vod_fee" flag, read with 1 as the fallback; it gates sends for paid on-demand
        // videos in onEvent.
        return 1 == CommonCfgManager.getIntCommonCfgWithFlag("play_auth_cfg", "auth_vod_fee", 1);
    }

    public static boolean isDealPlayAuthRst() {
        // The "auth_rst_flg" flag, read with 1 as the fallback; handleResponse posts a stop event
        // only when it is 1.
        return 1 == CommonCfgManager.getIntCommonCfgWithFlag("play_auth_cfg", "auth_rst_flg", 1);
    }

    private static final String TV_PLAY_AUTH_FAIL = "998";//鉴权失败

}
