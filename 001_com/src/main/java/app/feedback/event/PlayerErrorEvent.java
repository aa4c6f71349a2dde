/*
 * Describes one playback error, matched to a session by playId in
 * PlayInfoManager.recordPlayerErrorEvent; if no open event created that session, the error is
 * logged and discarded.
 */
package app.feedback.event;

/**
 * 播放发生错误的数据
 *
 */
public class PlayerErrorEvent {
    // 播放session id, 这个值唯一标识这个播放session;
    private int playId;

    /**
     * errModel and errWhat default to 0 here, while PlayInfo starts its error fields at -1.
     */
    private int errModel;
    private int errWhat;
    private String errDetail;

    public String getErrDetail() {
        return errDetail;
    }

    public int getErrModel() {
        return errModel;
    }

    public int getErrWhat() {
        return errWhat;
    }

    public int getPlayId() {
        return playId;
    }

    public void setErrDetail(String pErrDetail) {
        this.errDetail = pErrDetail;
    }

    public void setErrModel(int pErrModel) {
        this.errModel = pErrModel;
    }

    public void setErrWhat(int pErrWhat) {
        this.errWhat = pErrWhat;
    }

    public void setPlayId(int pPlayId) {
        this.playId = pPlayId;
    }

    @Override
    public String toString() {
        return "{" +
                "mPlayId=" + playId +
                ", mErrModel=" + errModel +
                ", mErrWhat=" + errWhat +
                ", mErrDetail='" + errDetail + '\'' +
                '}';
    }
}
