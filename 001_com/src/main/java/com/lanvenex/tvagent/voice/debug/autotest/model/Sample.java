/*
 * Holds one autotest voice sample: the audio file location and name, the expected text and page,
 * and result fields filled in after a run. toString renders the sample as JSON through the shared
 * Gson instance.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.util.JsonUtil;

public class Sample {
    public String exeResult;
    public String exeResultMsg;
    public String itService;
    public String itOperation;

    @SerializedName("path")
    public   String path;
    @SerializedName("name")
    public  String name;
    @SerializedName("text")
    public  String text;

    @SerializedName("scenePage")
    public  String scenePage;
    public String time;

    public String result;

    public String voiceId;

    @Override
    public String toString() {
        return JsonUtil.gson.toJson(this);
    }
}
