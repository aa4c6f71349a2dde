/*
 * Carries the result of the play request for one session, keyed by playId, and
 * PlayInfoManager.recordPlayerAuthEvent routes it to the matching PlayInfo. Its authDef, defId,
 * vCode, aCode, drm, paySt and videoSt share names with PlayInfo's fields, and previewTime carries
 * the same preview-duration comment as PlayInfo's preTime. Nothing is initialised here: strings
 * start as null and previewTime as 0, unlike PlayInfo's empty and -1 defaults.
 */
package app.feedback.event;

/**
 * 播放接口返回数据
 *
 */
public class PlayerAuthEvent {
    // 播放session id, 这个值唯一标识这个播放session;
    private int playId;

    //终端申请的码率
    private String authDef;

    //终端获取到的码率
    private String defId;

    //视频编码
    private String vCode;

    //音频编码
    private String aCode;

    private String drm;

    private String videoSt;

    // 试看时长
    private long previewTime;

    private String paySt;

    public String getACode() {
        return aCode;
    }

    public String getAuthDef() {
        return authDef;
    }

    public String getDefId() {
        return defId;
    }

    public String getDrm() {
        return drm;
    }

    public String getPaySt() {
        return paySt;
    }

    public int getPlayId() {
        return playId;
    }

    public long getPreviewTime() {
        return previewTime;
    }

    public String getVCode() {
        return vCode;
    }

    public String getVideoSt() {
        return videoSt;
    }

    public void setACode(String pACode) {
        this.aCode = pACode;
    }

    public void setAuthDef(String pAuthDef) {
        this.authDef = pAuthDef;
    }

    public void setDefId(String pDefId) {
        this.defId = pDefId;
    }

    public void setDrm(String pDrm) {
        this.drm = pDrm;
    }

    public void setPaySt(String pPaySt) {
        this.paySt = pPaySt;
    }

    public void setPlayId(int pPlayId) {
        this.playId = pPlayId;
    }

    public void setPreviewTime(long pPreviewTime) {
        this.previewTime = pPreviewTime;
    }

    public void setVCode(String pVCode) {
        this.vCode = pVCode;
    }

    public void setVideoSt(String pVideoSt) {
        this.videoSt = pVideoSt;
    }

    /**
     * Uses mXxx keys instead of PlayInfo's snake_case, and prints null for any string that was
     * never set.
     */
    @Override
    public String toString() {
        return "{" +
                "mPlayId=" + playId +
                ", mAuthDef='" + authDef + '\'' +
                ", mDefId='" + defId + '\'' +
                ", mVCode='" + vCode + '\'' +
                ", mACode='" + aCode + '\'' +
                ", mDrm='" + drm + '\'' +
                ", mPreviewTime=" + previewTime +
                ", mPaySt='" + paySt + '\'' +
                ", mVideoSt='" + videoSt + '\'' +
                '}';
    }
}
