/*
 * Caches video-info responses keyed by a hash of the request parameters. saveVideoInfo filters
 * responses through canSaveVideoInfo, builds the key and writes the entity to both the in-memory
 * CgiCacheMap and the LocalCache disk store. getCacheVideoInfo first tries a one-slot preload map
 * filled by cachePreloadInfo. It then applies config gates, looks in memory and then on disk, and
 * rejects entries whose DRM type or codec the request's capability bits do not cover. The single
 * instance comes from getInstance.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConfigUtils;
import util.LogUtil;

public class VideoInfoCache {
    private boolean enabled;
    /**
     * Holds at most one entry, keyed by the vid that getPreVid derives; cachePreloadInfo clears it
     * before each put.
     */
    private final ConcurrentHashMap<String, TimedCacheEntry> preloadEntries;
    private CgiCacheMap memoryCache;

    /**
     * The new entry is stamped with the current RenbeLixManager time, from which CgiCacheMap
     * measures its age.
     */
    private void storeInMemory(String cacheKey, TVKCgiCacheEntity entity) {
        TimedCacheEntry entry = new TimedCacheEntry(entity);
        memoryCache.putEntry(cacheKey, entry);
    }

    /**
     * Each capability bit in spvideo gates one stored value: bit 2 (value 4) for codec 3, bit 3
     * (value 8) for codec 4, and bit 7 (value 128) for hdr10 enhance 1; any other codec passes.
     * With spvideo=4, an entry with codec 4 is rejected, while spvideo=12 accepts it.
     */
    private boolean isVideoCodecSupported(int supportVideo, int videoCodec, int mHdr10EnHance) {
        LogUtil.info("TVKPlayer", "spVideoMappingVideoCodec spvideo=" + supportVideo + "; videoCodec=" + videoCodec
                + "; mHdr10EnHance" + mHdr10EnHance);
        if ((supportVideo & (1 << 2)) == 0 && videoCodec == 3) {
            return false;
        }
        if ((supportVideo & (1 << 7)) == 0 && mHdr10EnHance == 1) {
            return false;
        }
        if ((supportVideo & (1 << 3)) == 0 && videoCodec == 4) {
            return false;
        }
        return true;
    }

    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * A stored DRM type of 2, 3, 5, 6 or 7 needs the bit of the same index set in the request's
     * drm value; other types pass. With drm=36 (bits 2 and 5), type 5 is accepted and type 3 is
     * rejected.
     */
    private boolean isDrmSupported(int drmSupport, int drmType) {
        LogUtil.info("TVKPlayer", "drmMappingDrmType drmCap=" + drmSupport
                + "; drmType=" + drmType);
        if (drmType == 7 && (drmSupport & (1 << 7)) == 0) {
            return false;
        }
        if (drmType == 6 && (drmSupport & (1 << 6)) == 0) {
            return false;
        }
        if (drmType == 5 && (drmSupport & (1 << 5)) == 0) {
            return false;
        }
        if (drmType == 3 && (drmSupport & (1 << 3)) == 0) {
            return false;
        }
        if (drmType == 2 && (drmSupport & (1 << 2)) == 0) {
            return false;
        }
        return true;
    }

    /**
     * A vid param wins. Otherwise the given response's vid is used, or, with no response, the one
     * derived from previd. An empty result is written as the literal word vid.
     */
    private static String buildVidSegment(Map<String, String> params, TVKVideoInfo videoInfo) {
        String vid = params.get("vid");
        if (TextUtils.isEmpty(vid)) {
            vid = videoInfo == null ? getPreVid(params) : videoInfo.getVid();
        }

        return "vid=" + (TextUtils.isEmpty(vid) ? "vid" : vid) + "_";
    }

    private static String buildKeyValueSegment(String key, String value) {
        return key + "=" + value + "_";
    }

    /**
     * A missing or empty value is replaced by the key name itself, so an absent spaudio yields
     * spaudio=spaudio_.
     */
    private static String buildParamSegment(String key, Map<String, String> params) {
        String value = params.get(key);
        return key + "=" + (TextUtils.isEmpty(value) ? key : value) + "_";
    }

    /**
     * Lookup variant: with no response at hand, a request without vid falls back to the
     * previd-derived vid. saveVideoInfo instead passes the response and falls back to its vid.
     */
    private String buildCacheKey(Map<String, String> params, String cookie) {
        return computeCacheKey(params, cookie, null);
    }

    /**
     * Concatenates one segment per parameter in a fixed order, then hashes the string with
     * ConfigUtils.md5. For params {vid=abc, defn=shd}, the string begins
     * vid=abc_spaudio=spaudio_spvideo=spvideo_ and carries defn=shd_ further on. Changing the
     * order or the set of segments changes every key, so entries already written to disk are no
     * longer found.
     */
    private String computeCacheKey(Map<String, String> params, String cookie, TVKVideoInfo videoInfo) {
        StringBuffer cacheKey = new StringBuffer();

        cacheKey.append(buildVidSegment(params, videoInfo));
        cacheKey.append(buildParamSegment("spaudio", params));
        cacheKey.append(buildParamSegment("spvideo", params));
        cacheKey.append(buildParamSegment("spwm", params));
        cacheKey.append(buildParamSegment("defnpayver", params));
        cacheKey.append(buildParamSegment("hevclv", params));
        cacheKey.append(buildParamSegment("sdtfrom", params));
        cacheKey.append(buildParamSegment("platform", params));
        cacheKey.append(buildParamSegment("ipstack", params));
        cacheKey.append(buildParamSegment("newplatform", params));
        cacheKey.append(buildParamSegment("drm", params));
        cacheKey.append(buildParamSegment("spau", params));
        cacheKey.append(buildParamSegment("defn", params));
        cacheKey.append(buildParamSegment("encryptVer", params));
        cacheKey.append(buildParamSegment("dtype", params));
        cacheKey.append(buildParamSegment("clip", params));
        cacheKey.append(buildParamSegment("newnettype", params));
        cacheKey.append(buildParamSegment("spsrt", params));
        cacheKey.append(buildParamSegment("fp2p", params));
        cacheKey.append(buildParamSegment("sphls", params));
        cacheKey.append(buildParamSegment("openid", params));
        cacheKey.append(buildParamSegment("access_token", params));
        cacheKey.append(buildParamSegment("pf", params));
        cacheKey.append(buildParamSegment("oauth_consumer_key", params));
        cacheKey.append(buildParamSegment("track", params));
        cacheKey.append(buildParamSegment("atime", params));
        cacheKey.append(buildParamSegment("spadseg", params));
        cacheKey.append(buildParamSegment("spm3u8tag", params));
        cacheKey.append(buildParamSegment("srccontenid", params));
        cacheKey.append(buildParamSegment("appctrl", params));
        cacheKey.append(buildParamSegment("spvfps", params));
        cacheKey.append(buildParamSegment("sphevcfps", params));
        // cookie and scene add a segment only when non-empty, so unlike the parameters above they
        // produce no placeholder when absent.
        if (!TextUtils.isEmpty(cookie)) {
            cacheKey.append(buildKeyValueSegment("cookie", cookie));
        }
        if (!TextUtils.isEmpty(params.get("scene"))) {
            cacheKey.append(buildParamSegment("scene", params));
        }

        String md5Key = ConfigUtils.md5(cacheKey.toString());
        LogUtil.info("TVKPlayer", "TVKVideoInfoCache:getCacheKey, md5:" + md5Key);
        return md5Key;
    }

    /**
     * Memory is checked before disk; a disk hit is not copied back into memory here.
     */
    private TVKCgiCacheEntity getCachedEntity(String cacheKey) {
        TVKCgiCacheEntity entity = loadFromMemory(cacheKey);
        if (entity != null) {
            LogUtil.info("TVKPlayer", "TVKVideoInfoCache:use cache from memory!");
            return entity;
        }
        return loadFromDisk(cacheKey);
    }

    /**
     * The object read from disk is cast to the entity type. Entries without video info count as
     * misses, and a hit is marked with cache type 1.
     */
    private TVKCgiCacheEntity loadFromDisk(String cacheKey) {
        TVKCgiCacheEntity diskEntity = (TVKCgiCacheEntity) LocalCache.get(TVKCommParams.getApplicationContext()).getAsObject(cacheKey);
        if (diskEntity != null && diskEntity.getVideoInfo() != null) {
            diskEntity.getVideoInfo().setVideoCgiCacheType(1);
            return diskEntity;
        }
        return null;
    }

    /**
     * CgiCacheMap.getEntry already drops expired entries. A hit marks the shared video info object
     * with cache type 2, so the mark stays on the cached instance.
     */
    private TVKCgiCacheEntity loadFromMemory(String cacheKey) {
        TimedCacheEntry memoryEntry = memoryCache.getEntry(cacheKey);
        if (memoryEntry != null && memoryEntry.getEntity() != null && memoryEntry.getEntity().getVideoInfo() != null) {
            memoryEntry.getEntity().getVideoInfo().setVideoCgiCacheType(2);
            return memoryEntry.getEntity();
        }
        return null;
    }

    /**
     * The holder class is initialized on the first call, so the JVM creates the instance lazily
     * and once.
     */
    public static VideoInfoCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Copies the current definition's DRM type, codec and hdr10 enhance value beside the info, for
     * getCacheVideoInfo to compare against the request's capability bits. Expects getCurDefinition
     * to return a definition.
     */
    private static TVKCgiCacheEntity createEntity(TVKVideoInfo videoInfo) {
        TVKCgiCacheEntity cacheEntity = new TVKCgiCacheEntity();
        cacheEntity.setVideoInfo(videoInfo);
        cacheEntity.setDrm(videoInfo.getCurDefinition().getDrm());
        cacheEntity.setVideoCodec(videoInfo.getCurDefinition().getVideoCodec());
        cacheEntity.setHdr10EnHance(videoInfo.getCurDefinition().getHdr10EnHance());
        return cacheEntity;
    }

    /**
     * Reads action_args from the previd JSON. With priority_type 1 or empty, specify_vid wins;
     * otherwise history_vid comes first, and specify_vid counts only for priority_type 2. cid is
     * the last fallback. For action_args {specify_vid:a, history_vid:b, priority_type:2}, the
     * result is b. Bad JSON or missing action_args give an empty string.
     */
    private static String getPreVid(Map<String, String> params) {
        String prevId = params.get("previd");
        if (TextUtils.isEmpty(prevId)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(prevId).optJSONObject("action_args");
            if (jsonObject == null) {
                return "";
            }

            String specifyVid = jsonObject.optString("specify_vid");
            String priorityType = jsonObject.optString("priority_type");
            boolean hasSpecifyVidPriority = TextUtils.equals(priorityType, "2");
            boolean hasLocalPriority = TextUtils.equals(priorityType, "1") || TextUtils.isEmpty(priorityType);

            if (hasLocalPriority && !TextUtils.isEmpty(specifyVid)) {
                return specifyVid;
            }

            String historyVid = jsonObject.optString("history_vid");
            if (!TextUtils.isEmpty(historyVid)) {
                return historyVid;
            }

            if (hasSpecifyVidPriority && !TextUtils.isEmpty(specifyVid)) {
                return specifyVid;
            }

            return jsonObject.optString("cid");
        } catch (JSONException e) {
            LogUtil.info("TVKPlayer", "JSONException, preVid: " + prevId);
            return "";
        }
    }

    /**
     * The preload slot serves a request only when previd maps to the stored vid. An entry older
     * than 30 seconds, or stamped in the future, clears the slot. A request without
     * play_data_preload=1 consumes the entry: the slot is cleared, but this call still returns the
     * info. Requests flagged 1 can reuse it within the window.
     */
    private TVKVideoInfo getPreloadedInfo(Map<String, String> params) {
        if (preloadEntries.isEmpty()) {
            return null;
        }
        String prevId = params.get("previd");
        if (TextUtils.isEmpty(prevId)) {
            return null;
        }
        String preVid = getPreVid(params);
        TimedCacheEntry preloadEntry = preloadEntries.get(preVid);
        if (preloadEntry == null) {
            return null;
        }
        // preloaded data is only used within 30 seconds
        long preloadTime = TimeUnit.MILLISECONDS.toSeconds(getServerTime() - preloadEntry.getTimestamp());
        if (preloadTime < 0L || preloadTime > 30L) {
            preloadEntries.clear();
            return null;
        }
        if (!TextUtils.equals(params.get("play_data_preload"), "1")) {
            preloadEntries.clear();
        }
        return preloadEntry.getEntity().getVideoInfo();
    }

    private static boolean hasPreAd(TVKVideoInfo videoInfo) {
        return videoInfo.getAdInfo() != null
                && videoInfo.getAdInfo().getPAdInfoList() != null
                && !videoInfo.getAdInfo().getPAdInfoList().isEmpty();
    }

    /**
     * Parses pass info as JSON and returns true only when freereason is 1016; malformed JSON is
     * logged and yields false.
     */
    private static boolean isIncentiveAdPrivilege(TVKVideoInfo videoInfo) {
        String passInfo = videoInfo.getPassInfo();
        if (TextUtils.isEmpty(passInfo)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(passInfo);
            String freeReason = jsonObject.optString("freereason");
            if (TextUtils.equals(freeReason, "1016")) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.error("TVKPlayer", "isNeedCheckTicket JSONException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Checks run in order, and the first failing one refuses the save. The order is: audio-track
     * config and pay limit, trial, a non-empty pAd list, cached flag 0, freereason 1018,
     * freereason 1016, then mobile network when mobile caching is disabled.
     */
    private boolean canSaveVideoInfo(Map<String, String> params, TVKVideoInfo videoInfo) {
        if (params.containsKey("track")) {
            if (!TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_audio_track.getValue().booleanValue()) {
                LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,多音轨，no cache");
                return false;
            }
            String track = params.get("track");
            if (isAudioTrackPayLimited(videoInfo, track)) {
                LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,多音轨 [" + track + "] pay limit，no cache");
                return false;
            }
        }
        if (isTrialVideo(videoInfo)) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,试看，no cache");
            return false;
        }
        if (hasPreAd(videoInfo)) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, has pAd，no cache");
            return false;
        }
        if (videoInfo.getCached() == 0) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, cached == 0，no cache");
            return false;
        }
        if (needsTicketCheck(videoInfo)) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, need check ticket，no cache");
            return false;
        }
        if (isIncentiveAdPrivilege(videoInfo)) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, incentive ad privilege，no cache");
            return false;
        }
        if (VcSystemInfo.isNetworkTypeMobile(TVKCommParams.getApplicationContext()) && !TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_mobile_network.getValue().booleanValue()) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,移动网络，no cache");
            return false;
        }
        return true;
    }

    /**
     * Same parse as isIncentiveAdPrivilege, but matches freereason 1018.
     */
    private static boolean needsTicketCheck(TVKVideoInfo videoInfo) {
        String passInfo = videoInfo.getPassInfo();
        if (TextUtils.isEmpty(passInfo)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(passInfo);
            String freeReason = jsonObject.optString("freereason");
            if (TextUtils.equals(freeReason, "1018")) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.error("TVKPlayer", "isNeedCheckTicket JSONException: " + e.getMessage());
        }
        return false;
    }

    /**
     * A positive exem or an st of 8 makes the response uncacheable.
     */
    private boolean isTrialVideo(TVKVideoInfo videoInfo) {
        return videoInfo.getExem() > 0 || videoInfo.getSt() == 8;
    }

    /**
     * The first track entry whose name equals the requested track decides. A pre-play time of 0 or
     * more counts as limited, so -1 allows caching and 0 refuses it. An unknown track is not
     * limited.
     */
    private static boolean isAudioTrackPayLimited(TVKVideoInfo videoInfo, String track) {
        if (videoInfo == null || track == null) {
            return false;
        }
        List<TVKNetVideoInfo.AudioTrackInfo> audioTrackList = videoInfo.getAudioTrackList();
        if (audioTrackList == null) {
            return false;
        }
        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : audioTrackList) {
            if (audioTrackInfo != null && TextUtils.equals(audioTrackInfo.getAudioTrack(), track)) {
                return audioTrackInfo.getAudioPrePlayTime() >= 0L;
            }
        }
        return false;
    }

    /**
     * Both tiers receive the same entity object.
     */
    private void storeEntity(String cacheKey, TVKVideoInfo videoInfo) {
        TVKCgiCacheEntity cacheEntity = createEntity(videoInfo);
        storeInMemory(cacheKey, cacheEntity);
        saveToDisk(cacheKey, cacheEntity);
    }

    /**
     * The disk lifetime uses the same vod save-time setting that bounds memory age in CgiCacheMap.
     */
    private void saveToDisk(String cacheKey, TVKCgiCacheEntity cacheEntity) {
        LocalCache.get(TVKCommParams.getApplicationContext()).put(cacheKey, cacheEntity, TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue().intValue());
    }

    /**
     * Null or empty params skip saving. Any Throwable, including one from createEntity, is logged
     * and swallowed here, so a caching failure does not reach the caller.
     */
    public void saveVideoInfo(String cookie, Map<String, String> params, TVKVideoInfo videoInfo) {
        try {
            if (params == null || params.isEmpty()) {
                return;
            }
            if (!canSaveVideoInfo(params, videoInfo)) {
                return;
            }
            String cacheKey = computeCacheKey(params, cookie, videoInfo);
            if (TextUtils.isEmpty(cacheKey)) {
                LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo,getCacheKey failed.");
                return;
            }
            storeEntity(cacheKey, videoInfo);
            LogUtil.info("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo, key:" + cacheKey);
        } catch (Throwable e) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:saveVideoInfo" + e.toString());
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Empties memory and calls clear on the LocalCache store itself; the preload slot is left
     * untouched.
     */
    public void clearCache() {
        LogUtil.info("TVKPlayer", "clearCache");
        memoryCache.clear();
        LocalCache.get(TVKCommParams.getApplicationContext()).clear();
    }

    /**
     * The preload slot is tried before the config gates, so a preloaded info is returned even on a
     * mobile network or with a track param. After a hit, spvideo and drm fall back to 0 when
     * absent, which rejects any entry needing a capability bit. Any Throwable is logged and turns
     * into null.
     */
    public TVKVideoInfo getCacheVideoInfo(Map<String, String> params, String cookie) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            TVKVideoInfo preloadedInfo = getPreloadedInfo(params);
            if (preloadedInfo != null) {
                return preloadedInfo;
            }
            if (params.containsKey("track") && !TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_audio_track.getValue().booleanValue()) {
                LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,多音轨，do not cache");
                return null;
            }
            if (VcSystemInfo.isNetworkTypeMobile(TVKCommParams.getApplicationContext()) && !TVKMediaPlayerConfig.PlayerConfig.use_cgi_cache_mobile_network.getValue().booleanValue()) {
                LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo,移动网络，do not cache");
                return null;
            }
            String cacheKey = buildCacheKey(params, cookie);
            TVKCgiCacheEntity cachedEntity = getCachedEntity(cacheKey);
            if (cachedEntity == null) {
                LogUtil.info("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo, no cached.");
                return null;
            }
            int requestVideoSupport = 0;
            if (params.containsKey("spvideo")) {
                requestVideoSupport = ConfigUtils.parseInt(params.get("spvideo"), 0);
            }
            int drmSupport = 0;
            if (params.containsKey("drm")) {
                drmSupport = ConfigUtils.parseInt(params.get("drm"), 0);
            }
            if (!isDrmSupported(drmSupport, cachedEntity.getDrm())) {
                return null;
            }
            if (!isVideoCodecSupported(requestVideoSupport, cachedEntity.getVideoCodec(), cachedEntity.getHdr10EnHance())) {
                return null;
            }
            TVKVideoInfo videoInfo = cachedEntity.getVideoInfo();
            if (videoInfo == null) {
                return null;
            }
            TVKCGIVideoInfo cgiVideoInfo = videoInfo.getCGIVideoInfo();
            // ct is taken as seconds and turned into an elapsedRealtime deadline: ct=7200 gives
            // now plus 7,200,000 ms. Without CGI info, the stamp is 0. This mutates the cached
            // object on every hit.
            long expireTimeStamp = cgiVideoInfo == null ? 0 : SystemClock.elapsedRealtime() + ((long) cgiVideoInfo.getCt()) * 1000L;
            videoInfo.setCdnUrlExpireTimeStamp(expireTimeStamp);
            //分片缓存需要自研播放器支持
            if (videoInfo.getPlayUrl().contains("<?xml")) {
                if (!TPMgr.isSelfDevPlayerAvailable()) {
                    LogUtil.info("TVKPlayer", "TVKVideoInfoCache:分片，自研不支持!");
                    return null;
                }
            }
            LogUtil.info("TVKPlayer", "TVKVideoInfoCache:use cache!");
            return videoInfo;
        } catch (Throwable e) {
            LogUtil.warn("TVKPlayer", "TVKVideoInfoCache:getCacheVideoInfo" + e.toString());
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the response only for requests with a non-empty previd and play_data_preload=1.
     * Because the map is cleared first, this replaces any earlier preload.
     */
    public void cachePreloadInfo(Map<String, String> params, TVKVideoInfo videoInfo) {
        String prevId = params.get("previd");
        String preloadFlag = params.get("play_data_preload");
        if (!TextUtils.isEmpty(prevId) && TextUtils.equals(preloadFlag, "1")) {
            String key = getPreVid(params);
            TVKCgiCacheEntity cacheEntity = createEntity(videoInfo);
            TimedCacheEntry preloadEntry = new TimedCacheEntry(cacheEntity);
            preloadEntries.clear();
            preloadEntries.put(key, preloadEntry);
        }
    }

    private VideoInfoCache() {
        enabled = true;
        preloadEntries = new ConcurrentHashMap<>();
        memoryCache = new CgiCacheMap();
    }

    private static class SingletonHolder {
        public static VideoInfoCache instance = new VideoInfoCache();
    }
}
