/*
 * One record per play session, held in PlayInfoManager's list and updated there from open, auth,
 * error, info, stop and ad events through PlayInfoUtils. Scalar fields start at -1 or an empty
 * string, so a field no event has set still prints a visible placeholder, while config and
 * tadEvents start as null. Setters store values as given with no checks, and getters return the
 * stored value or reference itself. toString turns the whole record into the text that
 * PlayInfoManager dumps.
 */
package app.feedback.event;

import java.util.List;

public class PlayInfo {
    /**
     * Play session id, -1 until setId is called; PlayInfoManager finds a record by the play id
     * carried on each incoming event.
     */
    private int id = -1;

    /**
     * Timestamps kept as longs that start at -1, so an unset start or end prints as -1 rather than
     * 0; PlayerOpenEvent carries fields with the same names.
     */
    private long start = -1;
    private long end = -1;

    // 开始播放的时间
    private String time = "";

    /**
     * type, cid and vid start empty rather than null, so they print as '' until an event sets
     * them.
     */
    private String type = "";

    private String cid = "";

    private String vid = "";

    // 当前播放的码率的id
    private String def = "";

    //vuid用户唯一标识
    private String vuid = "";

    //播放标识
    private String flowId = "";

    /**
     * Error fields keep -1 and an empty string when no error was recorded, which lets a reader of
     * the dump tell an untouched record from a reported error code of 0.
     */
    private int errModel = -1;

    private int errWhat = -1;

    private String errInfo = "";

    //终端申请的码率
    private String authDef = "";

    //终端获取到的码率
    private String defId = "";

    //视频编码
    private String vCode = "";

    //音频编码
    private String aCode = "";

    private String drm = "";

    // 试看时长
    private long preTime = -1;

    /**
     * paySt and videoSt are plain strings, so a status is stored and printed as whatever text the
     * caller supplies.
     */
    private String paySt = "";

    private String videoSt = "";

    /**
     * Like preTime, playTime uses -1 to mean not set.
     */
    private long playTime = -1;

    // 其他播放上报信息
    private PlaybackConfig config;

    /**
     * Ad events for the session; null until setTadEvents is called, and toString passes it to
     * PlayInfoUtils.getTadEventsString in whatever state it is.
     */
    private List<TadEvent> tadEvents;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public void setErrModel(int errModel) {
        this.errModel = errModel;
    }

    public void setErrWhat(int errWhat) {
        this.errWhat = errWhat;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setPaySt(String paySt) {
        this.paySt = paySt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setConfig(PlaybackConfig config) {
        this.config = config;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later additions to that list show up
     * in this record and in its toString.
     */
    public void setTadEvents(List<TadEvent> tadEvents) {
        this.tadEvents = tadEvents;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoSt(String videoSt) {
        this.videoSt = videoSt;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public String getACode() {
        return aCode;
    }

    public String getAuthDef() {
        return authDef;
    }

    public String getCid() {
        return cid;
    }

    public String getDef() {
        return def;
    }

    public String getDefId() {
        return defId;
    }

    public String getDrm() {
        return drm;
    }

    public long getEnd() {
        return end;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public int getErrModel() {
        return errModel;
    }

    public int getErrWhat() {
        return errWhat;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getPaySt() {
        return paySt;
    }

    public int getId() {
        return id;
    }

    public PlaybackConfig getConfig() {
        return config;
    }

    public long getPlayTime() {
        return playTime;
    }

    public List<TadEvent> getTadEvents() {
        return tadEvents;
    }

    public long getPreTime() {
        return preTime;
    }

    public long getStart() {
        return start;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getVCode() {
        return vCode;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoSt() {
        return videoSt;
    }

    public String getVuid() {
        return vuid;
    }

    /**
     * Builds the dump text with snake_case keys instead of the field names, for example flowId as
     * flow_id and preTime as pre_time. String values are wrapped in single quotes, numbers are
     * not. config appears under infos through PlaybackConfig.toString, or as null when unset, and
     * tadEvents appears under pre_ad.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", cid='" + cid + '\'' +
                ", vid='" + vid + '\'' +
                ", def='" + def + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", vuid='" + vuid + '\'' +
                ", flow_id='" + flowId + '\'' +
                ", err_model=" + errModel +
                ", err_what=" + errWhat +
                ", err_info='" + errInfo + '\'' +
                ", auth_def='" + authDef + '\'' +
                ", def_id='" + defId + '\'' +
                ", vcode='" + vCode + '\'' +
                ", acode='" + aCode + '\'' +
                ", drm='" + drm + '\'' +
                ", pre_time=" + preTime +
                ", pay_st='" + paySt + '\'' +
                ", video_st='" + videoSt + '\'' +
                ", play_time=" + playTime +
                ", infos=" + config +
                ", pre_ad='" + PlayInfoUtils.getTadEventsString(tadEvents) + '\'' +
                '}';
    }

    public void setACode(String pACode) {
        this.aCode = pACode;
    }

    public void setAuthDef(String pAuthDef) {
        this.authDef = pAuthDef;
    }
}
