/*
 * Binds a LogoTextViewInfo to a deferred curve H48 component. On update, the card is sized from
 * logoTextType through LogoTextViewTypeConvert. On bind, the main text and a focus text are pushed
 * to the component. The bound main text is kept in displayMainText, so getTitle2 and
 * getVoiceSearchText can fall back to it when the base class returns an empty value; both return
 * an empty string until the model is bound. The root view is made focusable, and report data gains
 * extra keys for sub tab elements.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewCurveH48Component;

import app.detail2.DetailPageUtils;
import app.viewconvert.LogoTextViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

import java.util.Map;

public class LogoTextCurveH48Model extends BaseComponentViewModel<LogoTextViewInfo, LogoTextViewCurveH48Component>{

    private String displayMainText;

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoTextViewCurveH48Component createComponent() {
        LogoTextViewCurveH48Component component = new LogoTextViewCurveH48Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        applyLogoTextType(data.logoTextType);
        return true;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        bindMainText(data);
    }

    protected void applyLogoTextType(int logoTextType) {
        // The first two entries of the converted array are passed to setViewSize; the converter
        // decides the numbers for each logoTextType.
        int[] viewSize = LogoTextViewTypeConvert.getViewSize(logoTextType);
        setViewSize(viewSize[0], viewSize[1]);
    }

    /**
     * 绑定标题数据，聚焦标题为空时使用主标题
     */
    private void bindMainText(LogoTextViewInfo data) {
        // Without a component nothing is stored, so displayMainText keeps the value from the
        // previous bind.
        LogoTextViewCurveH48Component component = getComponent();
        if (component == null) {
            return;
        }
        displayMainText = DetailPageUtils.toNonNullString(data.mainText);
        String focusMainText = DetailPageUtils.toNonNullCharSequence(data.focusMainText);
        // An empty focus text falls back to the main text, so an item with only mainText "News"
        // still shows "News" when focused.
        if (TextUtils.isEmpty(focusMainText)) {
            focusMainText = displayMainText;
        }
        component.setTexts(displayMainText, focusMainText);
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public String getTitle2() {
        if (!isBound()) {
            return "";
        }
        String title = super.getTitle2();
        if (TextUtils.isEmpty(title)) {
            title = displayMainText;
        }
        return title;
    }

    @Override
    public String getVoiceSearchText() {
        if (!isBound()) {
            return "";
        }
        String title = super.getVoiceSearchText();
        if (TextUtils.isEmpty(title)) {
            title = displayMainText;
        }
        return title;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo reportInfo = super.getDtReportInfo();
        if (reportInfo == null) {
            return reportInfo;
        }
        Map<String, String> reportData = reportInfo.reportData;
        if (reportData == null) {
            return reportInfo;
        }
        // Only elements whose eid is "sub_tab" get extra keys: mod_title is copied into
        // sub_tab_name and item_idx into sub_tab_idx, in the same map that super returned.
        String eid = reportData.get("eid");
        if (TextUtils.equals(eid, "sub_tab")) {
            reportData.put("sub_tab_name", reportData.get("mod_title"));
            reportData.put("sub_tab_idx", reportData.get("item_idx"));
        }
        return reportInfo;
    }

}
