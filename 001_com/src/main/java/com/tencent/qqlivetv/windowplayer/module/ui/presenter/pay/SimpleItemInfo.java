/*
 * Gson-mapped item carrying display text, an Action to run and report data, keyed by the JSON
 * names shown.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

public class SimpleItemInfo {
    @SerializedName("text")
    public String text;
    @SerializedName("Action")
    public Action action;
    @SerializedName("dtReportInfo")
    public DTReportInfo reportInfo;
}
