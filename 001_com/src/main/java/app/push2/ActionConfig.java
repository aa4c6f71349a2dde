/*
 * Gson maps the JSON keys action_id and action_args onto these two fields; absent keys leave 0 and
 * null.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ActionConfig {
    @SerializedName(value = "action_id")
    public int actionId; // Action ID

    @SerializedName(value = "action_args")
    public Map<String, String> actionArgs; // 动作参数
}
