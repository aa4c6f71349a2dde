/*
 * Gson model of the stop_angle payload. The JSON keys stop_angle and start_angle land in
 * forbidMachineId and replaceMachineId, so field names differ from keys, and toString prints both.
 */
package live.cutoff;

import com.google.gson.annotations.SerializedName;

/**
 * 停机的角度信息<br>
 * JSON exmaple:{<br>
 * &nbsp;&nbsp;"stop_angle":"angle1",<br>
 * &nbsp;&nbsp;"start_angle":"angle4"<br>
 * }
 */
public class StopMachineMessage
{
    @SerializedName("stop_angle")
    public String forbidMachineId;

    @SerializedName("start_angle")
    public String replaceMachineId;

    @Override
    public String toString() {
        return "StopMachineMessage{" +
                "forbidMachineId='" + forbidMachineId + '\'' +
                ", replaceMachineId='" + replaceMachineId + '\'' +
                '}';
    }
}
