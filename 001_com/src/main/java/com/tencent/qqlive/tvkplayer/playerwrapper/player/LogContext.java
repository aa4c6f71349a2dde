/*
 * Holds the parts of a log tag (prefix, life id, play task id, optional model name) and joins them
 * into one tag string. buildLogTag assembles the tag from a LogContext. composeLogTag builds the
 * same shape from loose strings and always adds the name part.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

/**
 * Class Tips： utility class for log，this class will central manager log context
 */
public class LogContext {

    //-----------------------------
    // member variables
    private String lifeId;
    private String playTaskId;
    private String tagPrefix;
    private String modelName;

    //-----------------------------
    // life cycle
    public LogContext(String tagPrefix, String liveId, String playTaskId) {
        // The model name stays null here, so buildLogTag leaves off the "_model" suffix.
        this.lifeId = liveId;
        this.playTaskId = playTaskId;
        this.tagPrefix = tagPrefix;
    }

    //-----------------------------
    // static methods
    public static String buildLogTag(LogContext logContext) {
        // A null context gives an empty tag rather than throwing.
        if(null == logContext) {
            return "";
        }
        // With prefix "TVK", life id "3", task "7" and model "Wrapper" this gives
        // "TVK_C3_T7_Wrapper". If the model name is empty or null it gives "TVK_C3_T7".
        return logContext.getTagPrefix() + "_C" + logContext.getLifeId() +
                "_T" + logContext.getPlayTaskId() +
                (!TextUtils.isEmpty(logContext.getModelName()) ? "_" + logContext.modelName : "");
    }

    public static String composeLogTag(String sdkName, String lifeId, String taskId, String name) {
        // The name part is always appended; a null name turns into "_null" through string
        // concatenation.
        return sdkName + "_C" + lifeId +
                "_T" + taskId +
                "_" + name;
    }

    //-----------------------------
    // getters
    public String getLifeId() {
        return lifeId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPlayTaskId() {
        return playTaskId;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }


    //-----------------------------
    // override methods
    public String toString() {
        // Lists every field for debugging; the model name prints as "null" when it was never set.
        StringBuilder content = new StringBuilder();
        content.append("log context : ");
        content.append("life id = ").append(getLifeId());
        content.append(" , ");
        content.append("play task id = ").append(getPlayTaskId());
        content.append(" , ");
        content.append("tag prefix = ").append(getTagPrefix());
        content.append("model name = ").append(modelName);
        return content.toString();
    }

    public LogContext(String tagPrefix, String liveId, String playTaskId, String modelName) {
        this.lifeId = liveId;
        this.playTaskId = playTaskId;
        this.tagPrefix = tagPrefix;
        this.modelName = modelName;
    }
}
