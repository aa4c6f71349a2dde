/*
 * Holds one panel button's display, action and reporting data, and converts it to and from a JCE
 * tagged binary stream and JSON. readFrom and writeTo use the same tag numbers, 0 through 18, in
 * field declaration order, so a written object decodes back into the same fields. The static
 * cache_ instances are shared by every VipPanelButton and are only handed to the JCE reader as
 * type templates for struct-valued tags. JSON goes through AccountInfoJson: writeToJsonString
 * serializes this object, and readFromJsonString parses into a temporary instance and copies its
 * fields over.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class VipPanelButton extends JceStruct implements Cloneable {
    /**
     * Shared template given to jceInputStream.read for tag 6 so the reader knows which struct type
     * to decode; the instance field action is a separate reference.
     */
    static Action cache_action = new Action();
    public String title = "";
    public String subTitle = "";
    public String titleIconUrl_focus = "";
    public String titleIconUrl_unfocus = "";
    public String upperText = "";
    public String background = "";
    /**
     * Tag 6 is read as required and written with no null check, unlike the optional struct fields
     * below.
     */
    public Action action = null;

    static int cache_buttonType = 0;
    public int buttonType = 0;
    static ReportInfo cache_reportInfo = new ReportInfo();
    public ReportInfo reportInfo = null;
    public int highlight = 0;

    static RedDotInfo cache_redDotInfo = new RedDotInfo();
    public RedDotInfo redDotInfo = null;
    public String backgroundFocus = "";

    static int cache_buttonViewType = 0;
    public int buttonViewType = 0;
    static ButtonTips cache_button_tips = new ButtonTips();
    public ButtonTips button_tips = null;
    /**
     * Unlike the other strings this has no "" default, so it is null on a new instance and writeTo
     * leaves tag 14 out until it is set.
     */
    public String thirdTitle;
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public DTReportInfo dtReportInfo = null;
    public String titleColor = "";
    public String focusTitleColor = "";
    static BuddbleInfo cache_bubble_info = new BuddbleInfo();
    public BuddbleInfo bubble_info = null;

    /**
     * Leaves the declared defaults: empty strings, zero ints, null structs and a null thirdTitle.
     */
    public VipPanelButton() {
    }

    /**
     * Stores each argument as given, with no null checks, so a null String here makes writeTo skip
     * that tag.
     */
    public VipPanelButton(String title, String subTitle, String titleIconUrl_focus, String titleIconUrl_unfocus, String upperText, String background, Action action, int buttonType, ReportInfo reportInfo, int highlight, RedDotInfo redDotInfo, String backgroundFocus, int buttonViewType, ButtonTips button_tips, String thirdTitle, DTReportInfo dtReportInfo, String titleColor, String focusTitleColor, BuddbleInfo bubble_info) {
        this.title = title;
        this.subTitle = subTitle;
        this.titleIconUrl_focus = titleIconUrl_focus;
        this.titleIconUrl_unfocus = titleIconUrl_unfocus;
        this.upperText = upperText;
        this.background = background;
        this.action = action;
        this.buttonType = buttonType;
        this.reportInfo = reportInfo;
        this.highlight = highlight;
        this.redDotInfo = redDotInfo;
        this.backgroundFocus = backgroundFocus;
        this.buttonViewType = buttonViewType;
        this.button_tips = button_tips;
        this.thirdTitle = thirdTitle;
        this.dtReportInfo = dtReportInfo;
        this.titleColor = titleColor;
        this.focusTitleColor = focusTitleColor;
        this.bubble_info = bubble_info;
    }

    @Override
    public boolean equals(Object o) {
        // Only null is rejected before the cast; the result then compares all 19 fields in
        // declaration order and stops at the first mismatch because of the && chain.
        if (o == null) {
            return false;
        }
        VipPanelButton button = (VipPanelButton) o;
        return JceUtil.equals(this.title, button.title) && JceUtil.equals(this.subTitle, button.subTitle) && JceUtil.equals(this.titleIconUrl_focus, button.titleIconUrl_focus) && JceUtil.equals(this.titleIconUrl_unfocus, button.titleIconUrl_unfocus) && JceUtil.equals(this.upperText, button.upperText) && JceUtil.equals(this.background, button.background) && JceUtil.equals(this.action, button.action) && JceUtil.equals(this.buttonType, button.buttonType) && JceUtil.equals(this.reportInfo, button.reportInfo) && JceUtil.equals(this.highlight, button.highlight) && JceUtil.equals(this.redDotInfo, button.redDotInfo) && JceUtil.equals(this.backgroundFocus, button.backgroundFocus) && JceUtil.equals(this.buttonViewType, button.buttonViewType) && JceUtil.equals(this.button_tips, button.button_tips) && JceUtil.equals(this.thirdTitle, button.thirdTitle) && JceUtil.equals(this.dtReportInfo, button.dtReportInfo) && JceUtil.equals(this.titleColor, button.titleColor) && JceUtil.equals(this.focusTitleColor, button.focusTitleColor) && JceUtil.equals(this.bubble_info, button.bubble_info);
    }

    /**
     * Returns a fixed literal rather than a name taken from getClass().
     */
    public String className() {
        return "VipPannelInfo.VipPanelButton";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VipPannelInfo.VipPanelButton";
    }

    public Action getAction() {
        return this.action;
    }

    public String getBackground() {
        return this.background;
    }

    public String getBackgroundFocus() {
        return this.backgroundFocus;
    }

    public BuddbleInfo getBubble_info() {
        return this.bubble_info;
    }

    public int getButtonType() {
        return this.buttonType;
    }

    public int getButtonViewType() {
        return this.buttonViewType;
    }

    public ButtonTips getButton_tips() {
        return this.button_tips;
    }

    public DTReportInfo getDtReportInfo() {
        return this.dtReportInfo;
    }

    public String getFocusTitleColor() {
        return this.focusTitleColor;
    }

    public int getHighlight() {
        return this.highlight;
    }

    public RedDotInfo getRedDotInfo() {
        return this.redDotInfo;
    }

    public ReportInfo getReportInfo() {
        return this.reportInfo;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getThirdTitle() {
        return this.thirdTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public String getTitleIconUrl_focus() {
        return this.titleIconUrl_focus;
    }

    public String getTitleIconUrl_unfocus() {
        return this.titleIconUrl_unfocus;
    }

    public String getUpperText() {
        return this.upperText;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        this.subTitle = jceInputStream.readString(1, false);
        this.titleIconUrl_focus = jceInputStream.readString(2, false);
        this.titleIconUrl_unfocus = jceInputStream.readString(3, false);
        this.upperText = jceInputStream.readString(4, false);
        this.background = jceInputStream.readString(5, false);
        // Required read: a stream that lacks tag 6 fails here rather than leaving action unset.
        this.action = (Action) jceInputStream.read(cache_action, 6, true);
        this.buttonType = jceInputStream.read(this.buttonType, 7, false);
        // Tag 8 is the second required tag, which matches the unconditional write in writeTo.
        this.reportInfo = (ReportInfo) jceInputStream.read(cache_reportInfo, 8, true);
        this.highlight = jceInputStream.read(this.highlight, 9, false);
        // Struct tags from here on are optional, which matches the null checks around their
        // writes.
        this.redDotInfo = (RedDotInfo) jceInputStream.read(cache_redDotInfo, 10, false);
        this.backgroundFocus = jceInputStream.readString(11, false);
        this.buttonViewType = jceInputStream.read(this.buttonViewType, 12, false);
        this.button_tips = (ButtonTips) jceInputStream.read(cache_button_tips, 13, false);
        this.thirdTitle = jceInputStream.readString(14, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 15, false);
        this.titleColor = jceInputStream.readString(16, false);
        this.focusTitleColor = jceInputStream.readString(17, false);
        this.bubble_info = (BuddbleInfo) jceInputStream.read(cache_bubble_info, 18, false);
    }

    /**
     * Parsing finishes before any field is assigned, so a JSONException from fromJson leaves this
     * object unchanged. On success the receiver takes the parsed object's references for every
     * field, with no copying.
     */
    public void readFromJsonString(String str) throws JSONException {
        VipPanelButton vipPanelButton = AccountInfoJson.fromJson(str, VipPanelButton.class);
        this.title = vipPanelButton.title;
        this.subTitle = vipPanelButton.subTitle;
        this.titleIconUrl_focus = vipPanelButton.titleIconUrl_focus;
        this.titleIconUrl_unfocus = vipPanelButton.titleIconUrl_unfocus;
        this.upperText = vipPanelButton.upperText;
        this.background = vipPanelButton.background;
        this.action = vipPanelButton.action;
        this.buttonType = vipPanelButton.buttonType;
        this.reportInfo = vipPanelButton.reportInfo;
        this.highlight = vipPanelButton.highlight;
        this.redDotInfo = vipPanelButton.redDotInfo;
        this.backgroundFocus = vipPanelButton.backgroundFocus;
        this.buttonViewType = vipPanelButton.buttonViewType;
        this.button_tips = vipPanelButton.button_tips;
        this.thirdTitle = vipPanelButton.thirdTitle;
        this.dtReportInfo = vipPanelButton.dtReportInfo;
        this.titleColor = vipPanelButton.titleColor;
        this.focusTitleColor = vipPanelButton.focusTitleColor;
        this.bubble_info = vipPanelButton.bubble_info;
    }

    /**
     * Setters assign directly, with no validation. A null passed to a String or optional struct
     * setter makes writeTo omit that tag. setAction(null) does not, because tag 6 is always
     * written.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public void setBackground(String str) {
        this.background = str;
    }

    public void setBackgroundFocus(String str) {
        this.backgroundFocus = str;
    }

    public void setBubble_info(BuddbleInfo buddbleInfo) {
        this.bubble_info = buddbleInfo;
    }

    public void setButtonType(int i) {
        this.buttonType = i;
    }

    public void setButtonViewType(int i) {
        this.buttonViewType = i;
    }

    public void setButton_tips(ButtonTips buttonTips) {
        this.button_tips = buttonTips;
    }

    public void setDtReportInfo(DTReportInfo dTReportInfo) {
        this.dtReportInfo = dTReportInfo;
    }

    public void setFocusTitleColor(String str) {
        this.focusTitleColor = str;
    }

    public void setHighlight(int i) {
        this.highlight = i;
    }

    public void setRedDotInfo(RedDotInfo redDotInfo) {
        this.redDotInfo = redDotInfo;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setSubTitle(String str) {
        this.subTitle = str;
    }

    public void setThirdTitle(String str) {
        this.thirdTitle = str;
    }

    /**
     * Setting the title to null means tag 0 is not written, and a later readFrom of that stream
     * then gets whatever readString returns for a missing optional tag.
     */
    public void setTitle(String str) {
        this.title = str;
    }

    public void setTitleColor(String str) {
        this.titleColor = str;
    }

    public void setTitleIconUrl_focus(String str) {
        this.titleIconUrl_focus = str;
    }

    public void setTitleIconUrl_unfocus(String str) {
        this.titleIconUrl_unfocus = str;
    }

    public void setUpperText(String str) {
        this.upperText = str;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is read once into a local before the null check, so the value that is checked
        // is the one that gets written.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }

        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 1);
        }

        String titleIconUrl_focus = this.titleIconUrl_focus;
        if (titleIconUrl_focus != null) {
            jceOutputStream.write(titleIconUrl_focus, 2);
        }

        String titleIconUrl_unfocus = this.titleIconUrl_unfocus;
        if (titleIconUrl_unfocus != null) {
            jceOutputStream.write(titleIconUrl_unfocus, 3);
        }

        String upperText = this.upperText;
        if (upperText != null) {
            jceOutputStream.write(upperText, 4);
        }

        String background = this.background;
        if (background != null) {
            jceOutputStream.write(background, 5);
        }

        // Written without a null check because readFrom treats tags 6 and 8 as required; callers
        // need to set action and reportInfo before writing.
        jceOutputStream.write(this.action, 6);
        jceOutputStream.write(this.buttonType, 7);
        jceOutputStream.write(this.reportInfo, 8);
        jceOutputStream.write(this.highlight, 9);
        RedDotInfo redDotInfo = this.redDotInfo;
        if (redDotInfo != null) {
            jceOutputStream.write(redDotInfo, 10);
        }

        String backgroundFocus = this.backgroundFocus;
        if (backgroundFocus != null) {
            jceOutputStream.write(backgroundFocus, 11);
        }

        // Always written, so a reader sees tag 12 even when buttonViewType is 0.
        jceOutputStream.write(this.buttonViewType, 12);
        ButtonTips buttonTips = this.button_tips;
        if (buttonTips != null) {
            jceOutputStream.write(buttonTips, 13);
        }
        String thirdTitle = this.thirdTitle;
        if (thirdTitle != null) {
            jceOutputStream.write(thirdTitle, 14);
        }

        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 15);
        }

        String titleColor = this.titleColor;
        if (titleColor != null) {
            jceOutputStream.write(titleColor, 16);
        }

        String focusTitleColor = this.focusTitleColor;
        if (focusTitleColor != null) {
            jceOutputStream.write(focusTitleColor, 17);
        }

        BuddbleInfo buddbleInfo = this.bubble_info;
        if (buddbleInfo != null) {
            jceOutputStream.write(buddbleInfo, 18);
        }
    }

    /**
     * Serializes the whole object through the same helper that readFromJsonString parses with, so
     * the two form a round trip.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }
}
