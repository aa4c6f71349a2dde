/*
 * Gson model for a low-memory release instruction that pairs an integer confidence with the names
 * of actions to run.
 */
package actions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能低内存
 */

public class MemoryReleaseAction {

    @SerializedName("confidence")
    public int confidence;

    // 需要执行的Action
    @SerializedName("actions")
    public List<String> actions;

    @Override
    public String toString() {
        return "MemoryReleaseAction{" +
                "confidence=" + confidence +
                ", actions=" + actions +
                '}';
    }
}
