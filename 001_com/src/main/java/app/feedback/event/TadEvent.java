/*
 * Mutable record of one ad event. parseTadInfo builds it from JSON, and fillPlayerTadEventData
 * stores it in a session's list. There, total and current are compared against earlier events to
 * reject inconsistent totals and repeated positions. isStartTadEvent reads type and action, and
 * getTadEventsString joins current, oid, vid and duration with "_".
 */
package app.feedback.event;

/**
 * @Description: 广告事件
 */
public class TadEvent {
    /**
     * Stays -1 until setPlayId; parseTadInfo sets it even when the JSON fails to parse.
     */
    private int mPlayId = -1; // playId
    private int mType = 0; // type
    private String mAction = ""; // action
    /**
     * -1 marks unset. Totals are only compared when the stored value is above 0 and currents when
     * it is 0 or more, so unset values never cause a rejection.
     */
    private int mTotal = -1; // total
    private int mCurrent = -1; // current
    private String mOid = ""; // lid/zoid
    private String mVid = ""; // vid
    private int mDuration = 0; // duration

    public int getPlayId() {
        return mPlayId;
    }

    public int getType() {
        return mType;
    }

    public String getAction() {
        return mAction;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getCurrent() {
        return mCurrent;
    }

    public String getOid() {
        return mOid;
    }

    public String getVid() {
        return mVid;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setPlayId(int playId) {
        this.mPlayId = playId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public void setCurrent(int current) {
        this.mCurrent = current;
    }

    public void setOid(String oid) {
        this.mOid = oid;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public String toString() {
        // Used in the warning logs that fillPlayerTadEventData writes when it rejects an event.
        return "{" +
                "mPlayId=" + mPlayId +
                ", mType=" + mType +
                ", mAction='" + mAction + '\'' +
                ", mTotal=" + mTotal +
                ", mCurrent=" + mCurrent +
                ", mOid='" + mOid + '\'' +
                ", mVid='" + mVid + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }
}
