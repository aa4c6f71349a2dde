package com.tencent.ads.tvkbridge.data;

import java.util.Map;

public class QAdVideoInfo {

    private String nextVid;

    private String nextCid;

    private long skipEndMilsec;

    private long videoDuration;

    private String flowId;

    private int scaleMode;

    private String sessionId;

    private String vid;

    private String cid;

    private int playType;

    private Map<String,Object> adParamsMap;

    private Map<String,String> adReportInfoMap;

    private Map<String,String> adRequestParamMap;

    private String playMode;

    private String secondPlayVid;

    private Map<String,String> configMap;

    private boolean autoStartEnable;

    public int getPlayType() {
        return playType;
    }

    public Map<String,String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getSkipEndMilsec() {
        return skipEndMilsec;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getNextVid() {
        return nextVid;
    }

    public String getNextCid() {
        return nextCid;
    }

    public Map<String,String> getConfigMap() {
        return configMap;
    }

    public void setNextVid(String nextVid) {
        this.nextVid = nextVid;
    }

    public void setNextCid(String nextCid) {
        this.nextCid = nextCid;
    }

    public boolean isAutoStartEnable() {
        return autoStartEnable;
    }

    public String getCid() {
        return cid;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public String getSecondPlayVid() {
        return secondPlayVid;
    }

    public Map<String,Object> getAdParamsMap() {
        return adParamsMap;
    }

    public Map<String,String> getAdReportInfoMap() {
        return adReportInfoMap;
    }

    public String getVid() {
        return vid;
    }

    public void setSkipEndMilsec(long skipEndMilsec) {
        this.skipEndMilsec = skipEndMilsec;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setAdParamsMap(Map<String,Object> adParamsMap) {
        this.adParamsMap = adParamsMap;
    }

    public void setAdReportInfoMap(Map<String,String> adReportInfoMap) {
        this.adReportInfoMap = adReportInfoMap;
    }

    public void setAdRequestParamMap(Map<String,String> adRequestParamMap) {
        this.adRequestParamMap = adRequestParamMap;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setSecondPlayVid(String secondPlayVid) {
        this.secondPlayVid = secondPlayVid;
    }

    public void setConfigMap(Map<String,String> configMap) {
        this.configMap = configMap;
    }
}
