/*
 * Gson model holding a single integer action code read from the JSON key "action".
 */
package actions;

import com.google.gson.annotations.SerializedName;

public class BackgroundKillAction {

    @SerializedName("action")
    public int action;

    @Override
    public String toString() {
        return "BackgroundKillAction{" +
                ", action=" + action +
                '}';
    }
}
