package com.tencent.ads.view;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.tads.report.RollAdReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * What the player asks an ad for: the video, the ad type, the user and the play situation.
 */
public class AdRequest {

    /**
     * The login cookie of the user, for requests that bring none of their own.
     */
    private static String sLoginCookie;

    /**
     * Play modes by name; getPlayMode gives their id (2: a cached video played offline).
     */
    private static final String[] PLAY_MODES = {"", "NORMAL", "CACHE_VIDEO", "CONTROL"};

    private final Map<String, Object> appStrategies = new HashMap<String, Object>();

    public AdRequest(String vid, String cid, int adType) {
        this.vid = vid;
        this.cid = cid;
        this.adType = adType;
        this.adMonitor = new AdMonitor();
    }

    private AdListener adListener;
    private AdMonitor adMonitor;
    private AdResponse adResponse;
    private int adaptor;

    private String aid;
    private boolean cache;
    private String fmt;
    private int live;
    private String liveSpotMsg;
    private String loginCookie;
    private boolean lviewRequested;
    private String mid;
    private String mobilePfId;
    private int offline;
    private String phoneCast;
    private String platform;
    private String playMode;
    private boolean playerContinuePlay;
    private boolean preload;
    private int pu;
    private String requestId = AdCoreUtils.getUUID();
    private Map<String, String> requestInfoMap;
    private String sdtfrom;
    private String uin;
    private String vid;
    private int videoDura;
    private int volumeStatus;
    private int zCIndex;
    private int zCTime;
    private RollAdReporter adReporter;
    private int adType;
    private String cid;
    private String guid;
    private boolean needAdFlag;
    private Set<Integer> playerScenes;
    private Map<String, String> reportInfoMap;
    private int scaleMode;
    private String sessionId;
    private Object key;

    public AdListener getAdListener() {
        return adListener;
    }

    public AdMonitor getAdMonitor() {
        return adMonitor;
    }

    public RollAdReporter getAdReporter() {
        return adReporter;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public int getAdType() {
        return adType;
    }

    public String getCid() {
        return cid;
    }

    public String getFmt() {
        return fmt;
    }

    public String getGuid() {
        return guid;
    }

    public int getLive() {
        return live;
    }

    public String getLoginCookie() {
        return loginCookie != null ? loginCookie : sLoginCookie;
    }

    public String getMobilePfId() {
        return mobilePfId;
    }

    public boolean getNeedAdFlag() {
        return needAdFlag;
    }

    public int getOffline() {
        return offline;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlayModeStr() {
        return playMode;
    }

    public Set<Integer> getPlayerScenes() {
        return playerScenes;
    }

    public String getPrevid() {
        return getSingleRequestInfo("previd");
    }

    public int getPu() {
        return pu;
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public String getRequestId() {
        return requestId;
    }

    public Map<String, String> getRequestInfoMap() {
        return requestInfoMap;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public String getSdtfrom() {
        return sdtfrom;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTpid() {
        return getSingleRequestInfo("tpid");
    }

    public String getUin() {
        return uin;
    }

    public String getVid() {
        return vid;
    }

    public int getVideoDura() {
        return videoDura;
    }

    public int getVolumeStatus() {
        return volumeStatus;
    }

    public int getZCIndex() {
        return zCIndex;
    }

    public int getZCTime() {
        return zCTime;
    }

    public boolean isCached() {
        return cache;
    }

    public boolean isLivewRequested() {
        return lviewRequested;
    }

    public boolean isOfflineAd() {
        return offline > 0;
    }

    public boolean isOfflineCPD() {
        return offline == 3;
    }

    public boolean isOfflineCPM() {
        return offline == 2;
    }

    public boolean isPlayCacheVideo() {
        return getPlayMode() == 2;
    }

    public boolean isPlayCacheVideoOffline() {
        return isPlayCacheVideo() && offline == 3;
    }

    public boolean isPlayerContinuePlay() {
        return playerContinuePlay;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setAdReporter(RollAdReporter adReporter) {
        this.adReporter = adReporter;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdMonitor(AdMonitor adMonitor) {
        this.adMonitor = adMonitor;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public void setAdaptor(int adaptor) {
        this.adaptor = adaptor;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setLiveSpotMsg(String liveSpotMsg) {
        this.liveSpotMsg = liveSpotMsg;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public void setLviewRequested(boolean lviewRequested) {
        this.lviewRequested = lviewRequested;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMobilePfId(String mobilePfId) {
        this.mobilePfId = mobilePfId;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setPhoneCast(String phoneCast) {
        this.phoneCast = phoneCast;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPlayerContinuePlay(boolean playerContinuePlay) {
        this.playerContinuePlay = playerContinuePlay;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestInfoMap(Map<String, String> requestInfoMap) {
        this.requestInfoMap = requestInfoMap;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSdtfrom(String sdtfrom) {
        this.sdtfrom = sdtfrom;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoDura(int videoDura) {
        this.videoDura = videoDura;
    }

    public void setVolumeStatus(int volumeStatus) {
        this.volumeStatus = volumeStatus;
    }

    public void setZCIndex(int zCIndex) {
        this.zCIndex = zCIndex;
    }

    public void setZCTime(int zCTime) {
        this.zCTime = zCTime;
    }

    public int getPlayMode() {
        for (int i = 1; i < PLAY_MODES.length; i++) {
            if (PLAY_MODES[i].equals(playMode)) {
                return i;
            }
        }
        return 0;
    }

    public void addRequestInfoMap(String key, String value) {
        if (requestInfoMap == null) {
            requestInfoMap = new HashMap<String, String>();
        }
        requestInfoMap.put(key, value);
    }

    public String getSingleRequestInfo(String key) {
        return requestInfoMap == null ? null : requestInfoMap.get(key);
    }

    public Object getAppStrategy(String key) {
        return appStrategies.get(key);
    }

    /**
     * The player's ad params become the app strategies that getAppStrategy reads.
     */
    public void setAppInfoMap(Map<String, Object> appInfoMap) {
        appStrategies.clear();
        if (appInfoMap != null) {
            appStrategies.putAll(appInfoMap);
        }
    }

    /** The ad break key this request is made for. */
    public void setKey(Object key) {
        this.key = key;
    }

    public void initRequestId() {
        requestId = AdCoreUtils.getUUID();
    }

    public static void handleLoginCookie(String cookie) {
        sLoginCookie = cookie;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
