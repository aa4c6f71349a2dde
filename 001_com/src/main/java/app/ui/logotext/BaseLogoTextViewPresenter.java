/*
 * Base presenter for logo-and-text items whose component extends the H40 rect component. It
 * declares LogoTextViewInfo as its data class and pushes the main and focused texts, with a size
 * of 26, into the component on both bind and refresh. It also forwards the UI type and the rect
 * size read from the item's extra data, and makes the root view focusable. Subclasses supply the
 * concrete component, and getDtReportInfo adds extra keys to reports for sub tabs.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectH40Component;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.viewmodel2.BaseComponentViewModel;

/**
 * LogoText基类
 */
public abstract class BaseLogoTextViewPresenter<Component extends CPLogoTextViewRectH40Component> extends BaseComponentViewModel<LogoTextViewInfo, Component> {
    /**
     * Text size sent with every setTexts call; nothing in this class changes it from 26.
     */
    private int textSize = 26;

    /**
     * 设置文案
     */
    private void bindTexts(LogoTextViewInfo data) {
        // Empty or null texts become "", so the component never gets null; focusMainText is a
        // CharSequence, hence the toString.
        String mainText = TextUtils.isEmpty(data.mainText) ? "" : data.mainText;
        String focusText = TextUtils.isEmpty(data.focusMainText) ? "" : data.focusMainText.toString();
        if (getComponent() != null) {
            getComponent().setTexts(mainText, focusText, textSize);
        }
    }

    @Override
    public void onDataChanged(String styleTag, UiType uiType, String bgPicId, String actionValue) {
        super.onDataChanged(styleTag, uiType, bgPicId, actionValue);
        // Runs after super, so the parent handles the new data first; unlike bindTexts, this does
        // not check the component for null.
        getComponent().setUiType(uiType);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        // Reads "extra_data.rect_size" from the item, with the third argument as the fallback when
        // it is absent, and hands the raw string to the component.
        String rectSizeStr = TvVideoUtils.getStringExtra(itemInfo, "extra_data.rect_size", "extra_data.rect_size.value.nav_normal");
        getComponent().setRectSize(rectSizeStr);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        bindTexts(data);
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        bindTexts(data);
    }

    @Override
    protected void onClearData() {
        super.onClearData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo reportInfo = super.getDtReportInfo();
        // Only reports whose eid is "sub_tab" get the copied keys; for example, mod_title "Movies"
        // and item_idx "2" also appear as sub_tab_name "Movies" and sub_tab_idx "2".
        if (reportInfo != null &&
                reportInfo.reportData != null &&
                TextUtils.equals(reportInfo.reportData.get("eid"), "sub_tab")) {
            // sub_tab 上报时补充 subTab 的 name 和 pos 信息
            reportInfo.reportData.put("sub_tab_name", reportInfo.reportData.get("mod_title"));
            reportInfo.reportData.put("sub_tab_idx", reportInfo.reportData.get("item_idx"));
        }
        return reportInfo;
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

}
