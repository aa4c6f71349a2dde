/*
 * Holds one pay item's display data that Gson fills from server JSON: badge texts, prices, title,
 * countdown, background images, double-check settings and highlight color, plus fields without a
 * JSON annotation. copy builds a new instance field by field. Only the report info goes through
 * JceDeepCopy; every other reference is shared with the source. PayPanelInfo relies on copy to
 * build its separate player and detail item lists.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import app.home.JceDeepCopy;

/**
 * 付费套餐详情数据
 */
public class PayItemDetailInfo {

    /**
     * 角标文字
     */
    @SerializedName("tag_major")
    public String tagMajor;

    /**
     * 促销活动文字
     */
    @SerializedName("tag_minor")
    public String tagMinor;

    /**
     * 标价
     */
    @SerializedName("price_original_text")
    public String priceOriginalText;

    /**
     * 现价
     */
    @SerializedName("price_current")
    public String priceCurrent;

    /**
     * 单位
     */
    @SerializedName("unit")
    public String unit;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 描述
     */
    @SerializedName("description")
    public String description;

    /**
     * 券
     */
    @SerializedName("coupon")
    public String coupon;

    /**
     * Per-item report parameters; PayPanelInfo.attachReportInfo passes them to DtReportHelper
     * together with the panel-level report info.
     */
    @SerializedName("dt_report_info")
    public DTReportInfo dtReportInfo;

    /**
     * 价格前置
     */
    @SerializedName("price_current_prefix")
    public String priceCurrentPrefix;

    /**
     * 原价前置
     */
    @SerializedName("price_original_prefix")
    public String priceOriginalPrefix;

    /**
     * 倒计时后置
     */
    @SerializedName("cut_down_suffix")
    public String cutDownSuffix;

    /**
     * 倒计时
     */
    @SerializedName("cut_down_time")
    public long cutDownTime;

    /**
     * 商品获得焦点之后的大图
     */
    @SerializedName("focus_background_pic")
    public String focusBackgroundPic;

    /**
     * 商品获得焦点之前的大图
     */
    @SerializedName("nonfocus_background_pic")
    public String nonfocusBackgroundPic;

    @SerializedName("double_check_info")
    public DoubleCheckInfo doubleCheckInfo;

    /**
     * 高亮颜色
     */
    @SerializedName("highlight_color")
    public String highlightColor;

    /**
     * Texts the pay item views show (PayItemPresenter of the player panel and of the detail pay
     * panel); badgeHighlightText is the part of the badge text (tagMajor) drawn highlighted. The
     * server keys are not known here, so they carry no @SerializedName.
     */
    public String badgeHighlightText;

    public String footnoteText;

    /**
     * 创建一个对象的复制版本
     *
     * @param sample 被复制的对象
     */
    public static PayItemDetailInfo copy(PayItemDetailInfo sample) {
        // A null sample yields null, so PayItemInfo.copy can pass a missing detail straight
        // through.
        if (null == sample) {
            return null;
        }

        final PayItemDetailInfo output = new PayItemDetailInfo();

        output.tagMajor = sample.tagMajor;
        output.tagMinor = sample.tagMinor;

        output.priceOriginalText = sample.priceOriginalText;
        output.priceCurrent = sample.priceCurrent;

        output.unit = sample.unit;

        output.title = sample.title;
        output.description = sample.description;

        output.coupon = sample.coupon;

        // Report info is the only field copied through JceDeepCopy; the strings are immutable, but
        // the other references below are assigned directly.
        output.dtReportInfo = JceDeepCopy.copyDTReportInfo(sample.dtReportInfo);

        output.priceCurrentPrefix = sample.priceCurrentPrefix;
        output.priceOriginalPrefix = sample.priceOriginalPrefix;
        output.cutDownSuffix = sample.cutDownSuffix;
        // cutDownTime is a primitive long, so the copy holds its own value.
        output.cutDownTime = sample.cutDownTime;

        output.focusBackgroundPic = sample.focusBackgroundPic;
        output.nonfocusBackgroundPic = sample.nonfocusBackgroundPic;

        // The DoubleCheckInfo object is shared, not copied, so changing it through one copy shows
        // in the other and in the sample.
        output.doubleCheckInfo = sample.doubleCheckInfo;

        output.highlightColor = sample.highlightColor;
        output.badgeHighlightText = sample.badgeHighlightText;
        // Any new field must be added here as well, or copies, and therefore every list
        // PayPanelInfo builds, will lose it.
        output.footnoteText = sample.footnoteText;

        return output;
    }

}
