package app.menu;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

/**
 * One item of the horizontal marquee menu as HorizontalMenuMarqueePresenter binds it: the text and
 * its size, the gap to the indicator, the side paddings and the report info. It holds what its
 * producer sets and hands it back unchanged.
 */
public class HorizontalMenuMarqueeData {
    public String text;
    public int textSize;
    public int indicatorGap;
    public int paddingLeft;
    public int paddingRight;
    public DTReportInfo dtReportInfo;

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getIndicatorGap() {
        return indicatorGap;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public DTReportInfo getDtReportInfo() {
        return dtReportInfo;
    }
}
