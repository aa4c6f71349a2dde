/*
 * Answer to the heartbeat check. requestCheckGuid treats a change flag of 1 as an update, passes
 * the interval in seconds to setCheckInterval, forwards a non-empty uuid, and posts notValid,
 * hitType and hitTips as an event.
 */
package app.guid;

public class GuidPayload{
    public boolean notValid = false;
    public int hitType = -1;
    public int guidNeedChangeFlag;
    public int guidHeartbeatInterval;
    public String hitTips = "";
    public String uuid;

    @Override
    public String toString() {
        return "TvGuidResponseCheck{" +
                "guidNeedChangeFlag=" + guidNeedChangeFlag +
                ", guidHeartbeatInterval=" + guidHeartbeatInterval +
                ", uuid='" + uuid + '\'' +
                ", mIsNotValid=" + notValid +
                ", mHitType=" + hitType +
                ", mHitTips='" + hitTips + '\'' +
                '}';
    }
}
