package notify;

/**
 * Posted when the GUID check reports the app as not valid (tampered or unofficial): hitType says
 * how the user is told (1 toast, 2 dialog, 3 dialog that exits) and hitTips carries the text (a
 * JSON object for the dialogs). SafeStrategyMgr handles it.
 */
public class SafeNotifyEvent {
    public final boolean notValid;
    public final int hitType;
    public final String hitTips;

    public SafeNotifyEvent(boolean notValid, int hitType, String hitTips) {
        this.notValid = notValid;
        this.hitType = hitType;
        this.hitTips = hitTips;
    }

    @Override
    public String toString() {
        return "SafeNotifyEvent{notValid=" + notValid + ", hitType=" + hitType + ", hitTips='" + hitTips + "'}";
    }
}
