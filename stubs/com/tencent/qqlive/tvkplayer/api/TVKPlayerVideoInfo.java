// Stand-in for the player SDK's TVKPlayerVideoInfo: what to play and how, as the app sets it.
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the app hands the player: the video's ids, its play type (1 live, 2 on demand,
 * 3 offline, 4 local, 5 outside url, 8 simulated live) and the maps of config, request, ad and
 * proxy parameters. Every value is kept as set and read back unchanged.
 */
public class TVKPlayerVideoInfo {
    private String vid;
    private String cid;
    private String bizId;
    private String sessionId;
    private int playType;
    private boolean needCharge;
    private long videoDuration;
    private Object extraObject;
    private TVKProperties reportInfoProperties = new TVKProperties();
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, Object> adParamsMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private HashMap<Integer, Integer> videoEditParametersMap = new HashMap<>();
    // The app sets no audio attributes or preferred output device: both stay null, and the
    // player then keeps its defaults.
    private TVKAudioAttributes audioAttributes;
    private TVKAudioPreferredDevice audioPreferredDevice;

    public TVKPlayerVideoInfo() {
    }

    public TVKPlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public TVKProperties getReportInfoProperties() {
        return reportInfoProperties;
    }

    public void setReportInfoProperties(TVKProperties reportInfoProperties) {
        this.reportInfoProperties = reportInfoProperties;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public void removeConfigMap(String key) {
        configMap.remove(key);
    }

    public boolean configMapContainsKey(String key) {
        return configMap.containsKey(key);
    }

    /** The config value of key, or defaultValue when the key is not set. */
    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value != null ? value : defaultValue;
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    public String getExtraRequestParamValue(String key, String defaultValue) {
        String value = extraRequestParamsMap.get(key);
        return value != null ? value : defaultValue;
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }

    public void addAdRequestParamMap(Map<String, String> map) {
        if (map != null) adRequestParamMap.putAll(map);
    }

    public Map<String, Object> getAdParamsMap() {
        return adParamsMap;
    }

    public void addAdParamsMap(String key, Object value) {
        adParamsMap.put(key, value);
    }

    public void addAdParamsMap(Map<String, Object> map) {
        if (map != null) adParamsMap.putAll(map);
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public void addProxyExtraMap(String key, String value) {
        proxyExtraMap.put(key, value);
    }

    public void setVideoEditParametersMap(HashMap<Integer, Integer> videoEditParametersMap) {
        this.videoEditParametersMap = videoEditParametersMap;
    }

    public TVKAudioAttributes getAudioAttributes() {
        return audioAttributes;
    }

    public TVKAudioPreferredDevice getAudioPreferredDevice() {
        return audioPreferredDevice;
    }
}
