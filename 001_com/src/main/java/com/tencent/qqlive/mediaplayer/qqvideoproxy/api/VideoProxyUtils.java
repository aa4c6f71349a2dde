/*
 * Routes video playback through a local caching download proxy obtained from VideoProxyFactory,
 * turning remote URLs, clip lists or files already on disk into local play URLs, and reports how
 * much of a video is cached. The static fields are shared state that ties the calls together: the
 * proxy must be initialised, by initVideoProxy or lazily inside getProxyUrl and
 * getProxyThirdPartUrl, before play sessions start. The session handle from the latest startPlay
 * is what getDownloadPercent, setPlayState and stopProxy act on. Most entry points do nothing
 * unless PlayerConfig.is_shouq is set. Switching server type unregisters the old listener and
 * re-initialises the proxy.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.DefinitionUtils;
import com.tencent.qqlive.mediaplayer.logic.ReportTime;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProxyUtils {
    /**
     * Server type the proxy was last initialised with. Requests for a different type trigger
     * removeCallBackListener plus a fresh init before any play session starts.
     */
    public static int mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
    /**
     * Handle of the most recent proxy play session. It is -1 before any play and set to 0 by
     * stopProxy. Each new startPlay overwrites it, so only the latest session can be queried,
     * re-stated or stopped.
     */
    private static int playDataId = -1;
    /**
     * True only after an init call returned 0 and the listener was registered. It is cleared by
     * removeCallBack or by a server type switch, and lazy-init paths check it before initialising
     * again.
     */
    public static boolean isDownloadInit = false;

    private static final String TAG         = "MediaPlayerMgr";
    private static final String FILE_NAME   = "VideoProxyUtils.java";

    /**
     * Eager initialisation with the configured default server type and the preload download
     * folder. If the folder or init fails, isDownloadInit stays false and the proxy URL builders
     * retry initialisation lazily on their next call.
     */
    public static void initVideoProxy(Context ctx, ICallBackListener cb) {
        if (PlayerConfig.is_shouq.getValue()) {
            String downloadDir = "";

            try {
                File cacheDir = FileSystem.getProperCacheDirectory(ctx,
                        PlayerConfig.preload_download_folder.getValue());
                // A null directory means no usable cache location, so init is skipped and only a
                // log line is written.
                if (null != cacheDir) {
                    downloadDir = cacheDir.getAbsolutePath();
                    // init returns 0 on success. The server type and callback are recorded only
                    // then, so a failed init never leaves a listener registered for an
                    // uninitialised proxy.
                    if (VideoProxyFactory.createVideoProxy().init(ctx, PlayerConfig.cache_default_service_type.getValue(),
                            downloadDir) == 0) {
                        isDownloadInit = true;
                        mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
                        VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
                    }
                } else {
                    QLogUtil.printTag("VideoProxyFactory.java", 0, 10, TAG, "cacheDir error ,is null");
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed, and the caller learns the outcome only
                // through isDownloadInit.
                QLogUtil.e(TAG, e);
            }
        }
    }

    // 判断是否缓存
    public static int isVideoCached(Context activity, String md5Url, TVK_UserInfo userinfo, TVK_PlayerVideoInfo playerInfo, String definition) {
        // Returns 0 for not cached or unknown, 1 when some bytes of the file are on disk, and 2
        // when the whole file is complete. The on-disk key is the vid plus the definition, for
        // example vid "abc" and definition "shd" give "abc.shd". Without a definition the key is
        // "abc.msd", and without a vid it is the MD5 of md5Url.
        QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isVideoCached ");
        String fileName = "";

        int playType = 0;

        try {
            // Before the proxy is initialised nothing can be queried, so the result stays 0.
            if (isDownloadInit) {
                if (playerInfo != null && !TextUtils.isEmpty(playerInfo.getVid())) {
                    if (!TextUtils.isEmpty(definition)) {
                        fileName = playerInfo.getVid() + "." + definition;
                    } else {
                        fileName = playerInfo.getVid() + ".msd";
                    }

                } else if (!TextUtils.isEmpty(md5Url)) {
                    fileName = Utils.getMd5(md5Url);
                } else {
                    // Neither a vid nor a URL is available, so there is no key to look up.
                    return 0;
                }

                // The player's cache_servers_type config entry selects the proxy server, with the
                // configured default as the fallback argument when playerInfo is null or the entry
                // is empty.
                int serversType = Utils.optInt(playerInfo != null ? playerInfo.getConfigMapValue("cache_servers_type", "") : "",
                        PlayerConfig.cache_default_service_type.getValue());
                // The complete check runs first, because a complete file also has a positive size
                // and would otherwise be reported as partial (1).
                if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(serversType,
                        fileName, 1)) {
                    playType = 2;
                } else if (VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(serversType, fileName, 1) > 0) {
                    playType = 1;
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and whatever playType was reached so far is returned.
            QLogUtil.printTag("VideoProxyFactory.java", 0, 10, TAG, e.toString());
        }

        return playType;
    }

    // check是否cgi有缓存
    public static boolean isCgiCached(Context activity, TVK_UserInfo userinfo, TVK_PlayerVideoInfo playerInfo, String definition) {
        // When CGI caching for on-demand video is disabled in config, the lookup is skipped
        // entirely.
        if (false == PlayerConfig.is_use_cgi_cache_for_vod.getValue()) {
            return false;
        }

        try {
            LocalCache cache = LocalCache.get(activity);
            VideoInfo videoInfo;
            // Cache key format is "Vod_" + vid + "_" + definition, for example "Vod_abc_shd". A
            // null playerInfo throws here and ends in the catch, giving false.
            videoInfo =(VideoInfo)cache.getAsObject("Vod_"  + playerInfo.getVid()  + "_" + definition);
            if (null != videoInfo) {
                QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isCgiCached, have local cache ");
                return true;
            }
        } catch (Exception e) {
            QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isCgiCached, local cache : " + e.toString());
        }

        return false;
    }

    private String getProxyUrl(String md5Url, VideoInfo videoInfo) {
        return null ;
    }

    /**
     * Only cache_video and cache_extend_video playmodes can play straight from disk. Returns a
     * local proxy URL for a complete cached file, or "" so the caller plays normally. Unlike the
     * other builders, it does not check isDownloadInit first.
     */
    public static String getPrePlayUrl(Context act, TVK_PlayerVideoInfo playerVideoInfo, String obtainKey) {
        if (PlayerConfig.is_shouq.getValue() && playerVideoInfo != null && (playerVideoInfo.getConfigMapValue("playmode", "").equals(
                "cache_video")
                || playerVideoInfo.getConfigMapValue("playmode", "").equals(
                        "cache_extend_video"))) {
            try {
                String fielName = "";
                // The file key mirrors isVideoCached: vid plus obtainKey, or vid plus ".msd" when
                // obtainKey is empty.
                if (!TextUtils.isEmpty(obtainKey)) {
                    fielName = playerVideoInfo.getVid() + "." + obtainKey;
                } else {
                    fielName = playerVideoInfo.getVid() + ".msd";
                }
                if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type.getValue(), fielName,
                        1)) {
                    // Starts a session over the finished file using the preload default URL, and
                    // stores its handle so later state and stop calls target it.
                    playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type.getValue(),
                            PlayerConfig.preload_default_url.getValue(), 1, fielName, 0, 0);
                    return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                } else if (!VcSystemInfo.isNetworkAvailable(act) && DefinitionUtils.getDefaultDefList() != null
                        && DefinitionUtils.getDefaultDefList().size() > 0) {
                    // Offline fallback that tries each default definition in list order and plays
                    // the first one fully on disk. For vid "abc" and a list of "sd" then "hd", it
                    // checks "abc.sd" before "abc.hd".
                    for (int i = 0; i < DefinitionUtils.getDefaultDefList().size(); i++) {
                        fielName = playerVideoInfo.getVid() + "." + DefinitionUtils.getDefaultDefList().get(i);
                        if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type.getValue(), fielName,
                                1)) {
                            playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type.getValue(),
                                    PlayerConfig.preload_default_url.getValue(), 1, fielName, 0, 0);
                            return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                        }
                    }
                }
            } catch (Throwable e) {
                QLogUtil.e(TAG, e);
            }
        }
        // An empty string means no cached copy could be used.
        return "";
    }

    /**
     * Cache progress as a whole percent, reported only for cache_extend_video with play type 4
     * after init. It reads offsets of the session stored in playDataId, so it reflects the most
     * recently started play.
     */
    public static int getDownloadPercent(Context activity, TVK_PlayerVideoInfo playerInfo) {
        int mCachePercent = 0;
        if (PlayerConfig.is_shouq.getValue()) {
            try {
                if ("cache_extend_video".equalsIgnoreCase(
                        playerInfo.getConfigMapValue("playmode", ""))
                        && playerInfo.getPlayType() == 4 && isDownloadInit) {
                    long current = VideoProxyFactory.createVideoProxy().getCurrentOffset(playDataId);
                    long total = VideoProxyFactory.createVideoProxy().getTotalOffset(playDataId);

                    // A non-positive total would make the division meaningless or throw, so 0 is
                    // returned instead.
                    if(total <= 0) {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getBufferPercent, proxy error" + ", current: " + current
                                + " total:" + total);
                        return 0;
                    }

                    // Multiplying before dividing keeps precision in long arithmetic. For example,
                    // current 3,000,000 and total 12,000,000 give 300,000,000 / 12,000,000 = 25.
                    mCachePercent = (int) (current * 100 / total) ;
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getBufferPercent, " + "mCachePercent:" + mCachePercent + " current: " + current
                            + " total:" + total);

                    // Values outside 0 to 100, such as when current exceeds total, fall through to
                    // the final return of 0.
                    if(mCachePercent >= 0 && mCachePercent <= 100) {
                        return mCachePercent;
                    }
                }
            } catch (Exception ex) {
                // A null playerInfo throws inside the try and also ends at 0.
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, ex.toString());
            }
        }
        return 0;
    }

    /**
     * Builds a proxy URL for a direct (third-party) URL, initialising or re-targeting the proxy
     * first if needed. Returns "" when the proxy is not used, so the caller keeps the original
     * url. addrs holds alternative addresses appended to url.
     */
    public static String getProxyThirdPartUrl(Context activity, TVK_PlayerVideoInfo playerInfo, String url, String[] addrs, ICallBackListener cb) {
        if (PlayerConfig.is_shouq.getValue()) {
            try {
                String retUrl = "";
                boolean isYunBo = false;
                if (null != playerInfo && playerInfo.getConfigMapValue("playmode", "").equals("yunbo")) {
                    isYunBo = true;
                }

                if (!TextUtils.isEmpty(url)) {
                    // A URL already on the loopback address is treated like yunbo playback, so it
                    // is not wrapped a second time.
                    if (url.contains("127.0.0.1")) {
                        isYunBo = true;
                    }
                }

                // A blank info object lets the config and vid lookups below run without null
                // checks when no playerInfo is passed.
                if (null == playerInfo) {
                    playerInfo = new TVK_PlayerVideoInfo();
                }

                // Play types 4 and 1 and yunbo playback bypass the proxy and fall to the final
                // empty return.
                if (playerInfo != null && playerInfo.getPlayType() != 4 && playerInfo.getPlayType() != 1 && !isYunBo) {
                    {
                        int serversType = PlayerConfig.cache_default_service_type.getValue();
                        String cacheDir = "";
                        // Both a cache directory and a server type must be configured before
                        // either overrides the defaults; one alone is ignored.
                        if (null != playerInfo && !TextUtils.isEmpty(playerInfo.getConfigMapValue("cache_filedir", ""))
                                && !TextUtils.isEmpty(playerInfo.getConfigMapValue("cache_servers_type", ""))) {
                            cacheDir = playerInfo.getConfigMapValue("cache_filedir", "");
                            serversType = Utils.optInt(playerInfo.getConfigMapValue("cache_servers_type", ""),
                                    PlayerConfig.cache_default_service_type.getValue());
                        }
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:" + "serversType = " + serversType + ";cachefile==" + cacheDir
                                + ";current=" + mCurrentServerType);
                        // A server switch happens only when a cache directory was supplied. The
                        // old type's listener is removed and the flag cleared first, so a failed
                        // init leaves the proxy marked uninitialised.
                        if (mCurrentServerType != serversType && !TextUtils.isEmpty(cacheDir)) {
                            if (isDownloadInit) {
                                VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
                                isDownloadInit = false;
                            }
                            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:" + "serversType = " + serversType + ";cachefile=="
                                    + cacheDir);
                            if (VideoProxyFactory.createVideoProxy().init(activity, serversType, "") == 0) {
                                isDownloadInit = true;
                                mCurrentServerType = serversType;
                                VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
                            }
                        } else if (!isDownloadInit) {
                            String downloadDir = "";
                            File cacheDirTemp = FileSystem.getProperCacheDirectory(activity,
                                    PlayerConfig.preload_download_folder.getValue());
                            if (null != cacheDirTemp) {
                                downloadDir = cacheDirTemp.getAbsolutePath();
                                if (VideoProxyFactory.createVideoProxy().init(activity,
                                        PlayerConfig.cache_default_service_type.getValue(), downloadDir) == 0) {
                                    isDownloadInit = true;
                                    mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
                                    VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
                                }
                            }
                        }

                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl vid = " + playerInfo.getVid() + "isDownloadInit"
                                + isDownloadInit);
                        // With a configured cache directory, cache_extend_video with a vid saves
                        // the stream under that directory via startPlayWithSavePath instead of the
                        // default store.
                        if (isDownloadInit && !TextUtils.isEmpty(cacheDir)) {

                            if (playerInfo.getConfigMapValue("playmode", "").equals("cache_extend_video") && !TextUtils.isEmpty(playerInfo.getVid())) {
                                String videoId = playerInfo.getVid();
                                String cdnString = url;
                                // The CDN list is url followed by addrs from index 1, joined by
                                // semicolons. For url "u0" and addrs {"u0","u1","u2"}, the result
                                // is "u0;u1;u2", so addrs[0] is never appended.
                                if (null != addrs) {
                                    for (int i = 1; i < addrs.length; i++) {
                                        cdnString += ";" + addrs[i];
                                    }
                                }

                                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:" + "cdnString = " + cdnString + ";vid==" + videoId);
                                // Duration and size come from config strings, with 0 passed as the
                                // fallback when they are missing.
                                int duration = Utils.optInt(playerInfo.getConfigMapValue("cache_fileduration", ""), 0);
                                long size = Utils.optLong(playerInfo.getConfigMapValue("cache_filesize", ""), 0);
                                playDataId = VideoProxyFactory.createVideoProxy().startPlayWithSavePath(mCurrentServerType, cdnString, videoId, size, duration, cacheDir,
                                        1);
                                // Player state 6 is set right after the session starts, as on the
                                // other streaming start paths in this class.
                                VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                                retUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                                return retUrl;
                            }
                        }
                        // General path. It keys the file by vid plus ".msd", or by the MD5 of url
                        // when there is no vid, and registers the CDN list as clip 1 of the new
                        // session.
                        if (isDownloadInit) {
                            String fileName = "";
                            if (playerInfo != null && !TextUtils.isEmpty(playerInfo.getVid())) {
                                fileName = playerInfo.getVid() + ".msd";
                            } else {
                                fileName = Utils.getMd5(url);
                            }
                            playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileName, true, 0);
                            VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                            String cdnString = url;
                            if (null != addrs) {
                                for (int i = 1; i < addrs.length; i++) {
                                    cdnString += ";" + addrs[i];
                                }
                            }
                            int duration = Utils.optInt(playerInfo.getConfigMapValue("cache_fileduration", ""), 0);
                            long size = Utils.optLong(playerInfo.getConfigMapValue("cache_filesize", ""), 0);
                            VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, cdnString, size, duration);
                            retUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                            return retUrl;
                        } else {
                            // The proxy could not be initialised, so the empty return below makes
                            // the caller fall back to the original url.
                            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl: by original url == " + url);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // Also reached when an exception is swallowed above.
        return "";
    }

    /**
     * Stops the latest session when playerInfo is non-null and either the proxy is initialised or
     * the playmode is cache_video. The handle is then zeroed so later percent and state calls do
     * not hit the stopped session.
     */
    public static void stopProxy(TVK_PlayerVideoInfo playerInfo) {
        if (PlayerConfig.is_shouq.getValue()
                && (isDownloadInit && null != playerInfo || null != playerInfo && playerInfo.getConfigMapValue("playmode", "").equals(
                        "cache_video"))) {
            try {
                VideoProxyFactory.createVideoProxy().stopPlay(mCurrentServerType, playDataId);
                playDataId = 0;
            } catch (Throwable e) {
                QLogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Forwards a player state to the current session, but only for cache_extend_video after init.
     * Other playmodes leave the proxy state unchanged.
     */
    public static void setPlayState(TVK_PlayerVideoInfo playerInfo, int state) {
        if (PlayerConfig.is_shouq.getValue() && playerInfo != null) {
            try {
                if (playerInfo.getConfigMapValue("playmode", "").equals("cache_extend_video") && isDownloadInit) {
                    VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, state);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unregisters the callback and clears the init flag, so the next getProxyUrl or
     * getProxyThirdPartUrl call initialises the proxy again.
     */
    public static void removeCallBack() {
        if (PlayerConfig.is_shouq.getValue()) {
            try {
                if (isDownloadInit) {
                    VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
                    isDownloadInit = false;
                }
            } catch (Exception e) {

            }
        }
    }

    // activity = context
    public static String getProxyUrl(Context activity, TVK_PlayerVideoInfo playerInfo, VideoInfo videoInfo, String url, ICallBackListener cb) {
        // Starts with an empty result, so the method returns "" when is_shouq is off. Otherwise
        // the input url is the default, so a failed init or an exception hands back the original
        // url.
        String retUrl = "";
        if (PlayerConfig.is_shouq.getValue()) {
            retUrl = url;
            try {
                int serversType = PlayerConfig.cache_default_service_type.getValue();
                String cacheDir = "";
                if (null != playerInfo && !TextUtils.isEmpty(playerInfo.getConfigMapValue("cache_filedir", ""))
                        && !TextUtils.isEmpty(playerInfo.getConfigMapValue("cache_servers_type", ""))) {
                    cacheDir = playerInfo.getConfigMapValue("cache_filedir", "");
                    serversType = Utils.optInt(playerInfo.getConfigMapValue("cache_servers_type", ""),
                            PlayerConfig.cache_default_service_type.getValue());
                }
                // Unlike getProxyThirdPartUrl, any server type change re-initialises here, passing
                // the configured directory even when it is empty.
                if (mCurrentServerType != serversType) {
                    if (isDownloadInit) {
                        VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
                        isDownloadInit = false;
                    }
                    if (VideoProxyFactory.createVideoProxy().init(activity, serversType, cacheDir) == 0) {
                        isDownloadInit = true;
                        mCurrentServerType = serversType;
                        VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
                    }
                } else if (!isDownloadInit) {
                    String downloadDir = "";
                    File cacheDirTmp = FileSystem.getProperCacheDirectory(activity,
                            PlayerConfig.preload_download_folder.getValue());
                    if (null != cacheDirTmp) {
                        downloadDir = cacheDirTmp.getAbsolutePath();
                        if (VideoProxyFactory.createVideoProxy().init(activity,
                                PlayerConfig.cache_default_service_type.getValue(), downloadDir) == 0) {
                            isDownloadInit = true;
                            mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
                            VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, cb);
                        }
                    }
                }
                // When init did not succeed, nothing below runs and url is returned unchanged.
                if (isDownloadInit) {
                    /*
                     * 播放url的fileType一律为1，清晰度从VideoInfo中获取，
                     * 没有VideoInfo时为空
                     */
                    String fileName = "";
                    long fileSize = 0;
                    int duration = 0;
                    String strDefn = "";
                    // Definition, size and duration come from videoInfo when present. Otherwise
                    // the definition is empty, giving a ".msd" key, and size and duration stay 0.
                    if (null != videoInfo) {
                        if (null != videoInfo.getCurDefinition() && !TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefn())) {
                            strDefn = videoInfo.getCurDefinition().getmDefn();
                        }
                        fileSize = videoInfo.getFileSize();
                        duration = videoInfo.getDuration();
                    }
                    // With no playerInfo, the file key stays empty.
                    if (null != playerInfo) {
                        if (!TextUtils.isEmpty(strDefn)) {
                            fileName = playerInfo.getVid() + "." + strDefn;
                        } else {
                            fileName = playerInfo.getVid() + ".msd";
                        }
                    }
                    // Cache playmodes with a plain URL (not an XML clip list) play as a single
                    // clip, fileType 1, through one proxy session.
                    if (null != playerInfo && (playerInfo.getConfigMapValue("playmode", "").equals(
                            "cache_video")
                            || playerInfo.getConfigMapValue("playmode", "").equals(
                                    "cache_extend_video")) && !TextUtils.isEmpty(url) && !url.contains("<?xml")) {
                        if (playerInfo != null && playerInfo.getConfigMapValue("keep_last_frame", "").equalsIgnoreCase("true")) {
                            playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileName, true, 0);
                            VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                            VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url, fileSize, duration);
                            retUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                        } else {
                            playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileName, true, 0);
                            VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                            VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url, fileSize, duration);
                            retUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                        }

                    } else if (null != videoInfo && null != videoInfo.getSectionList() && videoInfo.getSectionList().size() > 0) {
                        // Multi-section video registers each clip URL as clip number i+1 with its
                        // section's size and duration. getSectionList needs an entry for every
                        // clip URL; otherwise the exception is caught below and url is returned.
                        playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileName, true, 0);
                        VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                        for (int i = 0; i < videoInfo.getClipUrl().length; i++) {
                            VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, (i + 1), videoInfo.getClipUrl()[i],
                                    videoInfo.getSectionList().get(i).getSize(), (int) videoInfo.getSectionList().get(i).getDuration());
                        }
                        // The result here is a CLIPMP4 XML document rather than a URL, listing
                        // every clip with the proxy's per-clip play URL.
                        StringBuffer sb = new StringBuffer();
                        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                        sb.append("<CLIPMP4><VERSION>2</VERSION>");
                        sb.append("<CLIPSINFO>");
                        for (int i = 0; i < videoInfo.getClipUrl().length; i++) {
                            sb.append("<CLIPINFO>");
                            sb.append("<DURATION>");
                            // Section duration is multiplied by 1,000,000 and truncated to long,
                            // for example 12.5 gives 12500000.
                            sb.append(String.valueOf((long) (videoInfo.getSectionList().get(i).getDuration() * 1000 * 1000)));
                            sb.append("</DURATION>");
                            sb.append("<CLIPSIZE>");
                            sb.append(String.valueOf(videoInfo.getSectionList().get(i).getSize()));
                            sb.append("</CLIPSIZE>");
                            sb.append("<URL>");
                            // CDATA keeps characters such as & in the proxy URLs from breaking the
                            // XML.
                            sb.append("<![CDATA[" + VideoProxyFactory.createVideoProxy().buildClipPlayURL(playDataId, (i + 1)) + "]]>");
                            sb.append("</URL>");
                            sb.append("</CLIPINFO>");
                        }

                        sb.append("</CLIPSINFO></CLIPMP4>");
                        retUrl = sb.toString();

                    } else if (!TextUtils.isEmpty(url) && url.contains("<?xml")) {
                        // already an xml clip list, returned unchanged
                    } else {
                        // Any other input, such as a non-cache playmode with no sections, goes
                        // through one proxy session as clip 1.
                        playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileName, true, 0);
                        VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
                        VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url, fileSize, duration);
                        retUrl = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
                    }
                }
            } catch (Throwable e) {
                // Throwable is caught so that even errors return url or the value built so far
                // instead of propagating.
                QLogUtil.e(TAG, e);
            }
        }
        return retUrl;
    }

    /**
     * Copies timing and error fields from a download report JSON into cur, touching only keys that
     * are present, then exports seven timing values from cur as string Properties. cur must be
     * non-null, since it is read even when json is empty.
     */
    public static Properties parseDownloadXmlDetail(ReportTime cur, String json) {
        Properties p = new Properties();
        try {
            // An empty json skips parsing, but the Properties are still filled from cur's existing
            // values.
            if (!TextUtils.isEmpty(json)) {
                JSONObject j = new JSONObject(json);
                if (j.has("httpRedirectCostMs")) {
                    cur.setmHttpRedirectTimeMs(j.optLong("httpRedirectCostMs"));
                }
                if (j.has("httpDNSCostMs")) {
                    cur.setmHttpDNSTimeMs(j.optLong("httpDNSCostMs"));
                }
                if (j.has("httpFirstRecvCostMs")) {
                    cur.setmHttpFirstRecvTimeMs(j.optLong("httpFirstRecvCostMs"));
                }
                if (j.has("errorCode")) {
                    cur.setmErrorCode(j.optInt("errorCode"));
                }
                if (j.has("httpConnectCostMs")) {
                    cur.setmConnectTimeMs(j.optLong("httpConnectCostMs"));
                }

                if (j.has("speedKBS")) {
                    cur.setmDownloadSpeed(j.optInt("speedKBS"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged. Fields already copied before the error stay set, and the
            // export below still runs.
            QLogUtil.e(TAG, e);
        }

        // Error code and download speed are stored on cur but are not part of the exported
        // Properties.
        p.put("vidtourlMS", String.valueOf(cur.getmVidtoUrlTime()));
        p.put("getmp4headerMS", String.valueOf(cur.getmGetMp4HeaderTime()));
        p.put("cacheframeMS", String.valueOf(cur.getmPrePareFrameTime()));
        p.put("httpredirectMS", String.valueOf(cur.getmHttpRedirectTimeMs()));
        p.put("httpfirstrecvMS", String.valueOf(cur.getmHttpFirstRecvTimeMs()));
        p.put("httpconnectMS", String.valueOf(cur.getmConnectTimeMs()));
        p.put("httpdnsMS", String.valueOf(cur.getmHttpDNSTimeMs()));

        return p;
    }

    /**
     * Network changes reach the proxy only after init. This is not gated by is_shouq, and failures
     * are ignored.
     */
    public static void setNetState(int activeNetWork) {
        if(isDownloadInit) {
            try {
                VideoProxyFactory.createVideoProxy().setNetWorkState(activeNetWork);
            } catch (Exception ex) {

            }
        }
    }
}
