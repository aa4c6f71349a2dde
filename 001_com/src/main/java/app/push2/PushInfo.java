/*
 * Top-level push message as read by Gson, with feature_info nested as a MomentList and action_info
 * as a PushPayload.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

public class PushInfo {

    @SerializedName(value = "cmd")
    public String cmd; // 指令

    @SerializedName(value = "scene")
    public String scene; // 下发场景

    @SerializedName(value = "session")
    public String session; // Session

    @SerializedName(value = "feature_info")
    public MomentList featureInfo; //上报的信息

    @SerializedName(value = "action_info")
    public PushPayload actionInfo; //推送信息

    public String action; // name of the operation run for cmd "action"

    /**
     * featureInfo and actionInfo appear only when non-null, while the three strings print as null
     * when absent and action is never printed.
     */
    @Override
    public String toString() {
        return "PushInfo{"+
                "cmd='" + cmd + '\'' +
                ", scene='" + scene + '\'' +
                ", session='" + session + '\'' +
                (featureInfo != null ? (", featureInfo=" + featureInfo) : "")+
                (actionInfo != null ? (", actionInfo=" + actionInfo) : "")+
                '}';
    }
}
