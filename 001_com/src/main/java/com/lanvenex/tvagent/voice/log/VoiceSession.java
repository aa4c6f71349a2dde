/*
 * Per-utterance voice metrics record, filled in by VoiceSessionLogger during one key press and
 * then serialized by Gson under short JSON keys. Transient fields hold raw clock readings and the
 * FPS monitor used to derive the serialized durations, and they are left out of the JSON.
 * VoicePackage records one audio chunk of the session: its sequence number, timing, size and
 * returned text.
 */
package com.lanvenex.tvagent.voice.log;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.monitor.FpsMonitor;
import com.lanvenex.tvagent.util.JsonUtil;
import util.LogUtil.Logger2;

import java.util.List;

class VoiceSession {

    @SerializedName("vcid")
    public String voiceId;
    @SerializedName("vt")
    public long timestamp;
    @SerializedName("vsdk")
    public String voiceSdk;
    @SerializedName("vdur")
    public long overallDuration;
    @SerializedName("vprst")
    public long pressedDuration;
    @SerializedName("verr")
    public int errorCode;
    @SerializedName("vemsg")
    public String errorMsg;
    @SerializedName("vapp")
    public String appPackageName;
    @SerializedName("vedl")
    public long eventDelay;
    @SerializedName("vftt")
    public long firstTextTime;
    @SerializedName("vept")
    public long epTime;
    @SerializedName("vapt")
    public long apTime;
    @SerializedName("vpacks")
    public List<VoicePackage> voicePackages;
    @SerializedName("vtxt")
    public String text;
    @SerializedName("vlft")
    public long lowFpsTime;
    @SerializedName("vvdt")
    public long voiceDetectedTime;

    /**
     * Flags are stored as int 1 or 0 rather than boolean; the logger converts them from booleans.
     */
    @SerializedName("vsuc")
    public int success;
    @SerializedName("vcanc")
    public int isCancelled;
    @SerializedName("vsdl")
    public long showDelay;
    @SerializedName("vchk")
    public int usingChunked;
    @SerializedName("vvad")
    public int usingVad;
    @SerializedName("vsize")
    public long totalSize;
    @SerializedName("vpg")
    public String page;
    @SerializedName("vexe")
    public int exeResult;
    @SerializedName("vexem")
    public String exeResultMsg;
    @SerializedName("vitsv")
    public String itService;
    @SerializedName("vitop")
    public String itOperation;
    @SerializedName("vsga")
    public String sugActions;
    @SerializedName("vsgr")
    public String sugResults;

    /**
     * These are transient, so Gson skips them and they never appear in dump output or stat
     * reports. They exist only to compute the serialized durations.
     */
    public transient long pressedStartTime;
    public transient long pressedEndTime;
    public transient long overallEndTime;
    public transient long apTotalTime;
    public transient FpsMonitor fpsMonitor;

    /**
     * A serialization exception is caught and printed, and the log line then reads
     * "VoiceSession=null" instead of the exception propagating.
     */
    public void dump() {
        String json = null;
        try {
            json = JsonUtil.gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.i(VoiceSessionLogger.TAG, "VoiceSession=" + json);
    }

    public static class VoicePackage {
        @SerializedName("seq")
        public int seqNum;
        @SerializedName("dur")
        public long duration;
        /**
         * Milliseconds between this package's start and the previous package's start, or the key
         * press start for the first package.
         */
        @SerializedName("itv")
        public long interval;
        @SerializedName("size")
        public int size;
        /**
         * 1 marks the final package, whose duration becomes the session's epTime.
         */
        @SerializedName("end")
        public int isEnd;
        @SerializedName("txt")
        public String text;

        public transient long startTime;
        public transient long endTime;

        public void dump() {
            String json = null;
            try {
                json = JsonUtil.gson.toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.i(VoiceSessionLogger.TAG, "VoicePackage=" + json);
        }
    }
}
