package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.ErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.SubVideo.SubVideoMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.tads.main.AdManager;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理 tvk 库和 tvplayer 播放外壳库
 * 该统一管理类主要实现如下功能
 * 1.把各个播放模块，配置，记录，状态保存，信息发送等统一起来管理
 */
public class TVMediaPlayerMgr {
    private long mTotalRxBytes = 0;
    private long mLastTotalRxBytesTime = 0;
    private long mLastNetSpeed = 0;
    private ErrorInfo mErrorInfo;
    private JSONObject mReportJson = null;  // 用于播放器上报
    private int mPlayerState = -1;
    private volatile boolean mIsSetListener = false;

    private Context mContext;
    private SubVideoMgr mSubVideoMgr;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TVK_IUrlMgr mTVKUrlMgr;
    private TVK_IMediaPlayer.OnAdCustonCommandListener mAdCustomCallBackListener = null;
    private TVMediaPlayerVideoInfo mTVMediaPlayerVideoInfo;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    /**
     * Returns a formatted download speed such as "1 MB/s". The player speed is tried first, then
     * TrafficStats. This call updates the sampling state, so it should be called at a steady
     * interval.
     */
    public String getNetWorkSpeed() {
        long downspeed = 0;
        if (mTVK_IMediaPlayer != null) {
            // The value is in KB/s, but the local fallback below gives bytes per second, and
            // formatFileSize treats both as bytes, so the unit of the returned string depends on
            // which source answered.
            downspeed = mTVK_IMediaPlayer.getDownloadSpeed(1);// KB/S
            if (downspeed > 0) {
                // Only a positive player reading updates the average; a zero or negative one falls
                // through to the system traffic counters.
                mLastNetSpeed = (mLastNetSpeed + downspeed) / 2;
            }
            TVCommonLog.d("TVMediaPlayerMgr", " getDownloadSpeed from p2p " + downspeed + "KB/s ");
        }
        if (downspeed <= 0) {
            // 获取当前系统时间
            long nowTime = System.currentTimeMillis();
            long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
            // A zero baseline means no sample has been taken yet; the first call only records the
            // baseline and reports 0, because a rate needs two samples.
            if (mTotalRxBytes == 0) {
                mTotalRxBytes = nowTotalRxBytes;
                mLastTotalRxBytesTime = nowTime;
                TVCommonLog.i("TVMediaPlayerMgr", "getDownloadSpeed from local: initial sample");
            } else {
                long interval = nowTime - mLastTotalRxBytesTime;
                if (interval > 0 ) {
                    // Bytes received since the last kept sample, scaled to bytes per second:
                    // 500000 bytes over 2000 ms gives 250000. If the interval is zero or negative,
                    // downspeed stays 0 and the averaged value below is used.
                    downspeed = (nowTotalRxBytes - mTotalRxBytes) * 1000 / interval;// means per second
                }
                // Running average that halves the weight of older samples: last 200 and current
                // 100 give 150. This runs even when the current sample is 0, so repeated zero
                // samples decay the value toward 0.
                mLastNetSpeed = (mLastNetSpeed + downspeed) / 2;
                if (downspeed == 0) {
                    // On a zero reading the baseline is kept, so the next call measures over the
                    // longer interval and not over a window in which nothing arrived.
                    downspeed = mLastNetSpeed;
                    TVCommonLog.i("TVMediaPlayerMgr", "getDownloadSpeed from local 0KB/s, use last speed ");
                } else {
                    mLastTotalRxBytesTime = nowTime;
                    mTotalRxBytes = nowTotalRxBytes;
                }
                TVCommonLog.d("TVMediaPlayerMgr", "getDownloadSpeed from local " + Formatter.formatFileSize(mContext, downspeed) + "/s");
            }
        }

        String str = Formatter.formatFileSize(mContext, downspeed);
        int index = str.indexOf(".");
        if ((-1 != index) && (index + 3 < str.length())) {
            // Drops the two characters after the decimal point, so "1.23 MB" becomes "1 MB";
            // strings with no dot or too few trailing characters are returned unchanged.
            str = str.substring(0, index) + str.substring(index + 3);
        }
        return str + "/s";
    }

    public void notifStateChange(String eventName, Object... object) {
        if (mTVMediaPlayerEventBus != null) {
            PlayerEvent playerEvent = EventFactory.creatEventProduct(eventName);
            TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange " + eventName + "  " + this);
            playerEvent.addSource(this);
            // A varargs call with no extra arguments gives an empty array, so only an explicit
            // null array reaches the else path.
            if (object != null) {
                for (Object obj : object) {
                    TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange object " + obj);
                    playerEvent.addSource(obj);
                }
            }
            if (mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    /**
     * When state is true the event is built with the extra argument 1; otherwise this behaves the
     * same as the public overload.
     */
    private void notifStateChange(boolean state, String eventName, Object... object) {
        if (mTVMediaPlayerEventBus != null) {
            PlayerEvent playerEvent = null;
            if (state) {
                playerEvent = EventFactory.creatEventProduct(eventName, 1);
            } else {
                playerEvent = EventFactory.creatEventProduct(eventName);
            }
            TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange " + eventName + "  " + this);
            playerEvent.addSource(this);
            if (object != null) {
                for (Object obj : object) {
                    TVCommonLog.d("TVMediaPlayerMgr", "notifStateChange object " + obj);
                    playerEvent.addSource(obj);
                }
            }
            if (mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    public TVMediaPlayerVideoInfo getTvMediaPlayerVideoInfo() {
        return mTVMediaPlayerVideoInfo;
    }

    /**
     * Replaces the video info and posts "videosUpdate" before sub-video data is requested, so
     * listeners see the new info first. Passing null clears the info and skips the request.
     */
    public synchronized void updateTvMediaPlayerVideoInfo(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo) {
        if (TVCommonLog.isDebug()) {
            if (tvMediaPlayerVideoInfo != null) {
                if (tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
                    TVCommonLog.i("TVMediaPlayerMgr","currentVideo:" + tvMediaPlayerVideoInfo.getCurrentVideo().vid + " title:" + tvMediaPlayerVideoInfo.getCurrentVideo().title);
                }else{
                    TVCommonLog.e("TVMediaPlayerMgr","currentVideo is empty");
                }

                if (tvMediaPlayerVideoInfo.getCurrentVideoCollection() != null) {
                    if (tvMediaPlayerVideoInfo.getCurrentVideoCollection().videos != null) {
                        for (Video vid : tvMediaPlayerVideoInfo.getCurrentVideoCollection().videos) {
                            TVCommonLog.e("TVMediaPlayerMgr", vid.vid + " | " + vid.title);
                        }
                    } else {
                        TVCommonLog.e("TVMediaPlayerMgr", "CurrentVideoCollection videos is empty");
                    }
                } else {
                    TVCommonLog.e("TVMediaPlayerMgr", "CurrentVideoCollection is empty");
                }
            }
        }

        TVCommonLog.i("TVMediaPlayerMgr","updateTvMediaPlayerVideoInfo old:"+mTVMediaPlayerVideoInfo+" new:"+tvMediaPlayerVideoInfo);
        mTVMediaPlayerVideoInfo = tvMediaPlayerVideoInfo;
        notifStateChange("videosUpdate");
        if (tvMediaPlayerVideoInfo != null && tvMediaPlayerVideoInfo.getCurrentVideo() != null) {
            //获取预览信息
            if(tvMediaPlayerVideoInfo.isLive()){//直播时，不预览信息
                TVCommonLog.i("TVMediaPlayerMgr","updateTvMediaPlayerVideoInfo requestSubVideosInfo isLive not request!");
            }else{
                // mSubVideoMgr must be set before this is called with a current video; only
                // non-live videos reach this request.
                mSubVideoMgr.requestSubVideosInfo(mSubVideoDataListener, tvMediaPlayerVideoInfo, tvMediaPlayerVideoInfo.getCurrentVideo());
            }
        }else{
            TVCommonLog.e("TVMediaPlayerMgr","mSubVideoMgr request fail,check CurrentVideo");
        }

    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * 清除事件响应
     */
    public void clearMediaPlayerListener() {
        // The pre-ad and ad-click listeners set in setMediaPlayerListener are not cleared here.
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.setOnErrorListener(null);
            mTVK_IMediaPlayer.setOnCompletionListener(null);

            mTVK_IMediaPlayer.setOnMidAdListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
            mTVK_IMediaPlayer.setOnVideoSizeChangedListener(null);
            mTVK_IMediaPlayer.setOnSeekCompleteListener(null);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
            mTVK_IMediaPlayer.setOnInfoListener(null);

            mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
            mTVK_IMediaPlayer.setOnPostrollAdListener(null);
            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(null);
            }
            mTVK_IMediaPlayer.setOnAdCustonCommandListener(null);
            // The service listener is held by FactoryManager, not by the player, so it has to be
            // removed separately.
            FactoryManager.removePlayManagerServiceListener(mPlayManagerServiceListener);
            mIsSetListener = false;
            TVCommonLog.i("TVMediaPlayerMgr", "clear all listener");
        } else {
            TVCommonLog.e("TVMediaPlayerMgr", "clearMediaPlayerListener fail,mTVK_IMediaPlayer is empty");
        }
    }

    /**
     * 重新设置回调
     */
    public void setMediaPlayerListener() {
        // mIsSetListener makes repeat calls no-ops until clearMediaPlayerListener resets it, so
        // listeners are registered only once.
        if (mTVK_IMediaPlayer != null && !mIsSetListener) {
            mTVK_IMediaPlayer.setOnErrorListener(mOnErrorListener);
            mTVK_IMediaPlayer.setOnCompletionListener(mOnCompletionListener);

            mTVK_IMediaPlayer.setOnMidAdListener(mViewOnMidAdListener);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(mOnVideoPreparingListener);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(mOnVideoPreparedListener);
            mTVK_IMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mTVK_IMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(mOnNetVideoInfoListener);
            mTVK_IMediaPlayer.setOnInfoListener(mOnInfoListener);

            mTVK_IMediaPlayer.setOnPreAdListener(mViewOnPreAdListener);
            mTVK_IMediaPlayer.setOnLogoPositonlistener(mLogoListener);
            mTVK_IMediaPlayer.setOnPostrollAdListener(mOnPostrollAdListener);
            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(mOnGetVideoPlayUrlListener);
            }
            mTVK_IMediaPlayer.setOnAdClickedListener(mOnAdClickedListener);
            mTVK_IMediaPlayer.setOnAdCustonCommandListener(mAdCustonCommandListener);
            FactoryManager.setPlayManagerServiceListener(mPlayManagerServiceListener);
            TVCommonLog.i("TVMediaPlayerMgr", "set all listener");
            mIsSetListener = true;
        } else {
            // This branch is also taken when listeners are already set, not only when the player
            // is null.
            TVCommonLog.e("TVMediaPlayerMgr", "setMediaPlayerListener fail,mTVK_IMediaPlayer is empty");
        }
    }


    private boolean skipThisDefinition(TVK_NetVideoInfo.DefnInfo defnInfo) {
        // Relies on a current player fragment being present; the fragment decides whether the
        // given definition is skipped.
        return MediaPlayerContextManager.getInstance().getCurrentPlayerFragment().skipDefinition(defnInfo.getmDefn());
    }

    /**
     * 修复播放器状态
     */
    private void fixPlayState() {
        TVCommonLog.i("TVMediaPlayerMgr", "mPlayerState:" + mPlayerState + " isPauseing:" + mTVK_IMediaPlayer.isPauseing() + " isPlaying:" + mTVK_IMediaPlayer.isPlaying());
        // State 3 is treated as paused and 2 as started. The player is pushed back to match
        // mPlayerState when the two disagree. mTVK_IMediaPlayer must not be null here.
        if (mPlayerState == 3 && !mTVK_IMediaPlayer.isPauseing()) {
            TVCommonLog.e("TVMediaPlayerMgr", "PAUSED state,but mTVK_IMediaPlayer state wrong");
            mTVK_IMediaPlayer.pause();
        } else if (mPlayerState == 2 && !mTVK_IMediaPlayer.isPlaying()) {
            TVCommonLog.e("TVMediaPlayerMgr", "STARTED state,but mTVK_IMediaPlayer state wrong");
            mTVK_IMediaPlayer.start();
        }
    }

    public void setOnAdCustomCallBackListener(TVK_IMediaPlayer.OnAdCustonCommandListener listener) {
        mAdCustomCallBackListener = listener;
    }

    public long getDuration() {
        return mTVK_IMediaPlayer == null ? 0 : mTVK_IMediaPlayer.getDuration();
    }

    public long getPlayedTime() {
        // A null player returns -1, unlike duration and position, which return 0.
        return mTVK_IMediaPlayer == null ? -1 : mTVK_IMediaPlayer.getPlayedTime();
    }

    public long getCurrentPostion() {
        return mTVK_IMediaPlayer == null ? 0 : mTVK_IMediaPlayer.getCurrentPostion();
    }

    private void onNetVideoInfoUhdDefReport() {
        String cid = "";
        String vid = "";
        if (mTVMediaPlayerVideoInfo != null) {
            if (mTVMediaPlayerVideoInfo.getCurrentVideoCollection() != null) {
                cid = mTVMediaPlayerVideoInfo.getCurrentVideoCollection().id;
            }
            if (mTVMediaPlayerVideoInfo.getCurrentVideo() != null) {
                vid = mTVMediaPlayerVideoInfo.getCurrentVideo().getId();
            }
        }
        StringBuilder ext = new StringBuilder();
        ext.append("pt=" + TvBaseHelper.getPt());
        ext.append("&channelid=" + TvBaseHelper.getChannelID());
        ext.append("&cid=" + cid);
        ext.append("&vid=" + vid);
        ext.append("&MD=" + TvBaseHelper.getModel());
        ext.append("&DV=" + TvBaseHelper.getDevice());
        ext.append("&BD=" + TvBaseHelper.getBoard());
        ext.append("&supportdef=" + AndroidNDKSyncHelper.isSupport4kDefinition());
        TVCommonLog.i("TVMediaPlayerMgr", "### onNetVideoInfoUhdDefReport: " + ext.toString());
        StatUtil.reportEagleEye(QQLiveApplication.getAppContext(), 3,"vodPlayer", 1019, 100, ext.toString());
    }

    /**
     * 播放广告时把按键交给播放器处理
     *
     * @param keyCode
     * @param event
     * @return 按键是否已被处理
     */
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        // The key event is passed to the player only while an ad is playing, according to the
        // player or the ad config; otherwise false is returned and the key is left unhandled.
        return mTVK_IMediaPlayer != null && (mTVK_IMediaPlayer.isPlayingAD() || AdManager.getAdConfig().isPlayingAd()) && mTVK_IMediaPlayer.onKeyEvent(event);
    }

    /**
     * 更新上报字符串
     *
     * @return 始终为 false
     */
    public boolean updateReportString(JSONObject object) {
        // The first non-null object is kept as the report object itself, not copied, so later
        // merges also change the caller's object. Later calls merge keys into it, and incoming
        // values overwrite existing ones.
        if (mReportJson == null) {
            TVCommonLog.i("TVMediaPlayerMgr", "updateReportString,update report string,all use incoming");
            mReportJson = object;
        } else if (object != null) {
            try {
                Iterator keyIter = object.keys();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object value = object.get(key);
                    TVCommonLog.i("TVMediaPlayerMgr", "updateReportString key:" + key + " value:" + value);
                    mReportJson.put(key, value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            TVCommonLog.i("TVMediaPlayerMgr", "updateReportString,jsonObject is null");
        }
        // Called even when mReportJson is still null.
        addMultiModeReportTo(mReportJson);
        if (null != mReportJson) {
            TVCommonLog.i("TVMediaPlayerMgr", "reportString all:" + mReportJson.toString());
        }
        return false;
    }

    /**
     * Returns "" only when no JSON object was built.
     */
    private String getReportString(JSONObject extraIncomingJson) {
        JSONObject json = getReportJsonObject(extraIncomingJson);
        if (json == null) {
            return "";
        } else {
            String jsonString = json.toString();
            // 字符串过长时去掉 player_path
            if (jsonString != null && jsonString.length() > 2048) {
                json.remove("player_path");
                jsonString = json.toString();
            }
            return jsonString;
        }

    }

    private Map<String, String> getReportLoginMap() {
        JSONObject jsonObject = TVUtils.getLoginCommonProperties(false);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        Map<String, String> map = null;
        try {
            //json转map
            map = TVMediaPlayerUtils.jsonToMap(jsonObject);
            // Login types are mapped to codes: "qq" to 1, "wx" to 2, "vu" to 0. Any other value is
            // left as it is.
            String identification = map.get("main_login");
            if (!TextUtils.isEmpty(identification)) {
                if (TextUtils.equals("qq", identification)) {
                    map.put("main_login", "1");
                    String kt_userid = map.get("kt_userid");
                    if (!TextUtils.isEmpty(kt_userid)) {
                        map.put("uin", kt_userid);
                        map.put("qq", kt_userid);
                    }
                } else if (TextUtils.equals("wx", identification)) {
                    map.put("main_login", "2");
                    String openid = map.get("openid");
                    if (!TextUtils.isEmpty(openid)) {
                        map.put("wx_openid", openid);
                    }
                } else if (TextUtils.equals("vu", identification)) {
                    map.put("main_login", "0");
                }
            }
        } catch (JSONException e) {
            String message = "getReportLoginMap fail:" + e.getMessage();
            TVCommonLog.e("TVMediaPlayerMgr", message);
        }
        // Returns null if the conversion throws, so callers must check for null.
        return map;
    }

    private JSONObject getReportJsonObject(JSONObject extraIncomingJson) {
        JSONObject jsonObject = TVUtils.getLoginCommonProperties();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            // These fixed fields are written first, so keys of the same name in extraIncomingJson
            // overwrite them.
            jsonObject.put("guid", TvBaseHelper.getGUID());
            jsonObject.put("qua", TvBaseHelper.getTvAppQUA(false));
            jsonObject.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            jsonObject.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            jsonObject.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());

        } catch (JSONException e) {
            TVCommonLog.e("TVMediaPlayerMgr", e.getMessage());
        }
        if (null != extraIncomingJson) {
            try {
                Iterator keyIter = extraIncomingJson.keys();
                while (keyIter.hasNext()) {
                    String key = (String) keyIter.next();
                    Object value = extraIncomingJson.get(key);
                    jsonObject.put(key, value);
                }

            } catch (JSONException e) {
                TVCommonLog.e("TVMediaPlayerMgr", "getReportString extraIncomingJson error: " + e.getMessage());
            }
        }
        TVCommonLog.i("TVMediaPlayerMgr", "reportString all:" + jsonObject.toString());
        return jsonObject;
    }

}
