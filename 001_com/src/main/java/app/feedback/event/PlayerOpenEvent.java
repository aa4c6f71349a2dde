/*
 * Start-of-playback data for one session. It is the only event type for which PlayInfoManager
 * creates a new PlayInfo when none exists for its playId. A second open event with the same id
 * refills the existing record instead. The time, type, cid, vid, def, start, end and vuid fields
 * share names with PlayInfo's fields. Nothing is initialised, so strings default to null and start
 * and end default to 0, not the -1 that PlayInfo uses.
 */
package app.feedback.event;

/**
 * 开始播放时的数据
 *
 */
public class PlayerOpenEvent {
    // 播放session id, 这个值唯一标识这个播放session;
    private int playId;
    //当前系统的时间
    private String time;

    private String type;

    //节目标识ID
    private String cid;

    //影片标识ID
    private String vid;

    //影片码率
    private String def;

    //点击播放的时间
    private long start;

    //播放器真正开始播放的时候的时间戳
    private long end;

    //用户唯一标识
    private String vuid;

    public String getCid() {
        return cid;
    }

    public String getDef() {
        return def;
    }

    public long getEnd() {
        return end;
    }

    public int getPlayId() {
        return playId;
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

    public String getVid() {
        return vid;
    }

    public String getVuid() {
        return vuid;
    }

    public void setCid(String pCid) {
        this.cid = pCid;
    }

    public void setDef(String pDef) {
        this.def = pDef;
    }

    public void setEnd(long pEnd) {
        this.end = pEnd;
    }

    public void setPlayId(int pPlayId) {
        this.playId = pPlayId;
    }

    public void setStart(long pStart) {
        this.start = pStart;
    }

    public void setTime(String pTime) {
        this.time = pTime;
    }

    public void setType(String pType) {
        this.type = pType;
    }

    public void setVid(String pVid) {
        this.vid = pVid;
    }

    public void setVuid(String pVuid) {
        this.vuid = pVuid;
    }

    /**
     * Uses the same mXxx key style as the other event classes, so unset strings appear as null.
     */
    @Override
    public String toString() {
        return "{" +
                "mPlayId=" + playId +
                ", mTime='" + time + '\'' +
                ", mType='" + type + '\'' +
                ", mCid='" + cid + '\'' +
                ", mVid='" + vid + '\'' +
                ", mDef='" + def + '\'' +
                ", mStart=" + start +
                ", mEnd=" + end +
                ", mVuid='" + vuid + '\'' +
                '}';
    }
}
