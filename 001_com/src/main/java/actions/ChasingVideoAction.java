/*
 * Gson model for a chasing-video bubble setting: a command code, a nested action config,
 * watch-time and playback-progress values, show limits per cid, per vid and per day, the bubble
 * text and a launch flag.
 */
package actions;

import com.google.gson.annotations.SerializedName;

import app.push2.ActionConfig;

public class ChasingVideoAction {

    @SerializedName("cmd")
    public int cmd;
    @SerializedName("action")
    public ActionConfig action;
    /**
     * Held as a long, unlike the int fields beside it, so large durations fit.
     */
    @SerializedName("watch_time")
    public long watchTime; // 用户留存时间/观看时长
    @SerializedName("playing_progress_percent")
    public int playingProgressPercent; // 视频播放进度百分比
    @SerializedName("cid_show_frequency")
    public int cidShowFrequency; // 相同cid展示频控
    @SerializedName("vid_show_frequency")
    public int vidShowFrequency; // 相同vid展示频控
    @SerializedName("daily_show_frequency")
    public int dailyShowFrequency;
    @SerializedName("bubble_text")
    public String bubbleText; // 气泡提示文案
    /**
     * Held as an int flag rather than a boolean, so Gson maps the JSON number directly.
     */
    @SerializedName("is_video_launch")
    public int isVideoLaunch;

    /**
     * The isVideoLaunch value is printed under the label isVideoOnLine, so search logs for that
     * label.
     */
    @Override
    public String toString() {
        return "ChasingVideoAction{" +
                "cmd=" + cmd +
                ", watchTime=" + watchTime +
                ", playingProgressPercent=" + playingProgressPercent +
                ", cidShowFrequency=" + cidShowFrequency +
                ", vidShowFrequency=" + vidShowFrequency +
                ", dailyShowFrequency=" + dailyShowFrequency +
                ", bubbleText='" + bubbleText + '\'' +
                ", action=" + action +
                ", isVideoOnLine=" + isVideoLaunch +
                '}';
    }
}
