/*
 * Requests a loop ad through an AdView and hands the result to a VideoLoopAdListener. loadAd
 * builds an AdRequest from the video and user info, moves the state to CGIING and sends it. The
 * AdView then calls back onReceiveAd or onFailed on this object, which is registered as its
 * AdListener. onReceiveAd works under the object's lock and drops replies that arrive in the NONE
 * or DONE state or after release. Otherwise dealReceivedAdItem sums the item durations, packs the
 * play URLs and reports them. Every outcome path ends in Reset, which marks the phase DONE, so
 * later replies are ignored until loadAd runs again.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环广告类
 */
public class VideoLoopAdImpl implements AdListener, IVideoLoopAdBase
{
  /**
   * Labels passed to QLogUtil for each log line; TAG is also used when logging exceptions.
   */
  private static final String FILE_NAME = "VideoPreAdImpl.java";
  private static final String TAG = "MediaPlayerMgr";
  
  /**
   * Request phases; this class itself only sets NONE (initially), CGIING (loadAd), RECEIVED_ADURL
   * (onReceiveAd) and DONE (Reset), and only NONE and DONE are checked to reject callbacks.
   */
  public enum AdState
  {
    AD_STATE_NONE,              //未请求广告
    AD_STATE_CGIING,           //CGI请求中
    AD_STATE_ADSELECT_RECEIVED, //已请求到广告, 但是还未异步处理url列表
    AD_STATE_ADSELECTING,      //正在进行readBufferStrategy处理广告的url列表, 还未返回
    AD_STATE_RECEIVED_ADURL,    //已经请求到广告, 并且获取到缓存策略的回调并且返回了广告url或大小, 可以开始播放片头广告
    AD_STATE_PREPARING,        //广告视频已经加入缓存播放队列, 但是底层还未回调OnDownloadPrepared,不可以开始播放广告
    AD_STATE_PREPARED,         //广告已经加入缓存播放队列, 底层已经返回OnDownloadPrepared回调
    AD_STATE_PLAYING,          //广告正在播放中
    AD_STATE_DONE               //当前广告阶段已完成
  }
  
  private Context mContext;
  private AdView mAdView;
  
  /**
   * Cleared on each loadAd and read only by reportPlayPosition.
   */
  private boolean mIsNeedContinuePlay = false;
  
  private TVK_UserInfo mUserInfo;
  /**
   * Sum of getDuration over the items of the last processed reply; read by getAdDuration and reset
   * to 0 by release.
   */
  private long mAllDuration = 0;
  /**
   * Built by VideoAdUtils.PackUrlForSinglePlay from the received items and passed to the listener
   * with mAllDuration.
   */
  private List<AdPlayUrlInfo> mPlayUrlList;
  private AdState mAdState = AdState.AD_STATE_NONE;
  
  private VideoLoopAdListener mVideoAdListener;
  private IVideoViewBase mDispView;
  
  /**
   * ctx must be non-null, because getApplicationContext is called on it; the AdView is built on
   * the Activity hosting the display view when one is found, else on the global application
   * context.
   */
  public VideoLoopAdImpl(Context ctx, IVideoViewBase videoView)
  {
    mContext = ctx.getApplicationContext();
    mDispView = videoView;
    
    Context context = null;
    if (null != mDispView)
    {
      context = Utils.getActivity((View)mDispView);
    }
    if (null == context)
    {
      context = TencentVideo.getApplicationContext();
    }
    
    mAdView = new AdView(context);
    mAdView.setAdListener(this);
  }
  
  /**
   * Starts a new request each call; videoInfo and userInfo must be non-null since their getters
   * are used without checks, and userInfo is kept for logging and the request fields below.
   */
  @Override
  //预加载广告, 通过CGI请求广告数据
  public void loadAd(TVK_PlayerVideoInfo videoInfo, String curdtl, TVK_UserInfo userInfo)
  {
    mUserInfo = userInfo;
    
    mIsNeedContinuePlay = false;
    
    String vid = videoInfo.getVid();
    String cid = videoInfo.getCid();
    
    //WARNING: cid 为vid会导致广告请求不到
    if ((vid != null) && (vid.equals(cid)))
    {
      cid = "";
    }
    
    // The config lookup uses the cid from videoInfo, not the possibly blanked cid that is sent
    // with the request.
    MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(videoInfo.getCid());
    QLogUtil.printTag(FILE_NAME
                            , 0
                            , 40
                            , TAG
                            , "loadLoopeAd, vid: " 
                                + vid 
                                + " cid: " 
                                + cid 
                                + ", uin: " 
                                + mUserInfo.getUin() 
                                + ", isVip: " 
                                + mUserInfo.isVip() 
                                + ", def: " 
                                + curdtl);
    
    // Set before the request is sent so that onReceiveAd, which rejects NONE and DONE, accepts the
    // reply.
    mAdState = AdState.AD_STATE_CGIING;
    
    //设置广告模块在播放过程中可能需要的最新的信息
    VideoAdUtils.setAdConfig(videoInfo);
    
    AdRequest adRequest = new AdRequest(vid, cid, 1);
    adRequest.setUin(mUserInfo.getUin());
    
    // With an access token the cookie is built from openid, access_token, oauth_consumer_key and
    // pf, with the login cookie appended after a ';' when present; without a token only the login
    // cookie is sent.
    if (!TextUtils.isEmpty(mUserInfo.getAccessToken()))
    {
      String cookie = "openid=" + mUserInfo.getOpenId() + ";access_token=" + mUserInfo.getAccessToken() + ";oauth_consumer_key=" + mUserInfo.getOauthConsumeKey() + ";pf=" + mUserInfo.getPf();
      if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) 
      {
        cookie = cookie + ";" + mUserInfo.getLoginCookie();
      }
      adRequest.setLoginCookie(cookie);
    }
    else
    {
      adRequest.setLoginCookie(mUserInfo.getLoginCookie());
    }
    adRequest.setFmt(curdtl);
    // release clears mContext, so a request made after release falls back to the application
    // context for getMid.
    if (mContext == null)
    {
      mContext = TencentVideo.getApplicationContext();
    }
    adRequest.setMid(VideoAdUtils.getMid(mContext));
    adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
    adRequest.setPlatform(PlayerStrategy.getPlatform());
    adRequest.setGuid(TencentVideo.getStaGuid());
    Map<String, String> playInfo = videoInfo.getAdRequestParamMap();
    
    // Free-flow parameters are merged only when the original upc is non-empty, the map exists and
    // the network is mobile; they go into the map returned by videoInfo (a new one if it was
    // null), replacing keys with the same names.
    if (!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && VcSystemInfo.isNetworkTypeMobile(mContext))
    {
      if (playInfo == null)
      {
        playInfo = new HashMap<String, String>();
      }
      playInfo.putAll(TencentVideo.mFreeNetFlowRequestMap);
    }
    
    adRequest.setRequestInfoMap(playInfo);
    adRequest.setAppInfoMap(videoInfo.getAdParamsMap());
    adRequest.setReportInfoMap(videoInfo.getAdReportInfoMap());
    
    // When loop ads or ads in general are off for this cid, the request is still sent, but in
    // CONTROL mode, and the live and cache flags are left unset.
    if ((!adConfig.loop_ad_on) || (!adConfig.use_ad))
    {
      adRequest.setPlayMode("CONTROL");
      QLogUtil.printTag(FILE_NAME
                              , 0
                              , 40
                              , TAG
                              , "loadpreAd, config closed");
    }
    else
    {
      adRequest.setPlayMode("NORMAL");
      
      // 1: 直播, 3/4: 缓存播放
      if (1 == videoInfo.getPlayType())
      {
        adRequest.setLive(1);
      }
      else if ((3 == videoInfo.getPlayType())
              || (4 == videoInfo.getPlayType()))
      {
        adRequest.setCache(true);
        
        if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue())
        {
          if (FactoryManager.getPlayManager() != null) {
            adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, curdtl));
          }
        }
      }
      else if (    (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue())
                    && (FactoryManager.getPlayManager() != null)
                    && (FactoryManager.getPlayManager().isOfflineRecord(videoInfo.getVid(), curdtl)))
      {
        // Any other play type is also sent as cached, with the recorded duration, when the proxy
        // is on and the play manager reports an offline record for this vid and definition.
        adRequest.setCache(true);
        adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, curdtl));
      }
    }
    
    // 0 when the user has neither a token nor a login cookie, else 2 for VIP and 1 otherwise; for
    // example, a logged-in non-VIP user sends 1.
    adRequest.setPu((TextUtils.isEmpty(mUserInfo.getAccessToken()) && TextUtils.isEmpty(mUserInfo.getLoginCookie())) ? 0 : (mUserInfo.isVip() ? 2 : 1));
    
    // release drops the AdView, so it is recreated here; Reset clears mDispView, so after a
    // finished request this usually falls back to the application context.
    if (mAdView == null)
    {
      Context ctx = null;
      if (mDispView != null)
      {
        ctx = Utils.getActivity((View) mDispView);
      }
      if (ctx == null)
      {
        ctx = TencentVideo.getApplicationContext();
      }
      
      mAdView = new AdView(ctx);
      mAdView.setAdListener(this);
    }
    
    mAdView.setAdListener(this);
    
    mAdView.loadAd(adRequest);
    
  }
  
  @Override
  public void setVideoAdListener(VideoLoopAdListener videoAdListener)
  {
    mVideoAdListener = videoAdListener;
  }
  
  /**
   * Runs under this object's lock, so a reply cannot interleave with another reply; exceptions are
   * logged and swallowed, leaving the state as it was when they were thrown.
   */
  @Override
  public void onReceiveAd(AdVideoItem[] aviArr, int adType)
  {
    synchronized(this)
    {
      try
      {
        //now screen activity maybe finished, adView is null
        if ((null == mAdView) || (mAdState == AdState.AD_STATE_DONE) || (mAdState == AdState.AD_STATE_NONE))
        {
          QLogUtil.printTag(FILE_NAME
                                  , 0
                                  , 40
                                  , TAG
                                  , "onReceiveAd state error, state: " 
                                      + mAdState);
          return;
        }
        
        QLogUtil.printTag(FILE_NAME
                                , 0
                                , 40
                                , TAG
                                , "onReceiveAd, type: " 
                                    + adType 
                                    + ", itmes: " 
                                    + ((null == aviArr) ? 0 : aviArr.length)
                                    + ", isWarner: "
                                    + mAdView.isWarnerVideo());
        // The listener is told first unless the state is ADSELECTING; this passes the current list
        // and total, before the new items are processed below.
        if ((null != mVideoAdListener) && (mAdState != AdState.AD_STATE_ADSELECTING))
        {
          mVideoAdListener.onReceivedAd(mPlayUrlList, mAllDuration);
        }
        
        // Short-lived: dealReceivedAdItem ends in Reset on every path, so the state becomes DONE
        // before this method returns.
        mAdState = AdState.AD_STATE_RECEIVED_ADURL;
        dealReceivedAdItem(aviArr);
      }
      catch (Exception e)
      {
        QLogUtil.e(TAG, e);
      }
    }
  }
  
  @Override
  public long getAdDuration()
  {
    return mAllDuration;
  }
  
  /**
   * A null array closes the AdView, reports the skip and raises error 999 with false; otherwise
   * the durations are summed (items of 15 and 30 give 45) and the packed URLs are reported.
   */
  private void dealReceivedAdItem(AdVideoItem[] aviArr)
  {
    if (null == aviArr)
    {
      QLogUtil.printTag(FILE_NAME
                              , 0
                              , 10
                              , TAG
                              , "dealReceivedAdItem, array is null");
      if (null != mAdView)
      {
        mAdView.close();
        mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
      }
      Reset();
      if (null != mVideoAdListener)
      {
        mVideoAdListener.onGetAdError(999, false);
      }
    }
    else
    {
      boolean isWarner = false;
      if (null != mAdView)
      {
        isWarner = mAdView.isWarnerVideo();
      }
      
      QLogUtil.printTag(FILE_NAME
                              , 0
                              , 40
                              , TAG
                              , "dealReceivedAdItem, itmes: " 
                                + aviArr.length 
                                + ", isWarner: " 
                                + isWarner);
      // Cleared first, so a second reply replaces the total instead of adding to it.
      mAllDuration = 0;
      for (int i = 0; i < aviArr.length; i++)
      {
        mAllDuration += aviArr[i].getDuration();
      }
      
      try
      {
        mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(aviArr);
        if (null != mVideoAdListener)
        {
          mVideoAdListener.onReceivedAd(mPlayUrlList, mAllDuration);
        }
        
        if (null != mAdView)
        {
          mAdView.informAdFinished();
        }
        // Marks the phase done after the AdView has been told the ad finished, so any later
        // onReceiveAd is dropped.
        Reset();
      }
      catch (Exception e)
      {
        // A packing failure is reported to the AdView as PLAY_FAILED and to the listener as error
        // 999 with false, then the phase is ended.
        QLogUtil.printTag(FILE_NAME
                                , 0
                                , 10
                                , TAG
                                , "dealReceivedAdItem, pack Exception");
        if (null != mAdView)
        {
          mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
        }
        if (null != mVideoAdListener)
        {
          mVideoAdListener.onGetAdError(999, false);
        }
        Reset();
      }
    }
  }
  
  /**
   * Reset runs before the listener is told, so the state is already DONE when it reacts; the
   * second argument is true only for error code 200.
   */
  @Override
  public void onFailed(ErrorCode errCode)
  {
    QLogUtil.printTag(FILE_NAME
                            , 0
                            , 10
                            , TAG
                            , "onFailed, errcode: " 
                                + errCode.getCode() 
                                + " msg: " 
                                + errCode.getMsg());
    Reset();
    int errorCode = errCode.getCode();

    if(null != mVideoAdListener)
    {
      mVideoAdListener.onGetAdError(errorCode
                                    , errorCode == 200);
    }
    
  }
  
  @Override
  public void onFullScreenClicked()
  {
    QLogUtil.printTag(FILE_NAME
                            , 0
                            , 40
                            , TAG
                            , "onFullScreenClicked");
  }
  
  @Override
  public void onResumeApplied()
  {
    
  }
  
  @Override
  public void onPauseApplied()
  {
    
  }
  
  @Override
  public void onWarnerTipClick()
  {
    
  }
  
  @Override
  public void onReceiveAdSelector(int d)
  {
    
  }
  
  /**
   * Returns 0 in every state.
   */
  @Override
  public int reportPlayPosition()
  {
    if ((mAdState != AdState.AD_STATE_DONE) && mIsNeedContinuePlay)
    {
    }
    
    return 0;
  }
  
  @Override
  public void onSeekAd(int curPos)
  {
    
  }
  
  @Override
  public void onForceSkipAd(boolean isForce)
  {
    
  }
  
  @Override
  public void onSkipAdClicked()
  {
    
  }
  
  /**
   * Ends the phase: detaches any ad download listener from the play manager, marks DONE so
   * callbacks are dropped, and forgets the display view, which affects how loadAd recreates the
   * AdView.
   */
  private void Reset()
  {
    if (FactoryManager.getPlayManager() != null)
    {
      FactoryManager.getPlayManager().setAdvDownloadListener(null);
    }
    
    mAdState = AdState.AD_STATE_DONE;
    mDispView = null;
  }
  
  @Override
  public void onReturnClicked()
  {
    
  }
  
  @Override
  public int getDevice()
  {
    return VcSystemInfo.getPlayerLevel();
  }
  
  /**
   * Unhooks this object from the AdView and drops it, so onReceiveAd rejects later replies. The
   * user info, URL list and state are kept, and a later loadAd builds a new AdView.
   */
  @Override
  public void release()
  {
    if (null != mAdView)
    {
      mAdView.setAdListener(null);
      mAdView = null;
    }
    
    mAllDuration = 0;
    mVideoAdListener = null;
    mContext = null;
  }
  
  /**
   * Ignored after release, when no AdView exists.
   */
  @Override
  public void setRealTimeStrategy(Map<String, Object> data)
  {
    if (mAdView != null)
    {
      mAdView.triggerInstantUIStrategy(data);
    }
  }
  
  @Override
  public void onVolumnChange(float volume) {
  }
  
  /**
   * Affects only requests built by later loadAd calls; newUserInfo must be non-null because it is
   * logged.
   */
  @Override
  public void updateUserInfo(TVK_UserInfo newUserInfo) {
    mUserInfo = newUserInfo;
    
    QLogUtil.printTag(FILE_NAME
                            , 0
                            , 40
                            , TAG
                            , "updateUserInfo, uin: " 
                                + newUserInfo.getUin()
                                + ", vip: "
                                + newUserInfo.isVip());
  }

  @Override
  public void onLandingViewClosed() {
    
  }

  @Override
  public void onLandingViewPresented() {
    
  }

  @Override
  public void onLandingViewWillPresent() {
    
  }
  
  @Override
  public void onIvbDestoryed() {
    
  }

  @Override
  public void onAdAttached(int attachedIndex) {
  }

  @Override
  public void onGetNextRequestInterval(int second) {
  }

  @Override
  public void onAdDetached(int attachedIndex) {
  }
  
  @Override
  public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) {
    
  }
  
  /**
   * Returns null when no listener has been set.
   */
  @Override
  public Object onCustomCommand(String key, Object value)
  {
    if (mVideoAdListener != null)
    {
      return mVideoAdListener.onCustomCommand(key, value);
    }
    
    return null;
  }
  
}
