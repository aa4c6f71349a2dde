/*
 * Builds and sends one ad request through an AdView whose AdListener is supplied by the caller.
 * Results therefore go straight to that listener, not through this class. loadAd fills the request
 * from video and user info much like the loop ad does, but it passes type 4 and the index given by
 * the caller. It also records the request ID. The remaining methods forward to the same AdView.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class VideoMidAdCgiImpl
{
	private static final String FILE_NAME = "VideoMidAdTvNewImpl.java";
	private static final String TAG = "MediaPlayerMgr";
	private Context mCtx;
	private AdView mAdView;
	/**
	 * ID of the request sent by the last loadAd; null until loadAd has run.
	 */
	private String mRequestID;
	
	/**
	 * A null ctx falls back to the global application context; adListener receives every callback
	 * of the AdView.
	 */
	public VideoMidAdCgiImpl(Context ctx,AdListener adListener)
	{
		mCtx = ctx;
		if(null == mCtx)
		{
			mCtx = TencentVideo.getApplicationContext();
		}
    	mAdView = new AdView(mCtx);
    	mAdView.setAdListener(adListener);
	}
	
	/**
	 * videoInfo and userInfo must be non-null; index is sent through setZCIndex, and the mid-ad
	 * switch in the config decides the play mode.
	 */
	public void loadAd(int index, TVK_PlayerVideoInfo videoInfo, String curdtl, TVK_UserInfo userInfo)
	{
		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		
		//WARNING: cid 为vid会导致广告请求不到
	    if ((vid != null) && (vid.equals(cid)))
	    {
	      // Only the cid sent with the request is blanked; the config lookup below still uses
	      // videoInfo.getCid().
	      cid = "";
	    }
	    
		AdRequest adRequest = new AdRequest(vid, cid, 4);
		adRequest.setZCIndex(index);
		adRequest.setUin(userInfo.getUin());
		
		if (!TextUtils.isEmpty(userInfo.getAccessToken()))
	    {
	      String cookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken() + ";oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
	      if (!TextUtils.isEmpty(userInfo.getLoginCookie())) 
	      {
	        cookie = cookie + ";" + userInfo.getLoginCookie();
	      }
	      adRequest.setLoginCookie(cookie);
	    }
	    else
	    {
	      adRequest.setLoginCookie(userInfo.getLoginCookie());
	    }
		adRequest.setFmt(curdtl);
		adRequest.setMid(VideoAdUtils.getMid(mCtx));
		adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
	    adRequest.setPlatform(PlayerStrategy.getPlatform());
		adRequest.setGuid(TencentVideo.getStaGuid());
		Map<String,String> playInfo = videoInfo.getAdRequestParamMap();
		 
		// Adds the free-flow parameters only when the original upc is non-empty, the map exists
		// and the network is mobile; they are written into the map obtained from videoInfo, which
		// is created if it was null.
		if (!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && VcSystemInfo.isNetworkTypeMobile(mCtx))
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
		MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(videoInfo.getCid());
		// A disabled config still sends the request, in CONTROL mode, without the live or cache
		// flags.
		if ((!adConfig.use_ad) || (!adConfig.mid_ad_on))
	    {
	      adRequest.setPlayMode("CONTROL");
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
	        // Other play types are treated as cached when the proxy is on and the play manager has
	        // an offline record for this vid and definition.
	        adRequest.setCache(true);
	        adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, curdtl));
	      }
	    }
		
		// Anonymous users send 0, logged-in VIPs 2 and other logged-in users 1.
		if(TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie()))
	    {
	    	adRequest.setPu(0);
	    }
	    else 
	    {
	    	adRequest.setPu(userInfo.isVip() ? 2 : 1);
	    }
		mAdView.loadAd(adRequest);
		// Read after loadAd, so getRequestId returns the ID of this request.
		mRequestID = adRequest.getRequestId();
	}
	
	public void informAdSkipped(AdView.SkipCause skipCause)
	{
		if(null != mAdView)
		{
			mAdView.informAdSkipped(skipCause);
		}
	}
	
	/**
	 * Closes the AdView and clears the context but keeps the AdView reference, which the
	 * forwarding methods below go on using.
	 */
	public void release()
	{
		mAdView.close();
		mCtx = null;  
	}
	
	/**
	 * From here on each method forwards to the AdView with no state of its own; only
	 * informAdSkipped checks for a null view.
	 */
	public int getAdPlayedDuration()
	{
		return mAdView.getAdPlayedDuration();
	}
	
	public void informAdPrepared()
	{
		mAdView.informAdPrepared();
	}
	
	public int getVideoDuration()
	{
		return mAdView.getVideoDuration();
	}
	
	public boolean isWarnerVideo()
	{
		return mAdView.isWarnerVideo();
	}
	
	public void informAdFinished()
	{
		mAdView.informAdFinished();
	}
	
	public void setEnableClick(boolean enableClick)
	{
		mAdView.setEnableClick(enableClick);
	}
	public void triggerInstantUIStrategy(Map<String, Object> data)
	{
		mAdView.triggerInstantUIStrategy(data);
	}

	public String getRequestId() {
		
		return mRequestID;
	}

	public void informVideoPlayed() {
		mAdView.informVideoPlayed();
	}

	public void attachTo(ViewGroup parent)
	{
		mAdView.attachTo(parent);
	}

	public boolean onKeyEvent(KeyEvent event)
	{
		return mAdView.onKeyEvent(event);
	}
}
