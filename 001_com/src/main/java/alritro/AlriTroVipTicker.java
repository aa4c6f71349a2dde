/*
 * One reminder step of the hourly-VIP countdown: the countdown value it fires at, plus its toast
 * and reminder texts, mapped from JSON by field name.
 */
package alritro;

import com.google.gson.annotations.SerializedName;

public class AlriTroVipTicker {

    @SerializedName(value = "countdown")
    public long countdown;

    @SerializedName(value = "toast_tips")
    public String toastTips;

    @SerializedName(value = "reminder_msg")
    public String reminderMsg;

    /**
     * Exact equality: a ticker with countdown 60 matches 60 but not 59, so callers must pass
     * values in the same unit and hit the exact value.
     */
    public boolean matchesCountdown(long countdownSeconds) {
        return countdownSeconds == countdown;
    }

    @Override
    public String toString() {
        return "AlriTroVipTicker{" +
                "countdown=" + countdown +
                ", toast_tips=" + toastTips +
                ", reminder_msg='" + reminderMsg + '\'' +
                '}';
    }
}
