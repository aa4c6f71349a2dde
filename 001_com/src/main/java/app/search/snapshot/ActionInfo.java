/*
 * Gson model of an action: a numeric action id plus string arguments.
 */
package app.search.snapshot;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * action信息。
 *
 */
public class ActionInfo {

    @SerializedName("action_id")
    public int actionId;

    @SerializedName("args")
    public Map<String, String> args;
}
