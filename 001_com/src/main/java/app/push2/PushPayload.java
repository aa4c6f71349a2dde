/*
 * Groups optional action objects, one per JSON key; Gson leaves each action whose key is missing
 * as null, so any subset of them may be present.
 */
package app.push2;

import actions.BackgroundKillAction;
import actions.ChasingVideoAction;
import actions.EvvivoLoadAction;
import actions.MemoryReleaseAction;
import actions.SmartClientAction;
import actions.UploadInfoAction;

import com.google.gson.annotations.SerializedName;

public class PushPayload {

    @SerializedName(value = "memory_release_action")
    public MemoryReleaseAction memoryReleaseAction;

    @SerializedName(value = "evvivo_load_action")
    public EvvivoLoadAction evvivoLoadAction;

    @SerializedName(value = "video_chasing_action")
    public ChasingVideoAction videoChasingAction;

    @SerializedName(value = "background_kill_action")
    public BackgroundKillAction backgroundKillAction;

    @SerializedName(value = "smart_client_action")
    public SmartClientAction smartClientAction;

    @SerializedName(value = "upload_info_action")
    public UploadInfoAction uploadInfoAction;

    /**
     * Labels differ from the JSON keys (ActionInfo, chasingAction, killAction), and
     * smartClientAction and uploadInfoAction are separated from their values by a space only;
     * absent actions print as null.
     */
    @Override
    public String toString() {
        return "ActionInfo{" +
                "memoryReleaseAction=" + memoryReleaseAction +
                ", evvivoLoadAction=" + evvivoLoadAction +
                ", chasingAction = " + videoChasingAction+
                ", killAction = " + backgroundKillAction +
                ", smartClientAction " + smartClientAction +
                ", uploadInfoAction " + uploadInfoAction+
                '}';
    }
}
