/*
 * Fetches video playback information from the VOD service without downloading anything, and
 * exposes it through the play-manager interface. startOnlineOrOfflinePlay, setNextVid and
 * getDlnaUrl each take a new play ID from a shared counter. The first two may answer from
 * LocalCache; otherwise a VodService request is made, and its callback stores the VideoInfo in
 * mVideoInfoMap under that ID, optionally writes it to the cache and forwards it to the play
 * listener. The URL, error-code and timecost getters later read mVideoInfoMap by play ID, or by
 * mCurrentPlayId together with the mCurrentUrl and mFirstClipUrl fields. The cookie, VIP flag and
 * open-API fields are read when a request is built, so they must be set before the start call;
 * stopPlay resets the VIP flag.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloadFacadeOnlyGetUrl implements IPlayManager
{
    private static final int INTERNAL_MSG_FAIL = 1;

    private static final int INTERRAL_MSG_SUCCEED = 2;

    /**
     * Static, so every instance in the process draws from one sequence: the first request gets
     * 20000 and each start, preload or DLNA call takes the next value, even when it is answered
     * from cache.
     */
    private static int mPlayerIDBase = 20000;

    private Context mContext;

    private IPlayListener mPlayListener;

    private VideoInfoCallBack videoInfoCallBack;

    /**
     * Written only by instance(); nothing else in this class reads it.
     */
    private DownloadFacadeOnlyGetUrl mInstance;

    /**
     * The ID of the most recent start, preload or DLNA request. getCurrentPlayURL and
     * getCurrentPlayCDNURL look up the VideoInfo under this ID rather than under a caller-supplied
     * one.
     */
    private int mCurrentPlayId = 0;

    private String mVid;

    private String mDef;

    private boolean mIsVip = false;

    private static final String FILE_NAME = "DownloadFacadeOnlyGetUrl.java";

    private static final String TAG = "MediaPlayerMgr";

    /**
     * Last play URL taken by buildPlayURLMP4. It is the final fallback of the current-URL getters
     * and keeps its value across plays until buildPlayURLMP4 finds another entry.
     */
    private String mCurrentUrl = "";

    /**
     * First clip URL of the current video. The URL getters prefer it over mCurrentUrl, and only
     * startOnlineOrOfflinePlay resets it to empty.
     */
    private String mFirstClipUrl = "";

    private String mOpenId = "";

    private String mPf = "";

    private String mAccessToken = "";

    private String mOauthConsumerKey = "";

    private String mCookie = "";

    /**
     * Either "hevclv" or empty, set from the stat map of the last start; it becomes the last part
     * of the cache key.
     */
    private String mHevc = "";

    /**
     * False when the last start's stat map held "previd". If a start passes a null stat map, this
     * and mHevc keep their values from the previous start.
     */
    private boolean mIsUseCache = true;

    /**
     * CGI codes recorded by failure callbacks, by play ID. SparseIntArray.get returns 0 for an ID
     * with no recorded failure.
     */
    private SparseIntArray mErrorCodeMap = new SparseIntArray();

    /**
     * VideoInfo results by play ID, filled by cache hits and by the start and DLNA callbacks.
     * Preload results from setNextVid are not stored here.
     */
    private SparseArray<VideoInfo> mVideoInfoMap = new SparseArray<VideoInfo>();

    public DownloadFacadeOnlyGetUrl()
    {
        super();
    }

    /**
     * Each call creates and stores a new object, so callers sharing this method do not share one
     * manager.
     */
    public synchronized DownloadFacadeOnlyGetUrl instance()
    {
        mInstance = new DownloadFacadeOnlyGetUrl();
        return mInstance;
    }

    @Override
    public String buildPlayURLMP4(int playId, boolean isLoopPlay)
    {
        // On a hit this refreshes mCurrentUrl and, as a side effect, records the first clip URL so
        // the current-URL getters prefer it. A null or empty clip array leaves mFirstClipUrl as it
        // was.
        VideoInfo info = mVideoInfoMap.get(playId);
        if (info != null)
        {
            mCurrentUrl = info.getPlayUrl();

            try
            {
                if (info.getClipUrl() != null && info.getClipUrl().length > 0)
                {
                    mFirstClipUrl = info.getClipUrl()[0];
                }
            }
            catch (Exception e)
            {

            }

            return mCurrentUrl;
        }

        // On a miss the previous mCurrentUrl is returned, which may belong to an earlier play or
        // be "" if none was built yet.
        return mCurrentUrl;
    }

    @Override
    public void prepareMP4(int vid)
    {
    }

    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener)
    {

    }

    @Override
    public String buildCaptureImageURLMP4(int vid, boolean isLocking)
    {
        return null;
    }

    @Override
    public String[] buildPlayURLMP4Back(int vid)
    {
        // Null when no result, success or failure, has been stored for this ID.
        VideoInfo info = mVideoInfoMap.get(vid);
        if (info != null)
        {
            return info.getBackPlayUrl();
        }

        return null;
    }

    @Override
    public int getErrorCode(int playId)
    {
        // Returns the CGI code stored by onFailure, or 0 when the ID never failed or is unknown.
        return mErrorCodeMap.get(playId);
    }

    @Override
    public void setPlayListener(IPlayListener listener)
    {
        mPlayListener = listener;
    }

    @Override
    public ITimecostReport getTimecostReport(int playerId)
    {
        VideoInfo info = mVideoInfoMap.get(playerId);
        if (info != null)
        {
            // A new report wrapping the stored VideoInfo is built on each call; null when the ID
            // has no entry.
            return new TimecostReport(info);
        }
        return null;
    }

    @Override
    public void setPrepareListener(IPrepareListener listener)
    {
    }

    @Override
    public void setCookie(String Cookie)
    {
        this.mCookie = Cookie;}

    /**
     * Hashes "Vod_" + vid + "_" + definition + "_" + [MD5 of cookie + "_"] + device IP + "_" +
     * hevc. The cookie part is included only when a cookie is set and mIsVip is true, so VIP
     * results are kept apart per login. Example for a non-VIP call with vid "abc", definition
     * "shd" and hevc "": MD5 of "Vod_abc_shd_" + IP + "_". Because the IP is part of the key, a
     * change of network makes earlier entries miss.
     */
    private String getCacheKey(String vid, String definition, String hevc)
    {
        if (!TextUtils.isEmpty(this.mCookie) && mIsVip)
        {
            return Utils.getMd5("Vod_" + vid + "_" + definition + "_" + Utils.getMd5(this.mCookie)
                    + "_" + VcSystemInfo.getIP(mContext) + "_" + hevc);
        } else
        {
            return Utils.getMd5("Vod_" + vid + "_" + definition + "_" + VcSystemInfo.getIP(mContext) + "_" + hevc);
        }
    }

    @Override
    public int startOnlineOrOfflinePlay(Context context, int formatId, String userId, String vid,
            String definition, boolean wangKaFlag, boolean drmFlag, int channelrId,
            IPlayListener playListener, Map<String, String> extParamsMap,
            Map<String, String> statInfoMap)
    {
        // Without a global application context, -1 is returned before an ID is taken, so the
        // counter does not advance.
        if (TencentVideo.getApplicationContext() == null)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10
                    , TAG, " TencentVideo getapplication is null return! ");

            return -1;
        }
        // The ID is taken first so the cache-hit path and the network path return the same value.
        mCurrentPlayId = mPlayerIDBase++;
        if (context == null)
        {
            context = TencentVideo.getApplicationContext();
        }
        // 保存监听器、设置context
        mPlayListener = playListener;
        mContext = context;

        // 赋值给成员变量，用于缓存
        mVid = vid;
        mDef = definition;
        mFirstClipUrl = "";

        // Both flags are recomputed only when a stat map is given.
        if (statInfoMap != null)
        {
            if (statInfoMap.containsKey("hevclv"))
            {
                mHevc = "hevclv";
            } else
            {
                mHevc = "";
            }

            if (statInfoMap.containsKey("previd"))
            {
                mIsUseCache = false;
            } else
            {
                mIsUseCache = true;
            }
        }

        // 处理cache，如果有缓存，直接走
        if (MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.getValue() && mIsUseCache)
        {
            // The cache is consulted only when the config switch is on and this start was not
            // marked with "previd".
            LocalCache cache = LocalCache.get(mContext);
            try
            {
                VideoInfo videoInfo = (VideoInfo) cache
                        .getAsObject(getCacheKey(vid, definition, mHevc));
                if (videoInfo != null)
                {
                    // 判断是否可以使用
                    if ((!videoInfo.getPlayUrl().contains("<?xml") || PlayerStrategy
                            .isSelfPlayerAvailable(mContext))
                            && (videoInfo.getPlayUrl().contains("<?xml") || !PlayerStrategy
                            .isSelfPlayerAvailable(mContext)))
                    {
                        QLogUtil.printTag(FILE_NAME, 0, 40,
                                TAG, "startOnlineOrOfflinePlay, have local cache, return ");
                        mVideoInfoMap.put(mCurrentPlayId, videoInfo);
                        // The cached result is delivered after 10 ms on the scheduler thread, so
                        // the caller gets the play ID back before the listener fires. The runnable
                        // reports the ID captured here, so a new start within that window does
                        // not change which ID is reported.
                        final int cachedPlayId = mCurrentPlayId;
                        ThreadUtil.getScheduledExecutorServiceInstance().schedule(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mPlayListener != null)
                                {
                                    mPlayListener.onPlayInfoData(cachedPlayId, mVideoInfoMap.get(cachedPlayId), null);
                                }
                            }
                        }, 10, TimeUnit.MILLISECONDS);
                        return mCurrentPlayId;
                    } else
                    {
                        QLogUtil.printTag(FILE_NAME, 0, 40,
                                TAG, "startOnlineOrOfflinePlay, have local cache, but cannot use");
                    }
                }
            } catch (Throwable e)
            {
                // Any failure while reading or casting the cached object is logged, and the method
                // falls through to a network request.
                QLogUtil.e(TAG, e);
            }
        }

        final String cacheHevc = mHevc;
        // Stored in a field so that stopPlay can cancel it. A later start replaces the field, so
        // stopPlay can then cancel only the newest start's callback.
        videoInfoCallBack = new VideoInfoCallBack()
        {
            @Override
            public void onSuccess(int playId, final VideoInfo videoInfo)
            {
                // The result is stored before the listener runs, so listener code can already call
                // buildPlayURLMP4 or the error getters for this ID.
                mVideoInfoMap.put(playId, videoInfo);

                // 保存Cache
                if (MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.getValue() && mIsUseCache)
                {
                    try
                    {
                        // The key is built from the vid, definition and hevc marker of this
                        // request, so a later start or setNextVid does not change it.
                        LocalCache.get(mContext).put(
                                getCacheKey(vid, definition, cacheHevc),
                                videoInfo, MediaPlayerConfigBak.PlayerConfig.cgi_cache_save_time_for_vod.getValue());
                    } catch (Throwable e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }

                QLogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "onSuccess, save cache: "
                                + vid + ",def: " + definition + ", playID: " + playId);

                // With a network-utils listener and the JCE switch on, the listener receives the
                // JCE response object; otherwise it receives the XML string.
                if (TencentVideo.getNetworkUtilsListener() != null && MediaPlayerConfigBak.PlayerConfig.is_use_jce.getValue())
                {
                    if (mPlayListener != null)
                    {
                        mPlayListener.onPlayInfoData(playId, videoInfo.getJceresponse(), null);
                    }
                } else
                {
                    if (mPlayListener != null)
                    {
                        mPlayListener.onPlayInfoData(playId, videoInfo.getXml(), null);
                    }
                }

                // stop avoid vconline callback again
                stopPlay(playId);
            }

            @Override
            public void onFailure(int playId, int errCode, VideoInfo videoInfo)
            {
                // The failed VideoInfo is kept so that getErrorCode and getPlayErrorCodeStr can
                // report its codes later.
                if (videoInfo != null)
                {
                    // 缓存数据,用于走新的错误码tom映射
                    mVideoInfoMap.put(playId, videoInfo);
                    // 增加保存cgi的错误码到map中
                    mErrorCodeMap.put(playId, videoInfo.getCgiCode());
                    QLogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "getUrlCallBack, onFailure: " + videoInfo.getErrMsg());
                }

                if (TencentVideo.getNetworkUtilsListener() != null && MediaPlayerConfigBak.PlayerConfig.is_use_jce.getValue())
                {
                    if (mPlayListener != null)
                    {
                        // 使用新的错误码tom
                        String errorFormat = "111";
                        String catagory = "1403000";
                        // Example: errCode 101 gives "111;1403000.101".
                        String errorCode = errorFormat + ";" + catagory + "." + String.valueOf(errCode);

                        mPlayListener.onPlayInfoError(playId, errorCode, null);
                    }
                } else
                {
                    if (mPlayListener != null)
                    {
                        // The failure may come without a VideoInfo, in which case the listener
                        // gets a null XML.
                        String xml = videoInfo != null ? videoInfo.getXml() : null;

                        mPlayListener.onPlayInfoError(playId, Integer.toString(errCode), xml);
                    }
                }

                // stop avoid vconline callback again
                stopPlay(playId);
            }

        };
        VodRequestParas vodRequestParas;
        // Open-API credentials are attached only when an access token has been set. Target type 0
        // is used here and in setNextVid, and 1 in getDlnaUrl.
        if (!TextUtils.isEmpty(mAccessToken))
        {
            VodRequestParas.OpenApiParam openApiFlow = new VodRequestParas.OpenApiParam(mOpenId,
                    mAccessToken, mOauthConsumerKey, mPf);
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid)
                    .dlType(formatId).format(definition).isCharge(wangKaFlag).loginCookie(mCookie)
                    .isDrm(drmFlag).openApi(openApiFlow).extraParamsMap(statInfoMap)
                    .requestUrlTargetType(0).build();
        } else
        {
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid).dlType(formatId)
                    .format(definition).isCharge(wangKaFlag).loginCookie(mCookie).isDrm(drmFlag)
                    .extraParamsMap(statInfoMap).requestUrlTargetType(0).build();
        }
        // The service passes mCurrentPlayId back as playId to the callback, which is how results
        // land under the ID returned below.
        VodService.getInstance().getVideoInfo(mCurrentPlayId, vodRequestParas, videoInfoCallBack);

        // The ID is returned at once; the result arrives later through the callback.
        return mCurrentPlayId;
    }

    @Override
    public void setOpenApi(String accessToken, String openId, String oauthConsumerKey, String pf)
    {
        mOpenId = accessToken;
        mAccessToken = openId;
        mOauthConsumerKey = oauthConsumerKey;
        mPf = pf;
    }

    @Override
    public int getDWType()
    {
        return 3;
    }

    @Override
    public int setNextVid(Context context, String vid, String definition, boolean wangKaFlag,
            boolean drmFlag, boolean isPreLoad, long defaultDLnum, long defaultReDLnum,
            Map<String, String> extParamsMap, Map<String, String> statInfoMap)
    {
        if (TencentVideo.getApplicationContext() == null)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, " TencentVideo getapplication is null return! ");

            return -1;
        }
        // setNextVid also advances mCurrentPlayId, mContext, mVid and mDef. This redirects
        // getCurrentPlayURL to the preloaded video, but a pending cache write from a running
        // start keeps its own key.
        mCurrentPlayId = mPlayerIDBase++;
        mContext = context;
        mVid = vid;
        mDef = definition;
        // Player type and definition are resolved through PlayerStrategy from the vid and the
        // caller's definition, and these resolved values, not the caller's, go into the cache
        // lookup and the request.
        TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo(2, vid, "");
        int playerType = PlayerStrategy.getFirstTryFormatForVOD(mContext, playerVideoInfo, definition);
        String playerDef = PlayerStrategy.getPlayerDef(mContext, playerVideoInfo, definition);
        // 处理cache，如果有缓存，直接走
        if (MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.getValue())
        {
            LocalCache cache = LocalCache.get(mContext);
            try
            {
                VideoInfo videoInfo;
                // The lookup key is the plain string "Vod_" + vid + "_" + resolved definition +
                // "_" + [cookie MD5 + "_"] + IP, not hashed and with no hevc part.
                if (!TextUtils.isEmpty(mCookie) && mIsVip)
                {
                    videoInfo = (VideoInfo) cache.getAsObject("Vod_" + vid + "_" + playerDef
                            + "_" + Utils.getMd5(mCookie) + "_" + VcSystemInfo.getIP(mContext));

                } else
                {
                    videoInfo = (VideoInfo) cache.getAsObject("Vod_" + vid + "_" + playerDef + "_"
                            + VcSystemInfo.getIP(mContext));

                }
                if (videoInfo != null)
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "setNextVid, have local cache, need not preload");
                    // 判断是否可以使用
                    if ((!videoInfo.getPlayUrl().contains("<?xml") || PlayerStrategy
                            .isSelfPlayerAvailable(mContext))
                            && (videoInfo.getPlayUrl().contains("<?xml") || !PlayerStrategy
                            .isSelfPlayerAvailable(mContext)))
                    {
                        // A usable cached entry ends the preload with no request and no listener
                        // callback; the new ID is still returned.
                        return mCurrentPlayId;
                    }
                }
            } catch (Throwable e)
            {
                QLogUtil.e(TAG, e);
            }
        }

        final VideoInfoCallBack videoInfoCallBack = new VideoInfoCallBack()
        {
            @Override
            public void onSuccess(int playId, VideoInfo videoInfo)
            {
                // A null result is only logged; the listener is not called.
                if (videoInfo == null)
                {
                    QLogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "preload onSuccess, videoInfo is null: "
                                    + mVid + ",def: " + mDef + ", playID: " + playId);
                    return;
                }
                // 保存Cache
                if (MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.getValue())
                {
                    try
                    {
                        LocalCache cache = LocalCache.get(mContext);
                        // The key is built from mVid and mDef as they are when the response
                        // arrives, so another setNextVid or start before then changes where this
                        // entry is saved.
                        if (!TextUtils.isEmpty(mCookie) && mIsVip)
                        {
                            cache.put("Vod_" + mVid + "_" + mDef + "_"
                                            + Utils.getMd5(mCookie) + "_" + VcSystemInfo.getIP(mContext),
                                    videoInfo,MediaPlayerConfigBak.PlayerConfig.cgi_cache_save_time_for_vod.getValue());
                        } else
                        {
                            cache.put("Vod_" + mVid + "_" + mDef + "_" + VcSystemInfo.getIP(mContext),
                                    videoInfo, MediaPlayerConfigBak.PlayerConfig.cgi_cache_save_time_for_vod.getValue());
                        }

                    } catch (Throwable e)
                    {
                        QLogUtil.e(TAG, e);
                    }
                }
                QLogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "preload onSuccess, save cache: " + mVid + ",def: " + mDef + ", playID: " + playId);

                if (TencentVideo.getNetworkUtilsListener() != null && MediaPlayerConfigBak.PlayerConfig.is_use_jce.getValue())
                {
                    if (mPlayListener != null)
                    {
                        // In this branch the listener gets the VideoInfo object itself, not its
                        // JCE response as in the start path.
                        mPlayListener.onPlayInfoData(playId, videoInfo, null);
                    }
                } else
                {
                    if (mPlayListener != null)
                    {
                        mPlayListener.onPlayInfoData(playId, videoInfo.getXml(), null);
                    }
                }
            }

            @Override
            public void onFailure(int playId, int i, VideoInfo videoInfo)
            {
                QLogUtil.printTag(FILE_NAME, 0, 10,
                        TAG, "preload getUrlCallBack, onFailure: " + playId);

                // A failure that still carries a JCE response is passed on as data; any other
                // failure becomes an error with the numeric code and an empty XML.
                if ((TencentVideo.getNetworkUtilsListener() != null) && MediaPlayerConfigBak.PlayerConfig.is_use_jce.getValue()
                        && (videoInfo != null) && (videoInfo.getJceresponse() != null))
                {
                    if (mPlayListener != null)
                    {
                        mPlayListener.onPlayInfoData(playId, videoInfo.getJceresponse(), null);
                    }
                } else
                {
                    if (mPlayListener != null)
                    {
                        mPlayListener.onPlayInfoError(playId, Integer.toString(i), "");
                    }
                }
            }
        };

        //drmFlag为false，预拉数据不需要拉drm
        VodRequestParas vodRequestParas;
        if (!TextUtils.isEmpty(mAccessToken))
        {
            VodRequestParas.OpenApiParam openApiFlow = new VodRequestParas.OpenApiParam(mOpenId, mAccessToken,
                    mOauthConsumerKey, mPf);
            // The request carries extParamsMap, whereas startOnlineOrOfflinePlay passes
            // statInfoMap.
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid)
                    .dlType(playerType).format(playerDef).isCharge(wangKaFlag).loginCookie(mCookie)
                    .isDrm(false).openApi(openApiFlow).extraParamsMap(extParamsMap)
                    .requestUrlTargetType(0).build();
        } else
        {
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid).dlType(playerType)
                    .format(playerDef).isCharge(wangKaFlag).loginCookie(mCookie).isDrm(false)
                    .extraParamsMap(extParamsMap).requestUrlTargetType(0).build();
        }
        // The preload callback is local, so stopPlay does not cancel it, and it does not call
        // stopPlay itself.
        VodService.getInstance().getVideoInfo(mCurrentPlayId, vodRequestParas, videoInfoCallBack);

        return mCurrentPlayId;
    }

    @Override
    public void setPlayCapacity(int playCapacity)
    {

    }

    @Override
    public String startAdvPlay(String formatStr)
    {

        return null;
    }

    @Override
    public void stopPlay(int vid)
    {
        // The argument is not used; only the callback held in the videoInfoCallBack field is
        // cancelled, and any exception from cancelling is ignored.
        if (videoInfoCallBack != null)
        {
            try
            {
                videoInfoCallBack.cancell();
                videoInfoCallBack = null;
            } catch (Exception ex)
            {
            }
        }
        // Clearing the VIP flag here means setIsVip must be called again before each start that
        // needs VIP cache keys.
        mIsVip = false;
    }

    @Override
    public boolean isLocalVideo(int vid)
    {
        return false;
    }

    @Override
    public boolean isPermitForceOnline(int vid)
    {
        return false;
    }

    @Override
    public long getCurrentOffset(int vid)
    {
        return 0;
    }

    @Override
    public long getTotalOffset(int vid)
    {
        return 0;
    }

    @Override
    public int getDlnaUrl(Context context, IPlayListener listener, int nFormatId,
            String UserId, String vid, String definition, boolean bWangKa, boolean bDRM,
            String strPlayMode, Map<String, String> statMap)
    {
        // Same -1 guard as the other request methods. This method does not update mContext, mVid
        // or mDef, and does not read the cache.
        if (TencentVideo.getApplicationContext() == null)
        {
            QLogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, " TencentVideo getapplication is null return! ");

            return -1;
        }
        mCurrentPlayId = mPlayerIDBase++;
        mPlayListener = listener;

        // A local callback not stored in the field. Its calls to stopPlay therefore cancel
        // whatever start callback the field holds and clear mIsVip.
        final VideoInfoCallBack videoInfoCallBack = new VideoInfoCallBack()
        {
            @Override
            public void onSuccess(int playId, VideoInfo videoInfo)
            {
                mVideoInfoMap.put(playId, videoInfo);
                if (mPlayListener != null)
                {
                    // Unlike the start path, the XML is passed whatever the JCE setting.
                    mPlayListener.onPlayInfoData(playId, videoInfo.getXml(), null);
                }

                // stop avoid vconline callback again
                stopPlay(playId);
            }

            @Override
            public void onFailure(int playId, int errCode, VideoInfo videoInfo)
            {

                if (videoInfo != null)
                {
                    mVideoInfoMap.put(playId, videoInfo);
                    mErrorCodeMap.put(playId, videoInfo.getCgiCode());
                }
                if (mPlayListener != null)
                {
                    // The error reports only the numeric code, with an empty XML even when a
                    // VideoInfo was returned.
                    mPlayListener.onPlayInfoError(playId, Integer.toString(errCode), "");
                }

                // stop avoid vconline callback again
                stopPlay(playId);
            }
        };
        VodRequestParas vodRequestParas;
        if (!TextUtils.isEmpty(mAccessToken))
        {
            VodRequestParas.OpenApiParam openApiFlow = new VodRequestParas.OpenApiParam(mOpenId,
                    mAccessToken,
                    mOauthConsumerKey, mPf);
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid)
                    .dlType(nFormatId).format(definition).isCharge(bWangKa).loginCookie(mCookie)
                    .isDrm(bDRM).openApi(openApiFlow).extraParamsMap(statMap)
                    .requestUrlTargetType(1).build();
        } else
        {
            vodRequestParas = new VodRequestParas.VodRequestParasBuilder(vid).dlType(nFormatId)
                    .format(definition).isCharge(bWangKa).loginCookie(mCookie).isDrm(bDRM)
                    .extraParamsMap(statMap).requestUrlTargetType(1).build();

        }

        VodService.getInstance().getVideoInfo(mCurrentPlayId, vodRequestParas, videoInfoCallBack);

        return mCurrentPlayId;
    }

    @Override
    public int setErrorCode(int playId, int errorCode)
    {
        return 0;
    }

    @Override
    public int startLivePlay(String channel, String rtmpkey, String lds, int publisherId,
            String userId)
    {
        return 0;
    }

    @Override
    public void stopLivePlay(int playId)
    {

    }

    @Override
    public int setLiveLibraryPath(String path)
    {
        return 0;
    }

    @Override
    public void setMaxUseMemory(int size)
    {
    }

    @Override
    public String getCurrentPlayURL()
    {
        // Once mFirstClipUrl is set, it is returned for every later play until a call with clips
        // replaces it or a new start clears it.
        if (!TextUtils.isEmpty(mFirstClipUrl))
        {
            return mFirstClipUrl;
        }

        // No clip URL is recorded yet, so the VideoInfo under mCurrentPlayId is checked. If it has
        // no clips, mCurrentUrl from the last buildPlayURLMP4 is returned.
        VideoInfo info = mVideoInfoMap.get(mCurrentPlayId);
        if (info != null)
        {

            try
            {
                if (info.getClipUrl() != null && info.getClipUrl().length > 0)
                {
                    mFirstClipUrl = info.getClipUrl()[0];
                }
            }
            catch (Exception e)
            {

            }

            if (!TextUtils.isEmpty(mFirstClipUrl))
            {
                return mFirstClipUrl;
            }
        }

        return mCurrentUrl;
    }

    @Override
    public String getCurrentPlayCDNURL(int playId)
    {
        // The playId argument is ignored; the same order as getCurrentPlayURL is applied: cached
        // first clip, then the clips of mCurrentPlayId, then mCurrentUrl.
        if (!TextUtils.isEmpty(mFirstClipUrl))
        {
            return mFirstClipUrl;
        }

        VideoInfo info = mVideoInfoMap.get(mCurrentPlayId);
        if (info != null)
        {

            try
            {
                if (info.getClipUrl() != null && info.getClipUrl().length > 0)
                {
                    mFirstClipUrl = info.getClipUrl()[0];
                }
            }
            catch (Exception e)
            {

            }

            if (!TextUtils.isEmpty(mFirstClipUrl))
            {
                return mFirstClipUrl;
            }
        }

        return mCurrentUrl;
    }

    @Override
    public int getCkeyVer()
    {
        return 0;
    }

    @Override
    public String getCurrentVersion()
    {
        return null;
    }

    @Override
    public void pauseDownloadOn3G()
    {

    }

    @Override
    public void resumeDownloadOn3G()
    {

    }

    @Override
    public void pushEvent(final int eventId)
    {

    }

    @Override
    public void appToBack()
    {

    }

    @Override
    public void appToFront()
    {

    }

    @Override
    public int StartPlayByUrl(int nFormatId, int nPlayType, int nDuration, String strPlayMode,
            String strUrlPrimary,
            int nProcess, boolean bWangKa, String strBackupUrl, int nDefaultDLnum,
            int nDefaultReDLnum, String strExtendTag)
    {
        return 0;
    }

    @Override
    public int setNextVidByUrl(int nProcess, int nDefaultDLnum, String strUrlPrimary,
            String strBackupUrl, int nFormatId, boolean bWangKa, String strPlayMode,
            String strExtendTag)
    {
        return 0;
    }

    @Override
    public int GetDownloadSpeed(int nProcess, int nSizeKB)
    {
        return 0;
    }

    @Override
    public long getCurrentDuration(int nProcess)
    {
        return 0;
    }

    @Override
    public void deinit()
    {

    }

    @Override
    public void setUserData(Map<String, Object> map)
    {

    }

    @Override
    public void setIsVip(boolean isVip)
    {
        // Read by getCacheKey and the preload cache key. stopPlay resets it to false.
        mIsVip = isVip;
    }

    @Override
    public void setServerConfig(String strconfig)
    {

    }

    @Override
    public boolean isExistP2P()
    {
        return false;
    }

    @Override
    public boolean isOfflineRecord(String vid, String definition)
    {
        return false;
    }

    @Override
    public int getRecordDuration(String vid, String definition)
    {
        return 0;
    }

    @Override
    public void setUpc(String strRespData)
    {

    }

    @Override
    public void setModuleUpdateP2PVersion(String strVersion)
    {

    }

    @Override
    public void setConfig(String strConfig)
    {
    }

    @Override
    public void clearChargeVideoInfo()
    {

    }

    @Override
    public void setRemainTime(int nProcessID, int nRemainTime)
    {

    }

    @Override
    public void exitSubProcess()
    {

    }

    @Override
    public void setPlayingState(int nProcessId, int nPlayState)
    {

    }

    @Override
    public void setUpdateModleServerConfig(String strConfig)
    {

    }

    @Override
    public String getPlayInfo(int nProcessId, String strInfoKey)
    {
        return null;
    }

    @Override
    public String getPlayErrorCodeStr(int nProcessId)
    {
        //返回字符串格式为：模块号;详细错误码

        VideoInfo info = mVideoInfoMap.get(nProcessId);
        // Only IDs with a stored VideoInfo get a code; any other ID gives "".
        if (info != null)
        {
            int moduleCode = info.getModelCode();
            int cgiCode = info.getCgiCode();
            int otherCode = info.getModuleCode();

            // The branches are tested in order and the first match wins, so a CGI code of -10007,
            // -11102 or -11100 takes precedence over an otherCode of 30001.
            if (cgiCode == -10007)
            {
                return String.valueOf(moduleCode) + ";" + String.valueOf(1401000 + 7);
            } else if (cgiCode == -11102)
            {
                return String.valueOf(moduleCode) + ";" + String.valueOf(1200000 + 9);
            } else if (cgiCode == -11100)
            {
                return String.valueOf(moduleCode) + ";" + String.valueOf(1401000 + 1);
            } else if (otherCode == 30001)
            {
                // Example: cgiCode 0, otherCode 30001 and getModelCode 12 give "12;1300401.12".
                return String.valueOf(moduleCode) + ";" + String.valueOf(1300000 + 400 + 1) + "." + String.valueOf(info.getModelCode());
            } else if (cgiCode > 0)
            {
                // Example: cgiCode 5 with getModelCode 12 gives "12;1300005". A zero or negative
                // code not listed above falls through to "".
                return String.valueOf(moduleCode) + ";" + String.valueOf(1300000 + cgiCode);
            }
        }

        return "";
    }

    @Override
    public int getAppCurrentSpeed()
    {
        return 0;
    }

    @Override
    public int getPlayPropertyInfo(int nProcessId, int nProperty)
    {
        return 0;
    }

    @Override
    public void stopAllPlay()
    {

    }

    @Override
    public void setPlayInfo(int inPlayId, String inTypeId, String inValueSet)
    {

    }

    @Override
    public boolean isCanDonwloadAndPlay(String vid, String definition)
    {
        return false;
    }

    @Override
    public String getSubTitlePath(int inPlayId, String inLanguage)
    {
        return null;
    }
}
