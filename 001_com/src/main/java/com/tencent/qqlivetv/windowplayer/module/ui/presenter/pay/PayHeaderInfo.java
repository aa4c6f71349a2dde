package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

/**
 * Gson-mapped header of the pay panel; fields absent from the JSON stay null.
 */
public class PayHeaderInfo {

    /**
     * 头部标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 封面图
     */
    @SerializedName("poster_url")
    public String posterUrl;

    /**
     * 展示的tips
     */
    @SerializedName("tips")
    public String tips;

    @SerializedName("new_main_title")
    public String newMainTitle;

    @SerializedName("new_sub_title")
    public String newSubTitle;

    /**
     * 试看结束标题
     */
    @SerializedName("trial_end_title")
    public String trialEndTitle;

    /**
     * 试看结束副标题
     */
    @SerializedName("trial_end_subtitle")
    public String trialEndSubtitle;

    @SerializedName("end_show_subtitle")
    public String endShowSubtitle;

    /**
     * Header text for a VIP user (a VIP with it gets the tall header). The server key is not
     * known here, so it carries no @SerializedName.
     */
    public String vipText;

    /**
     * Pay reason text and its suffix, shown joined as the header description for pay reason 3
     * (PayHeaderPresenter). The server keys are not known here, so they carry no @SerializedName.
     */
    public String payReasonText;

    public String payReasonSuffix;

    /**
     * Report parameters for the header area.
     */
    @SerializedName("dt_report_info")
    public DTReportInfo dtReportInfo;

}
