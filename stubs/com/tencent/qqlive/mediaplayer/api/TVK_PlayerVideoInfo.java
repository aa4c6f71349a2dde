// Stand-in for the older player SDK's TVK_PlayerVideoInfo: what to play and how, as the app sets it.
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app hands the older player: the video's ids, its play type (1 live, 2 on demand,
 * 3 offline, 4 local, 5 outside url) and maps of config, request, report and ad parameters,
 * each kept as set.
 */
public class TVK_PlayerVideoInfo {
    private String vid;
    private String cid;
    private int playType;
    private boolean needCharge;
    private Map<String, String> reportInfoMap = new HashMap<>();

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

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> extraRequestParamsMap = new HashMap<>();
    private final Map<String, String> adRequestParamMap = new HashMap<>();
    private final Map<String, String> adReportInfoMap = new HashMap<>();
    private final Map<String, String> proxyExtraMap = new HashMap<>();
    private final Map<String, Object> adParamsMap = new HashMap<>();
    private Object extraObject;

    public TVK_PlayerVideoInfo() {
    }

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
        this.cid = cid;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    /** The config value of key, or defaultValue when the key is not set. */
    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value != null ? value : defaultValue;
    }

    public void addExtraRequestParamsMap(String key, String value) {
        extraRequestParamsMap.put(key, value);
    }

    public Map<String, String> getExtraRequestParamsMap() {
        return extraRequestParamsMap;
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public Map<String, String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public Map<String, String> getProxyExtraMap() {
        return proxyExtraMap;
    }

    public Map<String, Object> getAdParamsMap() {
        return adParamsMap;
    }

    public void setAdParamsMap(Map<String, Object> map) {
        adParamsMap.clear();
        if (map != null) adParamsMap.putAll(map);
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }
}
