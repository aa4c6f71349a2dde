package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 付费二维码上的蒙层文字: 标题、副标题、文字颜色及新旧两种样式下的字号
 */
public class QrMaskInfo {
    @SerializedName("title_text")
    public String titleText;

    @SerializedName("subtitle_text")
    public String subtitleText;

    /**
     * css 颜色值, 解析失败时使用默认蒙层文字颜色
     */
    @SerializedName("text_color")
    public String textColor;

    @SerializedName("title_size")
    public TextSize titleSize;

    @SerializedName("subtitle_size")
    public TextSize subtitleSize;

    @SerializedName("new_style_title_size")
    public TextSize newStyleTitleSize;

    @SerializedName("new_style_subtitle_size")
    public TextSize newStyleSubtitleSize;
}
