/*
 * Maps the play-manager interface onto a download facade backed by a native P2P library. The
 * constructor keeps that facade only when the library is present, and most methods first call
 * isInitDownloadProxy, then forward to the facade inside a catch of Throwable, returning a fixed
 * fallback on failure. When the proxy is unavailable, or the caller asks for CDN play,
 * startOnlineOrOfflinePlay fetches video info over CGI instead and records the URL or error code
 * per request id in two concurrent maps. buildPlayURLMP4 and getPlayErrorCodeStr consult those
 * maps, and stopPlay clears them. A default listener set through setPlayListener backs every start
 * call given a null listener, and TVKDownloadProxy.isTv switches several methods onto separate TV
 * paths.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.TVKCGIVideoInfo;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKAdvDownloadListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPrepareListener;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKTimeCostReport;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKVideoInfoRequestCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKConfigStorage;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKCGIManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.TVKVinfoCacheManager;
import com.tencent.qqlive.downloadproxy.tvkp2pproxy.TVKDownloadFacade;
import com.tencent.qqlive.moduleupdate.manager.ModuleUpdateManager;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instance state: the facade reference fixed by the constructor, the default listener, the last
 * cookie and open-api values kept for change detection, and the two request-id maps used only by
 * CDN-direct plays.
 */
public class TVKPlayManagerImpl implements ITVKPlayManager
{
    /**
     * Log labels passed to TVKUtils.printTag by most methods here; a few log lines pass null and
     * "TVKPlayManager" instead.
     */
    private static final String TAG  = "downloadProxy";
    private static final String FILE_NAME  = "PlayManagerImp.java";

    /**
     * Stays null when the P2P library is absent, so isInitDownloadProxy returns false for the life
     * of this instance and every guarded method takes its fallback.
     */
    private ITVKDownloadFacade downloadFacade = null;
    /**
     * Default listener, used when a start call passes a null listener; it is assigned only in
     * setPlayListener, and only after the facade accepted the same listener.
     */
    private ITVKPlayListener mListener;

    /**
     * Starts as "", so the first non-empty cookie passed to setCookie counts as a change and
     * clears the charge video info.
     */
    private String mCookie = "";

    /**
     * Last open-api credentials; isOpenApiChanged compares the new openId and access token against
     * mOpenId and mAccessToken to decide whether charge video info must be cleared.
     */
    private String mOpenId = "";
    private String mAccessToken = "";
    private String mOauthConsumeKey = "";
    private String mPf = "";

    // 记录CDN请求回传的出错信息 Map< playID , ErrorCode> 和 当前播放url Map< playID, url>
    private ConcurrentHashMap< Integer, String > mCdnPlayErrorMap = new ConcurrentHashMap< Integer, String >();

    /**
     * Filled by the CDN request's OnSuccess callback, read by buildPlayURLMP4 ahead of the facade,
     * and emptied per id by stopPlay; as a ConcurrentHashMap it needs no external locking for
     * these puts, reads and removes.
     */
    private ConcurrentHashMap< Integer, String > mCdnPlayUrlMap = new ConcurrentHashMap< Integer, String >();

    /**
     * The facade is taken only when TVKDownloadProxy reports the P2P library present; otherwise
     * the failure is logged and downloadFacade stays null.
     */
    public TVKPlayManagerImpl()
    {
        if (TVKDownloadProxy.isP2PExist())
        {
            downloadFacade = TVKDownloadFacade.instance();
            
            // Initialises the shared download proxy at most once: if another instance or caller
            // already did so, this constructor just reuses it.
            if (!TVKDownloadProxy.isInit())
            {
                TVKDownloadProxy.initDownload();
            }
        }
        else
        {
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "so load failed");
        }
    }
    
    /**
     * Returns true only when all three hold: the facade exists, TVKDownloadProxy reports itself
     * initialised, and the facade reports a successful native init. The last two are re-queried on
     * each call, so a later init done elsewhere becomes visible without rebuilding this object.
     * Each false result also writes an error log line.
     */
    private boolean isInitDownloadProxy()
    {
        if (downloadFacade != null && TVKDownloadProxy.isInit())
        {
            if (downloadFacade != null)
            {
                if (!downloadFacade.isNativeInitSuccess())
                {
                    TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "downloadFacade native init failed!!!");
                    return false;
                }
            }
            
            return true;
        }
        
        TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "downloadFacade is null || "
                                                    + "TVKDownloadProxy not init");
        
        return false;
    }


    /**
     * Forwards the capacity unchanged; catching Throwable rather than Exception also covers
     * linkage errors such as UnsatisfiedLinkError, which the log text treats as a missing native
     * method.
     */
    @Override
    public void setPlayCapacity(int nCapacity)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.setPlayCapacity(nCapacity);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setPlayCapacity native method not found");
        }
    }


    /**
     * Picks one of three start paths: a CDN-direct CGI request when the proxy is unavailable or
     * "enableCdnPlay" is a key of the request map; a TV path that generates a play id and starts
     * by vid; and a default path that starts through startPlayEx_V5 and then startPlay. The
     * returned id is the request id or play id that the other per-play methods take. An
     * unauthorized proxy config raises a plain Exception; any Throwable inside the authorized
     * block yields -1.
     */
    @Override
    public int startOnlineOrOfflinePlay(Context context, int nCacheFormat, String vodPlayerType,
                                        String vid, String format, boolean bIsCharge,
                                        boolean bIsDrm, int nCacheState, ITVKPlayListener listener,
                                        Map<String, String> extraRequestParamMap, Map<String, String> extraCallbackParamMap)
                                            throws Exception
    {
        // request the play url from the CDN directly when the proxy is unavailable or CDN play is requested
        if (!isInitDownloadProxy() || 
                (extraRequestParamMap != null && 
                extraRequestParamMap.containsKey("enableCdnPlay")))
        {
            // A fresh request object per call; its returned request id is the key later used in
            // mCdnPlayUrlMap and mCdnPlayErrorMap.
            TVKVideoInfoRequest infoRequest = new TVKVideoInfoRequest();

            // Puts the current proxy cookie into the caller's callback map, overwriting any
            // "cookie" entry already there.
            if (extraCallbackParamMap != null)
            {
                extraCallbackParamMap.put("cookie",
                        TVKProxyConfig.getInstance().getCookie());
            }

            // The listener is fixed at start time, so a later setPlayListener does not redirect
            // the callbacks of a request already in flight.
            final ITVKPlayListener listener2 = (listener != null) ? listener : mListener; 
            // A cache format of 0 is sent as 3 and any other value is passed through; for example
            // 0 becomes 3 while 2 stays 2.
            int nReqeustID = infoRequest.startRequest(vid, format, 
                    (nCacheFormat == 0) ? 3 : nCacheFormat,
                            "", null, extraCallbackParamMap, 
                            new TVKVideoInfoRequestCallback()
                    {
                        // Copies the chosen listener into the anonymous callback so both callbacks
                        // report to the same listener.
                        private ITVKPlayListener listener = listener2;
                        @Override
                        public void OnFailure(int nRequestID, String errorCode,
                                int errorCodeType, String errorMsg)
                        {
                            // The error code is recorded before the listener runs, so a lookup
                            // made from inside onPlayInfoError already finds it.
                            mCdnPlayErrorMap.put(nRequestID, errorCode);
                            listener.onPlayInfoError(nRequestID, errorCode, errorMsg);
                        }

                        @Override
                        public void OnSuccess(int nRequestID,
                                TVKCGIVideoInfo cgiVideoInfo)
                        {
                            // The URL is recorded before the listener runs; from then on
                            // buildPlayURLMP4 returns it for this id without consulting the
                            // facade.
                            mCdnPlayUrlMap.put(nRequestID, cgiVideoInfo.getUrl());
                            listener.onPlayInfoSuccess(nRequestID, cgiVideoInfo);
                        }

                    }

                    );

            TVKUtils.printTag(FILE_NAME, 0, 4, TAG, 
                    "startPlay by cdn url!!! playID:" + nReqeustID + " vid:"
                    + vid + " format:" + format +
                    " dltype:" + nCacheFormat);

            return nReqeustID;
        }

        if (!isInitDownloadProxy())
        {
            return -1;
        }

        // The mere presence of the "xmlparse" key, whatever its value, turns the XML parser off on
        // the shared proxy config; nothing in this class turns it back on, so later plays are
        // affected too.
        if (extraRequestParamMap != null && extraRequestParamMap.containsKey("xmlparse"))
        {
            TVKProxyConfig.getInstance().setEnableXmlParser(false);
        }
        
        // Defaults for the TV path when the request map lacks or cannot parse a value: start time
        // 0, end time -1, empty sequence id and cache type 0.
        long lstartPlayTime = 0;
        long lendPlayTime = -1;
        String strSquenceId = "";
        int nCacheType = 0;
        // Guarantees a map for the get and put calls below; a caller-supplied map is written into
        // directly, for example with "play_request_param".
        if (null == extraRequestParamMap)
        {
            extraRequestParamMap = new HashMap<String, String>();
        }

        // Summary of the request, stored in the request map as its HashMap.toString() form (such
        // as {vid=abc, format=..., ...}) on the non-TV path; HashMap gives no fixed key order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
        params.put("vid", vid);
        params.put("format", format);
        params.put("ischarge", Boolean.toString(bIsCharge));
        params.put("dltype", Integer.toString(nCacheFormat));
        // The "isDrm" entry is added only when DRM is requested, so a non-DRM request simply lacks
        // the key.
        if (bIsDrm)
        {
            params.put("isDrm", Boolean.toString(bIsDrm));
        }
        params.put("cookie", TVKProxyConfig.getInstance().getCookie());
        // The hevclv value goes both into the request summary and to the facade as "last_hevclv"
        // user data through setUserData.
        if (extraCallbackParamMap != null && extraCallbackParamMap.containsKey("hevclv"))
        {
            params.put("hevclv", extraCallbackParamMap.get("hevclv"));
            
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("last_hevclv", extraCallbackParamMap.get("hevclv"));
            setUserData(map);
        }
        
        if (extraCallbackParamMap != null && extraCallbackParamMap.containsKey("drm"))
        {
            params.put("drm", extraCallbackParamMap.get("drm"));
        }
        
        // A non-empty "previd" overrides the caller's cache state with 2; for example a cache
        // state of 0 with previd "x" becomes 2, while previd "" leaves it at 0.
        if (extraCallbackParamMap != null && extraCallbackParamMap.containsKey("previd") && 
                !TextUtils.isEmpty(extraCallbackParamMap.get("previd")))
        {
            nCacheState = 2;
        }

        // The auth check gates both the TV and the default paths; when it fails, control goes to
        // the else branch and throws.
        if (TVKProxyConfig.getInstance().isAuthorized()) // Check auth info is vaild
        {
            TVKUtils.printTag(FILE_NAME, 68, 4, TAG,
                    "startPlay vid:" + vid + ", useCacheFlag:" + nCacheState);
            try
            {
                // TV path: values come from the request map, a play id is generated first, and the
                // play is started by vid with explicit start and end times.
                if(TVKDownloadProxy.isTv)
                {
                    if(null != extraRequestParamMap)
                    {
                        String start = extraRequestParamMap.get("play_start_time");
                        String end = extraRequestParamMap.get("play_end_time");
                        strSquenceId = extraRequestParamMap.get("play_sequence_id");
                        String strCacheType = extraRequestParamMap.get("tv_task_type");
                        // Each numeric field is parsed separately, and a parse failure leaves only
                        // that field at its default; for example start "abc" with end "5000" gives
                        // start 0 and end 5000.
                        if (!TextUtils.isEmpty(start))
                        {
                            try
                            {
                                lstartPlayTime = Long.parseLong(start);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(end))
                        {
                            try
                            {
                                lendPlayTime = Long.parseLong(end);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(strCacheType))
                        {
                            try
                            {
                                nCacheType = Integer.parseInt(strCacheType);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Copies these two request keys into the callback map so they travel with the
                    // CGI extension parameters registered below.
                    if (extraRequestParamMap.containsKey("toushe"))
                    {
                        extraCallbackParamMap.put("toushe", extraRequestParamMap.get("toushe"));
                    }
                    if (extraRequestParamMap.containsKey("from_platform"))
                    {
                        extraCallbackParamMap.put("from_platform", extraRequestParamMap.get("from_platform"));
                    }
                    // The id is generated before the start so that the listener and the CGI
                    // extension parameters are already registered under it when startPlayByVid
                    // runs.
                    int playID = downloadFacade.genPlayId(nCacheType);
                    try
                    {
                        if (listener != null)
                        {
                            downloadFacade.setPlayListener(playID, listener);
                        }
                        else
                        {
                            downloadFacade.setPlayListener(playID, mListener);
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    // CGI extension parameters are keyed by the play id as a decimal string, the
                    // same form stopPlay uses to cancel the CGI request.
                    TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(playID), extraCallbackParamMap);
                    // startPlayByVid's return value replaces playID, and that returned id is the
                    // one given the sequence id and returned to the caller.
                    playID = downloadFacade.startPlayByVid(playID, nCacheFormat, vid, format, bIsCharge, lstartPlayTime, lendPlayTime, nCacheType, nCacheState);

                    try
                    {
                        downloadFacade.setPlaySequenceId(playID, strSquenceId);
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    return playID;
                }
                // The second argument 0 is the fallback handed to TVKUtils.optInt for an absent or
                // unusable time string.
                int nStartTime = TVKUtils.optInt((String)extraRequestParamMap.get("play_start_time"), 0);
                int nEndTime = TVKUtils.optInt((String)extraRequestParamMap.get("play_end_time"), 0);
                String strHistroyVid = (String)extraRequestParamMap.get("play_history_vid");
                strSquenceId = (String)extraRequestParamMap.get("play_sequence_id");
                // Stores the request summary in the request map before the map is handed to
                // startPlayEx_V5.
                extraRequestParamMap.put("play_request_param", params.toString());
    
                if (!TextUtils.isEmpty(strHistroyVid))
                {
                    extraRequestParamMap.put("play_history_vid", strHistroyVid);
                }

                // The facade assigns the play id here. Extension parameters, listener, play time
                // and sequence id are then attached to it, all before startPlay below actually
                // begins playback.
                int nPlayID = downloadFacade.startPlayEx_V5(nCacheFormat, vodPlayerType, vid,
                        format, bIsCharge, bIsDrm, nCacheState, extraRequestParamMap);

                TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(nPlayID), extraCallbackParamMap);
                try
                {
                    if (listener != null)
                    {
                        downloadFacade.setPlayListener(nPlayID, listener);
                    }
                    else
                    {
                        downloadFacade.setPlayListener(nPlayID, mListener);
                    }
                    
                    downloadFacade.SetPlayTime(nPlayID, nStartTime, nEndTime);
                    
                    // A null sequence id is sent to the facade as "".
                    if (null == strSquenceId)
                    {
                        downloadFacade.setPlaySequenceId(nPlayID, "");
                    }
                    else
                    {
                        downloadFacade.setPlaySequenceId(nPlayID, strSquenceId);
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                // A false result from startPlay is only logged; the id is still returned, so the
                // caller learns of the failure through later error queries.
                if (!downloadFacade.startPlay(nPlayID))
                {
                    TVKUtils.printTag(FILE_NAME, 68, 4, TAG, "startPlay failed");
                }
                return nPlayID;
            }
            catch (Throwable e)
            {
                // Any Throwable from either authorized path is swallowed here, and the method
                // falls through to return -1.
                e.printStackTrace();
            }
        }
        else
        {
            // Thrown without a message when the proxy config reports no valid authorization.
            throw new Exception();
        }

        return -1;
    }
    
    @Override
    public int getDlnaUrl(Context context, ITVKPlayListener listener,int nCacheFormat, String vodPlayerType,
            String vid, String pubid, boolean bIsCharge, boolean bIsDrm, String drmData, Map<String, String> extraRequestParamMap)
    {
        return 0;
    }


    /**
     * Starts a play from an already-fetched vinfo string through startPlayEx_V6. The request map
     * must be non-null, because a null map throws inside the try and the method returns -1. Play
     * time and sequence id are applied to the returned id, and startPlay is not called here.
     */
    @Override
    public int startPlayByVinfo(Context context, int nCacheFormat,
            int nCacheState, String vodPlayerType, String vid, String format,
            ITVKPlayListener listener,
            Map<String, String> extraRequestParamMap, String vinfo)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
            if (listener != null)
            {
                downloadFacade.setPlayListener(nCacheFormat, listener);
            }
            else
            {
                downloadFacade.setPlayListener(nCacheFormat, mListener);
            }
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            params.put("vid", vid);
            params.put("format", format);
            params.put("dltype", Integer.toString(nCacheState));
            params.put("cookie", TVKProxyConfig.getInstance().getCookie());
            // Unlike startOnlineOrOfflinePlay, hevclv is read from the request map here, and it is
            // not forwarded as user data.
            if (extraRequestParamMap.containsKey("hevclv"))
            {
                params.put("hevclv", extraRequestParamMap.get("hevclv"));
            }

            extraRequestParamMap.put("play_request_param", params.toString());

            int nStartTime = TVKUtils.optInt((String)extraRequestParamMap.get("play_start_time"), 0);
            int nEndTime = TVKUtils.optInt((String)extraRequestParamMap.get("play_end_time"), 0);
            String strHistroyVid = (String)extraRequestParamMap.get("play_history_vid");
            String strSquenceId = (String)extraRequestParamMap.get("play_sequence_id");

            if (!TextUtils.isEmpty(strHistroyVid))
            {
                extraRequestParamMap.put("play_history_vid", strHistroyVid);
            }
            
            // The facade assigns the play id; play time and sequence id are then set on that id.
            int nPlayID = downloadFacade.startPlayEx_V6(nCacheFormat, nCacheState, vid, format,
                    false, extraRequestParamMap, vinfo);

            downloadFacade.SetPlayTime(nPlayID, nStartTime, nEndTime);
            
            // A null sequence id is sent as "".
            if (null == strSquenceId)
            {
                downloadFacade.setPlaySequenceId(nPlayID, "");
            }
            else
            {
                downloadFacade.setPlaySequenceId(nPlayID, strSquenceId);
            }
            
            return nPlayID;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The facade's return value serves both as the key for the listener registration and as the
     * method's result; -1 is returned when the proxy is unavailable or anything throws.
     */
    @Override
    public int startDownloadUrlByProxy(Context context, int nTvkPlayerType,
            int nPlayId, int nCacheState, String strVkey, String strPuin,
            ITVKPlayListener listener,
            Map<String, String> extraRequestParamMap)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
            int theFormat = downloadFacade.startDownloadUrlByProxy(nTvkPlayerType,
                    nPlayId, nCacheState, strVkey, strPuin);
            
            if (listener != null)
            {
                downloadFacade.setPlayListener(theFormat, listener);
            }
            else
            {
                downloadFacade.setPlayListener(theFormat, mListener);
            }

            return theFormat;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The facade answers with bytes that TVKUtils.byteArrayToString turns into the returned
     * string; null means the proxy is unavailable or the call failed.
     */
    @Override
    public String startAdvPlay(String vodTag)
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }

        try
        {
            byte[] res = downloadFacade.startPlayMutliPlay(vodTag);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "startAdvPlay native method not found");
        }
        return null;
    }

    /**
     * The CDN maps are emptied before the init check, so plays started over CDN are cleaned up
     * even when no proxy exists. With a proxy the order is: cancel the CGI request, stop the
     * facade play, drop its listener, then drop the cached video info for the id. A failure
     * part-way leaves the later steps undone.
     */
    @Override
    public void stopPlay(int playId)
    {
        if (mCdnPlayUrlMap.containsKey(playId))
        {
            mCdnPlayUrlMap.remove(playId);
        }
        if (mCdnPlayErrorMap.containsKey(playId))
        {
            mCdnPlayErrorMap.remove(playId);
        }

        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            TVKCGIManager.getInstance().stopCgiRequest(Integer.toString(playId));
            downloadFacade.stopPlay(playId);
            downloadFacade.removePlayListener(playId);
            TVKVinfoCacheManager.getInstance().removeCGIVideoInfo(String.valueOf(playId));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopPlay native method not found");
        }
    }

    /**
     * On TV the remaining advert time is pushed after prepareMP4, in a nested try, so its failure
     * is logged separately and never reported as a prepareMP4 failure.
     */
    @Override
    public void prepareMP4(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.prepareMP4(playId);
            try {
				if(TVKDownloadProxy.isTv)
				{
					downloadFacade.setCurAdvRemainTime();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}		
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "prepareMP4 native method not found");
        }
    }

    /**
     * A URL recorded by a CDN-direct request wins, and it is checked before the init check, so it
     * is returned even without a proxy; otherwise the facade builds the URL, and "" means
     * unavailable or failed.
     */
    @Override
    public String buildPlayURLMP4(int playId, boolean forceOnline)
    {
        if (mCdnPlayUrlMap.containsKey(playId))
        {
            return mCdnPlayUrlMap.get(playId);
        }

        if (!isInitDownloadProxy())
        {
            return "";
        }

        try
        {
            byte[] res = downloadFacade.buildPlayURLMP4(playId, forceOnline);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildPlayURLMP4 native method not found");
        }
        return "";
    }

    @Override
    public String[] buildPlayURLMP4Back(int playId)
    {
        return null;
    }

    /**
     * Returns "" on TV without calling the facade; elsewhere it logs the request and returns the
     * facade's URL, or "" if the call throws.
     */
    @Override
    public String buildCaptureImageURLMP4(int playId, boolean forceOnline)
    {
        if (!isInitDownloadProxy())
        {
            return "";
        }

        if(TVKDownloadProxy.isTv)
        {
        	return "";
        }
        else
        {
	        try
	        {
	        	TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "buildCaptureImageURLMP4:playID:"+playId
	        			+",forceOnline:"+forceOnline);
	            byte[] res = downloadFacade.buildCaptureImageURLMP4(playId,forceOnline);
	            return TVKUtils.byteArrayToString(res);
	        }
	        catch (Throwable e)
	        {
	            e.printStackTrace();
	            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "buildCaptureImageURLMP4 native method not found");
	        }
	        return "";
        }
    }

    /**
     * Returns 0 both when the proxy is unavailable and when the call throws.
     */
    @Override
    public int getErrorCode(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            return downloadFacade.getErrorCode(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getErrorCode native method not found");
        }
        return 0;
    }

    /**
     * false is returned when the proxy is unavailable or the facade call throws.
     */
    @Override
    public boolean isLocalVideo(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }

        try
        {
            return downloadFacade.isLocalVideo(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same fallback rule as isLocalVideo: false when unavailable or failing.
     */
    @Override
    public boolean isPermitForceOnline(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }

        try
        {
            return downloadFacade.isPermitForceOnline(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 0 is returned when the proxy is unavailable or the facade call throws.
     */
    @Override
    public long getCurrentOffset(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            return downloadFacade.getCurrentOffset(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same fallback as getCurrentOffset: 0 when unavailable or failing.
     */
    @Override
    public long getTotalOffset(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            return downloadFacade.getTotalOffset(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Forwarded only; the advert listener is not kept in this class.
     */
    @Override
    public void setAdvDownloadListener(ITVKAdvDownloadListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.setAdvDownloadListener(listener);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * mListener is updated only after the facade call succeeds, and not at all when the proxy is
     * unavailable, so the CDN-direct path then keeps falling back to the previous default
     * listener.
     */
    @Override
    public void setPlayListener(ITVKPlayListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.setPlayListener(listener);
            this.mListener = listener;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded only; this class keeps no reference to the prepare listener.
     */
    @Override
    public void setPrepareListener(ITVKPrepareListener listener)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.setPrepareListener(listener);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plain equals against the stored cookie; setCookie has already replaced null with "", so the
     * argument is never null here.
     */
    private boolean isCookieChanged(String newCookie)
    {
        return !mCookie.equals(newCookie);
    }

    /**
     * Computes the change flag before overwriting mCookie, then pushes the cookie to both the
     * facade and the proxy config. Charge video info is cleared only on a real change: "" to "a=1"
     * clears it, "a=1" again does not. mCookie is updated even if the facade call then throws, but
     * not at all when the proxy is unavailable.
     */
    @Override
    public void setCookie(String cookie)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        if (cookie == null)
        {
            cookie = "";
        }

        boolean bChanged = isCookieChanged(cookie);
        mCookie = cookie;

        try
        {
            downloadFacade.setCookie(cookie);
            TVKProxyConfig.getInstance().setCookie(cookie);
            if (bChanged)
            {
                downloadFacade.clearChargeVideoInfo();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setCookie native method not found");
        }
    }

    /**
     * Returns false when both openId and token match. Otherwise it returns true if the stored
     * openId is empty, the openId differs, or either token is empty, and false in the remaining
     * case. Example: stored ("u","t1") and new ("u","t2") give false, so nothing is cleared; new
     * ("v","t1") gives true. The key and pf arguments are not examined.
     */
    private boolean isOpenApiChanged(String oepid, String accesstoken, String key, String pf)
    {
        if (mOpenId.equals(oepid) && mAccessToken.equals(accesstoken))
        {
            return false;
        }
        else if (TextUtils.isEmpty(mOpenId)
                || !mOpenId.equals(oepid)
                || TextUtils.isEmpty(mAccessToken)
                || TextUtils.isEmpty(accesstoken))
        {
            return true;
        }
        return false;
    }

    /**
     * Null arguments become "" before logging and comparison. The log masks a non-empty access
     * token as "******" but prints the other values. The change flag is computed before the fields
     * are overwritten.
     */
    @Override
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        if (openId == null)
        {
            openId = "";
        }

        if (accessToken == null)
        {
            accessToken = "";
        }

        if (oauthConsumeKey == null)
        {
            oauthConsumeKey = "";
        }

        if (pf == null)
        {
            pf = "";
        }

        TVKUtils.printTag(FILE_NAME, 0, 4, TAG, "setOpenApi, openID: "
                    + openId + "accessToken: " + (TextUtils.isEmpty(accessToken) ? "" : "******")
                    + "key: " + oauthConsumeKey
                    + "pf: " + pf);

        boolean bChanged = isOpenApiChanged(openId, accessToken, oauthConsumeKey, pf);
        mOpenId = openId;
        mAccessToken = accessToken;
        mOauthConsumeKey = oauthConsumeKey;
        mPf = pf;

        try
        {
            downloadFacade.setOpenApi(openId, accessToken, oauthConsumeKey, pf);
            if (bChanged)
            {
                downloadFacade.clearChargeVideoInfo();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 0 is returned when the proxy is unavailable or the call throws.
     */
    @Override
    public int getDWType()
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            return downloadFacade.getDWType();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Queues the next vid. The cache format comes from TVKPlayerStrategy.getFirstTryFormatForVOD
     * rather than from the caller. The TV path uses a fixed cache type of 5 and a cache state of
     * 0. The other path wraps the request summary in a one-key string, giving
     * {"play_request_param":"{vid=abc, ...}"}, then starts the returned id. Both an unavailable
     * proxy and a failure return 0.
     */
    @Override
    public int setNextVid(Context context, String vid, String format, boolean bIsCharge,
            boolean bIsDrm, boolean isTrial, long lstartPlayTime, long lendPlayTime, Map<String, String> extraRequestParamMap)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        
        TVKUtils.printTag(null, 30, 4, "TVKPlayManager",
                                                    "TVKPlayManager setNextVid:" +vid + "," + format);

        try
        {
            TVKPlayerVideoInfo vi = new TVKPlayerVideoInfo(2, vid, "");
            int nCacheFormat = TVKPlayerStrategy.getFirstTryFormatForVOD(context, vi, format);
            int nPlayID = 0;
            if(TVKDownloadProxy.isTv)
            {
            	int nCacheType = 5;
            	nPlayID = downloadFacade.genPlayId(nCacheType);
                // On TV the extension parameters are registered under the generated id before
                // startPlayByVid, whose return value then replaces nPlayID.
                TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(nPlayID), extraRequestParamMap);
                nPlayID = downloadFacade.startPlayByVid(nPlayID, nCacheFormat, vid, format, bIsCharge, lstartPlayTime, lendPlayTime, nCacheType, 0);
            }
            else
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
                params.put("vid", vid);
                params.put("format", format);
                params.put("ischarge", Boolean.toString(bIsCharge));
                params.put("dltype", Integer.toString(nCacheFormat));
                params.put("cookie", TVKProxyConfig.getInstance().getCookie());
                if (extraRequestParamMap != null && extraRequestParamMap.containsKey("hevclv"))
                {
                    params.put("hevclv", extraRequestParamMap.get("hevclv"));
                }
                
                String umpStParam = String.format("{\"play_request_param\":\"%s\"}", params.toString());
                nPlayID = downloadFacade.setNextVid(nCacheFormat, vid, format, bIsCharge, bIsDrm, isTrial,
                        lstartPlayTime,lendPlayTime, umpStParam);
                // Off TV the parameters are registered under the id the facade returned, and then
                // startPlay is called on it.
                TVKCGIConfig.getInstance().setRequestExtParam(Integer.toString(nPlayID), extraRequestParamMap);
                downloadFacade.startPlay(nPlayID);
            }
            return nPlayID;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Like setNextVid, but the format is replaced by the definition from
     * TVKPlayerStrategy.getPlayerDef, and that definition is used both in the request summary and
     * in the facade call. It returns 0 when the proxy is unavailable and -1 when anything throws.
     */
    @Override
    public int setNextVidByVinfo(Context context, int playID, String vid,
            String format, boolean isVip, boolean isTrial, boolean isConfirm, long startpos, long endpos,
            Map<String, String> extraRequestParamMap, String vinfo)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            TVKPlayerVideoInfo vi = new TVKPlayerVideoInfo(2, vid, "");
            int nCacheFormat = TVKPlayerStrategy.getFirstTryFormatForVOD(context, vi, format);
            String definition = TVKPlayerStrategy.getPlayerDef(context, vi, format);
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("upc", TVKUserDataManager.getInstance().getUserDataUPC());
            params.put("vid", vid);
            params.put("format", definition);
            params.put("ischarge", Boolean.toString(isVip));
            params.put("dltype", Integer.toString(nCacheFormat));
            params.put("cookie", TVKProxyConfig.getInstance().getCookie());
            if (extraRequestParamMap != null && extraRequestParamMap.containsKey("hevclv"))
            {
                params.put("hevclv", extraRequestParamMap.get("hevclv"));
            }

            String umpStParam = String.format("{\"play_request_param\":\"%s\"}",
                    params.toString());
            
            return downloadFacade.setNextVidByVinfo(playID, nCacheFormat, vid, definition, isVip, isTrial, isConfirm,
                    startpos, endpos, umpStParam, vinfo);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }
        return -1;
    }

    /**
     * Forwards the error code to the facade only on TV; every path returns 0.
     */
    @Override
    public int setErrorCode(final int playID, int errorCode)
    {
    	try
        {
            if (TVKDownloadProxy.isTv)
            {
                downloadFacade.setPlayDataError(playID, errorCode);
            }
        }
    	catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }
    
    @Override
    public void exitSubProcess()
    {
       
    }

    /**
     * Returns 0 when the proxy is unavailable and -1 when the call throws; otherwise it returns
     * whatever the facade returns.
     */
    @Override
    public int startLivePlay(String url, String cookie, String reportUrl,
            int bitrate, String extraInfo)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            return downloadFacade.startLivePlay(url, cookie, reportUrl, bitrate,
                    extraInfo);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }

        return -1;
    }


    /**
     * Forwards the stop to the facade; unlike stopPlay, it touches neither the CDN maps nor the
     * CGI request.
     */
    @Override
    public void stopLivePlay(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.stopLivePlay(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "stopLivePlay native method not found");
        }
        return;
    }

    /**
     * Returns -1 both when the proxy is unavailable and on failure.
     */
    @Override
    public int setLiveLibraryPath(String path)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
            return downloadFacade.setLiveLibraryPath(path);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * The size travels as user data under "max_use_memory" and is converted to a String first,
     * whereas setIsVip and setUpcState put Integer values.
     */
    @Override
    public void setMaxUseMemory(int nMemorySize)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "set memorySize" + nMemorySize);
            Map<String, Object> userData = new HashMap<String, Object>();
            userData.put("max_use_memory", Integer.toString(nMemorySize));

            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Starts a play from a URL. The charge flag, guid and play time are then applied to the
     * caller's playID, not to the facade's return value, and that return value is what the caller
     * gets back. A Throwable yields -1 without being printed.
     */
    @Override
    public int StartPlayByUrl(int playID, int nCacheType, int nCacheFormat, String strURL,
            String strHash, int nDurationMs, boolean bIsCharge, String strGuid, int nStartTime,
            int nEndTime, String strOther) 
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
            int theFormat = downloadFacade.StartPlayByUrl(playID, nCacheType, nCacheFormat, strURL,
                    strHash, nDurationMs, strOther);
            downloadFacade.SetIsCharge(playID, bIsCharge);
            downloadFacade.SetGuid(playID, strGuid);
            downloadFacade.SetPlayTime(playID, nStartTime, nEndTime);
            return theFormat;
        }
        catch (Throwable e)
        {
            return -1;
        }
    }

    /**
     * Every call logs the data id, type and speed; -1 is returned when the proxy is unavailable or
     * the call throws.
     */
    @Override
    public int GetDownloadSpeed(int dataid, int type) 
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
        	int speed = downloadFacade.GetDownloadSpeed(dataid, type);
        	TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "GetDownloadSpeed dataid:"+dataid +",type:"+type+",speed:"+speed);
            return speed;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Forwarded only. This class's state (facade reference, listener, CDN maps) is kept, so later
     * calls go to the deinitialised facade unless isInitDownloadProxy then reports false.
     */
    @Override
    public void deinit()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.deinit();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "deinit native method not found");
        }
        return;
    }


	@Override
	public ITVKTimeCostReport getTimeCostReport(int playID) {
		return null;
	}

    /**
     * The common route into the facade's user data; startOnlineOrOfflinePlay also uses it to store
     * "last_hevclv".
     */
    @Override
    public void setUserData(Map<String, Object> userData)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        
        try
        {
            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUserData native method not found");
        }
        return;
    }

    /**
     * Sends the flag as Integer 1 or 0 under "qq_is_vip".
     */
    @Override
    public void setIsVip(boolean isVip)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            Map<String, Object> userData = new HashMap<String, Object>();
            if (isVip)
            {
                userData.put("qq_is_vip", 1);
            }
            else
            {
                userData.put("qq_is_vip", 0);
            }

            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setQQIsVip setUserData native method not found");
        }
        return;
    }


    /**
     * Read straight from TVKDownloadProxy without the init check, so it answers even when the
     * facade is missing.
     */
    @Override
    public int getCkeyVer()
    {
        return TVKDownloadProxy.getCkeyVer();
    }


    /**
     * null means the proxy is unavailable or the version query threw.
     */
    @Override
    public String getCurrentVersion()
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }

        try
        {
            return downloadFacade.getVersion();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "getCurrentVersion native method not found");
        }

        return null;
    }


    /**
     * The cache is cleared before the facade receives the event, so for those four codes it is
     * gone even if pushEvent then throws.
     */
    @Override
    public void pushEvent(int evt)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            // these events invalidate the cached video info
            if (evt == 2 || evt == 1
                    || evt == 9 
                    || evt == 10)
            {
                TVKVinfoCacheManager.getInstance().clearAllVinfo();
            }
            
            downloadFacade.pushEvent(evt);
           
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "pushEvent native method not found");
        }
    }


    /**
     * Sends code 13 straight to the facade; since 13 is not among the codes that clear the
     * video-info cache, this matches what pushEvent(13) would do.
     */
    @Override
    public void appToBack()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.pushEvent(13);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToBack pushEvent native method not found");
        }
    }


    /**
     * Sends code 14 directly; like 13, it leaves the video-info cache alone.
     */
    @Override
    public void appToFront()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.pushEvent(14);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "appToFront pushEvent native method not found");
        }
    }
    
    /**
     * Returns true only when the proxy is initialised and TVKDownloadProxy still reports the
     * library present.
     */
    @Override
    public boolean isExistP2P()
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }
        return TVKDownloadProxy.isP2PExist();
    }
    
    /**
     * On TV this always returns false. Elsewhere it builds a record id from vid and format, and an
     * empty id gives false. It returns true only for a record whose state is 3.
     */
    @Override
    public boolean isOfflineRecord(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }
        
        if(TVKDownloadProxy.isTv)
        {
        	return false;
        }
        
        try
        {
            String key = TVKUtils.makeRecordID(vid, format);
            
            if (TextUtils.isEmpty(key))
            {
                return false;
            }
            
            ITVKDownloadRecord record = downloadFacade.getRecord(key);
            
            if (record != null && record.getState() == 3)
            {
                return true;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns 0 for an unavailable proxy, an empty record id, a missing record or a failure;
     * otherwise it returns the record's duration.
     */
    @Override
    public int getRecordDuration(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        try
        {
            String key = TVKUtils.makeRecordID(vid, format);
            
            if (TextUtils.isEmpty(key))
            {
                return 0;
            }
            
            ITVKDownloadRecord record = downloadFacade.getRecord(key);
            
            if (record != null)
            {
                return record.getDuration();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Null or empty input is sent as "". Unlike the neighbouring setters, this call is not wrapped
     * in try/catch, so anything the facade throws reaches the caller.
     */
    @Override
    public void setUpc(String strUPC)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        
        Map<String, Object> userData = new HashMap<String, Object>();
        
        if (TextUtils.isEmpty(strUPC))
        {
            userData.put("carrier_pesudo_code", "");
        }
        else
        {
            userData.put("carrier_pesudo_code", strUPC);
        }
        downloadFacade.setUserData(userData);
    }
    
    /**
     * Sends the state as an Integer under "carrier_pesudo_state".
     */
    @Override
    public void setUpcState(int nUPCState)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            Map<String, Object> userData = new HashMap<String, Object>();

            userData.put("carrier_pesudo_state", nUPCState);
            downloadFacade.setUserData(userData);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            TVKUtils.printTag(FILE_NAME, 0, 6, TAG, "setUpcState setUserData native method not found");
        }
        return;
    }

    /**
     * This is the same facade call that setCookie and setOpenApi make on a detected change; here
     * it runs unconditionally and is logged.
     */
    @Override
    public void clearChargeVideoInfo()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        
        try
        {
        	TVKUtils.printTag(null, 30, 4, "TVKPlayManager", " clearChargeVideoInfo()");
            downloadFacade.clearChargeVideoInfo();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Forwarded only; failures are printed and ignored.
     */
    @Override
    public void setRemainTime(int playId, int ms)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.setRemainTime(playId, ms);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the proxy is unavailable or the call throws.
     */
    @Override
    public long getCurrentDuration(int playId)
    {
        if (!isInitDownloadProxy())
        {
            return -1;
        }

        try
        {
            return downloadFacade.getCurrentDuration(playId);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Passes -1 as the first argument to the facade's StartPlayByUrl and the current playId as the
     * second, then sets the charge flag and guid (taken from strPuin) on the returned id.
     * prepareMP4 then runs its own init check and error handling. It returns 0 when the proxy is
     * unavailable or anything throws.
     */
    @Override
    public int setNextVidByUrl(int playId, int cacheType,
            String strDefinition,  String strVkey, int nDURL, boolean bIsCharge, String strPuin, String strOther)
    {
        int nPlayID = 0;
        if (!isInitDownloadProxy())
        {
            return 0;
        }

        try
        {
            TVKUtils.printTag(null, 30, 4, "TVKPlayManager", "setNextVidByUrl:"+strDefinition + "," + strVkey
                                                                                + "," + strOther);
            nPlayID = downloadFacade.StartPlayByUrl(-1, playId, cacheType, strDefinition, strVkey,
                    nDURL, strOther);
            
            downloadFacade.SetIsCharge(nPlayID, bIsCharge);
            downloadFacade.SetGuid(nPlayID, strPuin);
            
            prepareMP4(nPlayID);
        }
        catch (Throwable e)
        {
            return 0;
        }
        return nPlayID;
    }

    /**
     * Takes no play id: the facade picks which play's CDN URL to report. null means unavailable or
     * failed.
     */
    @Override
    public String getCurrentPlayURL()
    {
        if (!isInitDownloadProxy())
        {
            return null;
        }

        try
        {
            byte[] res = downloadFacade.getCurrentPlayCDNURL();
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The per-data-id variant of getCurrentPlayURL, with the same null fallback.
     */
    @Override
    public String getCurrentPlayCDNURL(int nDataID)
    {
        if (!isInitDownloadProxy())
        {
             return null;
        }

        try
        {
            byte[] res = downloadFacade.getCurrentPlayCDNURLEx(nDataID);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Sends event code 11. Only this method and resumeDownloadOn3G are synchronized, so they
     * serialise with each other on this instance but not with any other method.
     */
    @Override
    public synchronized void pauseDownloadOn3G()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.pushEvent(11);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends event code 12 under the same instance lock as pauseDownloadOn3G.
     */
    @Override
    public synchronized void resumeDownloadOn3G()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.pushEvent(12);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Forwarded only; failures are printed and ignored.
     */
    @Override
    public void setPlayingState(int playID, int state)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        try
        {
            downloadFacade.setPlayingState(playID, state);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queries the facade with the info key and converts its byte answer to a string; "" means
     * unavailable or failed.
     */
    @Override
    public String getPlayInfo(int playID, String info) {
        if (!isInitDownloadProxy())
        {
            return "";
        }

        try
        {
            byte[] res = downloadFacade.getPlayInfo(playID, info);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * mCdnPlayErrorMap is consulted only when the proxy is unavailable, which is when CDN-direct
     * plays are the only kind. With an initialised proxy, the facade's string is returned for
     * every id, and a throw gives "".
     */
    @Override
    public String getPlayErrorCodeStr(int playID)
    {
        
        if (!isInitDownloadProxy())
        {
            if (mCdnPlayErrorMap.containsKey(playID))
            {
                return mCdnPlayErrorMap.get(playID);
            }

            return "";
        }
        
        try
        {
            byte[] res = downloadFacade.getPlayErrorCodeStr(playID);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            return "";
        }
    }
    
    /**
     * Returns 0 when the proxy is unavailable or the call throws, without logging.
     */
    @Override
    public int getAppCurrentSpeed()
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        
        try
        {
            return downloadFacade.getAppCurrentSpeed();
        }
        catch (Throwable e)
        {
            return 0;
        }
    }
    
    /**
     * Same silent 0 fallback as getAppCurrentSpeed.
     */
    @Override
    public int getPlayPropertyInfo(int playID, int infoType)
    {
        if (!isInitDownloadProxy())
        {
            return 0;
        }
        
        try
        {
            return downloadFacade.getPlayPropertyInfo(playID, infoType);
        }
        catch (Throwable e)
        {
            return 0;
        }
    }
    
    /**
     * Only the facade is told; failures are swallowed without printing or logging.
     */
    @Override
    public void stopAllPlay()
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            downloadFacade.stopAllPlay();
        }
        catch (Throwable e)
        {

        }
        return;
    }

    /**
     * A no-op on TV; elsewhere it forwards, and failures are swallowed silently.
     */
    @Override
    public void setPlayInfo(int playID, String key, String value)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }
        
        if (TVKDownloadProxy.isTv)
        {
            return;
        }

        try
        {
            downloadFacade.setPlayInfo(playID, key, value);
        }
        catch (Throwable e)
        {

        }
        return;
    }
    
    /**
     * Returns true for any existing record, whatever its state, unlike isOfflineRecord, which
     * needs state 3; an empty record id or a failure gives false.
     */
    @Override
    public boolean isCanDownloadAndPlay(String vid, String format)
    {
        if (!isInitDownloadProxy())
        {
            return false;
        }
        try
        {
            String key = TVKUtils.makeRecordID(vid, format);
            
            if (TextUtils.isEmpty(key))
            {
                return false;
            }
            
            ITVKDownloadRecord record = downloadFacade.getRecord(key);
            
            if (record != null)
            {
                return true;
            }
            
            return false;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Converts the facade's byte answer to a string; "" means unavailable or failed.
     */
    @Override
    public String getSubTitlePath(int playID, String subTitlePath)
    {
        if (!isInitDownloadProxy())
        {
            return "";
        }
        
        try
        {
            byte[] res = downloadFacade.getSubTitlePath(playID, subTitlePath);
            return TVKUtils.byteArrayToString(res);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A non-empty config is saved through TVKDownloadProxy and forwarded. A null or empty one
     * instead makes the stored config be loaded with the application context and forwarded if
     * non-empty. For example, setServerConfig("") after an earlier save re-applies the saved text.
     */
    @Override
    public void setServerConfig(String serverConfig)
    {
        if (!isInitDownloadProxy())
        {
            return;
        }

        try
        {
            if (!TextUtils.isEmpty(serverConfig))
            {
                TVKDownloadProxy.saveServerConfig(serverConfig);
                downloadFacade.setServerConfig(serverConfig);
            }
            else if (TVKTencentDownloadProxy.getApplicationContext() != null)
            {
                String content = TVKConfigStorage.getDownProxyConfig(TVKTencentDownloadProxy.
                                                                    getApplicationContext());
                if (!TextUtils.isEmpty(content))
                {
                    downloadFacade.setServerConfig(content);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setModuleUpdateP2PVersion(final String strVersion)
    {
        
    }
    
    /**
     * Runs without the init check, handing the config and the application context to
     * ModuleUpdateManager's config updater.
     */
    @Override
    public void setUpdateModuleServerConfig(final String config)
    {
        ModuleUpdateManager.getInstance().getConfigUpdater().updateServerConfig(config, TVKTencentDownloadProxy.getApplicationContext());
    }
}
