/*
 * Static, stateless helpers for panel data: they copy a panel button into a ButtonData model,
 * build a two-colour card title from colours held in the card's extra data, and pass button report
 * data to the reporting helper.
 */
package app.cynezo;

import android.text.TextUtils;

import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelCard;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import jq.ColorParser;

import app.cardstyle.CssColorHelper;

import model.ButtonData;

public class PanelDataMapper {

    /**
     * 面板按钮转按钮数据
     */
    public static ButtonData toButtonModel(VipPanelButton button, TextIconType iconType) {
        // The button must not be null; fields are assigned one to one, so strings, report info and
        // action refer to the same objects as the source.
        ButtonData m = new ButtonData();
        m.iconType = iconType;
        m.title = button.title;
        m.subtitle = button.subTitle;
        m.titleIconUrlUnfocus = button.titleIconUrl_unfocus;
        m.titleIconUrlFocus = button.titleIconUrl_focus;
        m.upperText = button.upperText;
        m.titleColor = button.titleColor;
        m.focusTitleColor = button.focusTitleColor;
        m.dtReportInfo = button.dtReportInfo;
        m.action = button.action;
        return m;
    }

    /**
     * 生成卡片标题的 Spannable
     *
     * @param card              卡片数据
     * @param defaultNormalColor    默认普通颜色
     * @param defaultHighlightColor 默认高亮颜色
     * @return 处理后的 Spannable，若为空则返回空字符串
     */
    public static CharSequence buildCardTitle(PanelCard card, int defaultNormalColor, int defaultHighlightColor) {
        if (card == null || TextUtils.isEmpty(card.title)) {
            return "";
        }

        // A missing extraData map gives an empty string, and a missing key gives null; both go to
        // parseColorOrDefault along with the caller's default.
        String normalColor = card.extraData != null ? card.extraData.get("titleNormalColor") : "";
        String highlightColor = card.extraData != null ? card.extraData.get("titleHighlightColor") : "";

        int parsedNormal = CssColorHelper.parseColorOrDefault(normalColor, defaultNormalColor);
        int parsedHighlight = CssColorHelper.parseColorOrDefault(highlightColor, defaultHighlightColor);

        // Argument order matters here: the highlight colour comes before the normal colour.
        return ColorParser.buildSpannable(card.title, parsedHighlight, parsedNormal);
    }

    /**
     * 卡片内部按钮批量上报
     */
    public static void reportCardButtons(PanelCard card, DTReportInfo reportInfo) {
        // A null card or button list reports nothing.
        if (card == null || card.buttons == null) {
            return;
        }
        for (VipPanelButton button : card.buttons) {
            reportButton(button, reportInfo);
        }
    }

    public static void reportButton(VipPanelButton btn, DTReportInfo reportInfo) {
        // The button itself must be non-null; a report is sent only when both the button's and the
        // parent's report info carry reportData, and otherwise the call does nothing.
        if (btn.dtReportInfo != null && btn.dtReportInfo.reportData != null) {
            if (reportInfo != null && reportInfo.reportData != null) {
                DatongReportHelper.report(reportInfo, btn.dtReportInfo);
            }
        }
    }

}
