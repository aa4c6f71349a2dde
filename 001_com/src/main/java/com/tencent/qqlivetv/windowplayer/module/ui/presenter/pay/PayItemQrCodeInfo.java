package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import java.util.Map;

import app.home.JceDeepCopy;

/**
 * 付费二维码相关类
 */
public class PayItemQrCodeInfo {

    /**
     * 付款类型
     */
    @SerializedName("payment")
    public String payment;

    /**
     * 单位
     */
    @SerializedName("unit")
    public String unit;

    /**
     * 数值
     */
    @SerializedName("amount")
    public String amount;

    /**
     * 上部的描述文字
     */
    @SerializedName("tips")
    public String tips;

    /**
     * Content for the payment QR code.
     */
    @SerializedName("url")
    public String url;

    /**
     * 下部的描述文字
     */
    @SerializedName("sub_tips")
    public String subTips;

    @SerializedName("focused_mask_info")
    public QrMaskInfo focusedMaskInfo;

    @SerializedName("no_selected_mask_info")
    public QrMaskInfo noSelectedMaskInfo;

    @SerializedName("dt_report_info")
    public DTReportInfo dtReportInfo;

    @SerializedName("detail_top_title")
    public String detailTopTitle;


    @SerializedName("player_top_title")
    public String playerTopTitle;

    /**
     * detail tips text size
     */
    @SerializedName("detail_size")
    public TextSize detailSize;

    /**
     * player tips text size
     */
    @SerializedName("player_size")
    public TextSize playerSize;

    /**
     * Caption shown with the QR code. The server key is not known here, so it carries no
     * @SerializedName.
     */
    public String captionText;

    /**
     * Middle line between the upper tips and the sub tips; empty merges them into one upper line.
     * The server key is not known here, so it carries no @SerializedName.
     */
    public String middleText;

    /**
     * Price text of the player's QR panel (PayQrCodePresenter.getPrice). The server key is not
     * known here, so it carries no @SerializedName.
     */
    public String extraTips;

    /**
     * Tip shown under the price (PayQrCodePresenter.getPriceTip). The server key is not known
     * here, so it carries no @SerializedName.
     */
    public String hint;

    /**
     * 缓存的状态, 不参与序列化
     */
    public transient int cachedState;

    /**
     * @return 可为空的上报信息
     */
    public Map<String, ?> getReportData() {
        // Null when no report info is set.
        return null != dtReportInfo ? dtReportInfo.reportData : null;
    }

    /**
     * 创建一个对象的复制版本
     *
     * @param sample 被复制的对象
     */
    public static PayItemQrCodeInfo copy(PayItemQrCodeInfo sample) {
        if (null == sample) {
            return null;
        }

        // cachedState is not copied, so every copy starts at 0.
        final PayItemQrCodeInfo output = new PayItemQrCodeInfo();

        output.payment = sample.payment;
        output.unit = sample.unit;
        output.amount = sample.amount;
        output.tips = sample.tips;
        output.url = sample.url;
        // Deep copy keeps report data attached to this copy apart from the sample.
        output.dtReportInfo = JceDeepCopy.copyDTReportInfo(sample.dtReportInfo);
        output.subTips = sample.subTips;
        // The mask infos and text sizes below are shared with the sample, not copied.
        output.focusedMaskInfo = sample.focusedMaskInfo;
        output.noSelectedMaskInfo = sample.noSelectedMaskInfo;
        output.detailTopTitle = sample.detailTopTitle;
        output.playerTopTitle = sample.playerTopTitle;
        output.detailSize = sample.detailSize;
        output.playerSize = sample.playerSize;
        output.captionText = sample.captionText;
        output.middleText = sample.middleText;
        output.extraTips = sample.extraTips;
        output.hint = sample.hint;

        return output;
    }

}
