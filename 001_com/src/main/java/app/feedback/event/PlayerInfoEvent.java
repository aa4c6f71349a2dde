/*
 * Wraps one player info callback for a session: what is an int code and extra an arbitrary
 * payload.
 */
package app.feedback.event;

/**
 * 播放器的INFO回调
 *
 */
public class PlayerInfoEvent {
    // 播放session id, 这个值唯一标识这个播放session;
    private int playId;

    private int what;

    /**
     * Typed as Object, so toString prints that object's own toString, or null.
     */
    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public int getPlayId() {
        return playId;
    }

    public int getWhat() {
        return what;
    }

    public void setExtra(Object pExtra) {
        this.extra = pExtra;
    }

    public void setPlayId(int pPlayId) {
        this.playId = pPlayId;
    }

    public void setWhat(int pWhat) {
        this.what = pWhat;
    }

    @Override
    public String toString() {
        return "{" +
                "mPlayId=" + playId +
                ", mWhat=" + what +
                ", mExtra=" + extra +
                '}';
    }
}
