/*
 * Gson model of one cut-off push: action picks the handler in LiveCutOffPushGroupEvent, and
 * payload, unannotated and left out of toString, carries the stop_angle details.
 */
package live.cutoff;

import com.google.gson.annotations.SerializedName;

/**
 * 直播掐线消息
 */
public class LiveCutOffMessage
{
    @SerializedName("action")
    public String action;

    @SerializedName("pid")
    public String pid;

    @SerializedName("content")
    public String content;

    public Object payload;

    @Override
    public String toString() {
        return "LiveCutOffMessage{" +
                "action='" + action + '\'' +
                ", pid='" + pid + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
