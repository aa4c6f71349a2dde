/*
 * Carries the play id, play time and vid reported when playback stops. fillPlayerStopData copies
 * its time, and its vid when the session has none, into the first stop only.
 */
package app.feedback.event;

/**
 * @Description: 播放结束信息
 */
public class PlayStopInfo {

    private int mPlayId; // playId
    /**
     * Copied into PlayInfo only when no stop was recorded for that session.
     */
    private long mPlayTime; // 当前播放时间
    private String mVid; // 视频id

    public int getPlayId() {
        return mPlayId;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public String getVid() {
        return mVid;
    }

    public void setPlayId(int playId) {
        this.mPlayId = playId;
    }

    public void setPlayTime(long playTime) {
        this.mPlayTime = playTime;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    @Override
    public String toString() {
        return "{" +
                "mPlayId=" + mPlayId +
                ", mPlayTime=" + mPlayTime +
                ", mVid='" + mVid + '\'' +
                '}';
    }
}
