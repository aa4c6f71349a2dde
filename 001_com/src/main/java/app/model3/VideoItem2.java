/*
 * Gson-mapped video entry holding an id, a title, report data and an action.
 */
package app.model3;

import android.text.TextUtils;

import report.model.ActionModel;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 视频 item
 */
public class VideoItem2 {
    /**
     * 视频ID
     */
    @SerializedName("vid")
    public String vid;

    /**
     * 主标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 上报需要传输的参数
     */
    @SerializedName("report")
    public DTReportInfo report;

    /**
     * action 参数
     */
    @SerializedName("action")
    public ActionModel action;

    public boolean isPlayable() {
        // Needs a non-empty title and an action whose actionId is above zero; a null action or an
        // id of 0 makes the item unplayable.
        return !TextUtils.isEmpty(title) && action != null && action.actionId > 0;
    }
}
