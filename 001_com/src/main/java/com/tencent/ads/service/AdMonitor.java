package com.tencent.ads.service;

import java.util.Map;

public class AdMonitor {

    private AdItemRecord[] itemRecords;

    private Object errorCode;

    private boolean skipped;

    private int currentIndex;

    private int pu;

    private int live;

    private String requestId;

    private Map<String,String> requestInfo;

    private long startTime;

    private String tpid;

    private int failReason;

    private String videoUrl;

    private long loadTime;

    private boolean emptyAd;

    private String reportInfo;

    private String monitorInfo;

    private String soid;

    private String orderId;

    private long imageLoadTime;

    private boolean empty;

    private long requestCost;

    private String aid;

    private int duration;

    private long vid2Aid;

    private String merged;

    private Object oid;

    private Object requestTime;

    private int adType;

    private long startPosition;

    private long endPosition;

    private long playedTime;

    private String creativeId;

    private long downloadDuration;

    private Map<String,String> reportParams;

    private String monitorAdType;

    private String vid;

    private String offline;

    private String anchorFlag;

    private String sceneId;

    private Map<String,String> reportData;

    private boolean fromCache;

    private Map<String,String> requestInfoMap;

    private long videoDuration;

    // Seven values that AnchorAdHelper.fillAdMonitor copies from the last anchor request's monitor
    // into each later request's monitor (getter e/g/f/h/i/j/k feeds setter a/c/b/g/h/k/f); the
    // SDK's names for them are not known from the callers. c also takes the ping code ("10021008")
    // and b the reason ("2") that fillAdMonitor sets afterwards.
    private Object copiedA;

    private String copiedC;

    private String copiedB;

    private Object copiedG;

    private Object copiedH;

    private Object copiedK;

    private Object copiedF;

    public Object e() {
        return copiedA;
    }

    public void a(Object value) {
        this.copiedA = value;
    }

    public String g() {
        return copiedC;
    }

    public String f() {
        return copiedB;
    }

    public Object h() {
        return copiedG;
    }

    public void g(Object value) {
        this.copiedG = value;
    }

    public Object i() {
        return copiedH;
    }

    public void h(Object value) {
        this.copiedH = value;
    }

    public Object j() {
        return copiedK;
    }

    public void k(Object value) {
        this.copiedK = value;
    }

    public Object k() {
        return copiedF;
    }

    public void f(Object value) {
        this.copiedF = value;
    }

    public void c(String string) {
        this.copiedC = string;
    }

    public void b(String string) {
        this.copiedB = string;
    }

    public void addOid(String string) {
    }

    public void setItemRecords(AdItemRecord[] itemRecords) {
        this.itemRecords = itemRecords;
    }

    public void setErrorCode(Object errorCode) {
        this.errorCode = errorCode;
    }

    public void markPrepared() {
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public Object trueViewState;

    /**
     * Install state of the app of a download ad (oid, package, required version, state: 1 not
     * installed, -1 installed at or above the version, 0 older); further ads chain on the first.
     */
    public static class AppInstallInfo {
        public String oid;
        public String packageName;
        public String versionCode;
        public String installState;
        public AppInstallInfo next;

        /** Puts the info at the end of the chain. */
        public void append(AppInstallInfo info) {
            AppInstallInfo last = this;
            while (last.next != null) {
                last = last.next;
            }
            last.next = info;
        }
    }

    private AppInstallInfo appInstallInfo;

    public void setAppInstallInfo(AppInstallInfo appInstallInfo) {
        this.appInstallInfo = appInstallInfo;
    }

    /** 1 when the ad break plays as a trueview (skippable) break. */
    public int trueView;

    private boolean fullScreen;

    private boolean muted;

    /** Whether the ad was last shown full screen. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Whether the ad was last muted. */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void markRequestStart() {
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestInfo(Map<String,String> requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAdType(int value, boolean enabled1, boolean enabled2) {
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public void markResponseReceived() {
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setEmptyAd(boolean emptyAd) {
        this.emptyAd = emptyAd;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setMonitorInfo(String monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setImageLoadTime(long imageLoadTime) {
        this.imageLoadTime = imageLoadTime;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setRequestCost(long requestCost) {
        this.requestCost = requestCost;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVid2Aid(long vid2Aid) {
        this.vid2Aid = vid2Aid;
    }

    public void setMerged(String merged) {
        this.merged = merged;
    }

    public void setOid(Object oid) {
        this.oid = oid;
    }

    public void setRequestTime(Object requestTime) {
        this.requestTime = requestTime;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setFlag(int value, boolean enabled1) {
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public void setReportParams(Map<String,String> reportParams) {
        this.reportParams = reportParams;
    }

    public void setAdType(int value, boolean enabled1) {
    }

    public void setMonitorAdType(String monitorAdType) {
        this.monitorAdType = monitorAdType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public void reset() {
    }

    public void putReportParams(Map<String,String> map) {
    }

    public void setAnchorFlag(String anchorFlag) {
        this.anchorFlag = anchorFlag;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void n() {
    }

    public void start() {
    }

    public void setReportData(Map<String,String> reportData) {
        this.reportData = reportData;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public Object startStat(int value, boolean enabled1) {
        return null;
    }

    public void setRequestInfoMap(Map<String,String> requestInfoMap) {
        this.requestInfoMap = requestInfoMap;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    private final java.util.List<MonitorPoint> monitorPointList = new java.util.ArrayList<>();

    /**
     * One ad's outcome in the monitor report: its oid, the error code when it failed, the time its
     * material took, and the anchor or scene it belonged to.
     */
    public static class MonitorPoint {

        public final String oid;

        public final String errorCode;

        public final long cost;

        public final String anchorId;

        public MonitorPoint(String oid, String errorCode, long cost) {
            this(oid, errorCode, cost, null);
        }

        public MonitorPoint(String oid, String errorCode, long cost, String anchorId) {
            this.oid = oid;
            this.errorCode = errorCode;
            this.cost = cost;
            this.anchorId = anchorId;
        }
    }

    public void addMonitorPoint(MonitorPoint point) {
        if (point != null) {
            monitorPointList.add(point);
        }
    }

    public java.util.List<MonitorPoint> getMonitorPointList() {
        return monitorPointList;
    }
}
