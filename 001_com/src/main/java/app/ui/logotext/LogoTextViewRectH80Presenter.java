/*
 * Logo-text presenter whose H80 component is sized from logoTextType through
 * LogoTextViewTypeConvert. Bind and refresh run the same three steps: size, texts, and focus
 * scaling read from the item's "extra_data.focus_scalable" flag (default true). Refreshed data can
 * therefore change all three.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextViewRectH80Component;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.viewconvert.LogoTextViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

public class LogoTextViewRectH80Presenter extends BaseComponentViewModel<LogoTextViewInfo, LogoTextViewRectH80Component> {

    /**
     * 设置文案
     */
    private void bindTexts(LogoTextViewInfo data) {
        // Returns without doing anything when the component does not exist yet.
        LogoTextViewRectH80Component component = getComponent();
        if (component == null) {
            return;
        }
        String mainText = DetailPageUtils.toNonNullString(data.mainText);
        String focusText = DetailPageUtils.toNonNullCharSequence(data.focusMainText);
        // An empty focused text falls back to the main text; for example, mainText "Sports" with
        // no focusMainText shows "Sports" in both states.
        component.setTexts(mainText, TextUtils.isEmpty(focusText) ? mainText : focusText);
    }

    /**
     * 外焦放大
     */
    private void bindFocusScalable() {
        setFocusScaleEnabled(TvVideoUtils.getBoolExtra(getItemInfo(), "extra_data.focus_scalable", true));
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoTextViewRectH80Component createComponent() {
        LogoTextViewRectH80Component component = new LogoTextViewRectH80Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        bindLogoType(data.logoTextType);
        bindTexts(data);
        bindFocusScalable();
    }

    protected void bindLogoType(int type) {
        // Index 0 of the returned array is the width and index 1 the height.
        int[] viewSize = LogoTextViewTypeConvert.getViewSize(type);
        setViewSize(viewSize[0], viewSize[1]);
    }


    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        bindLogoType(data.logoTextType);
        bindTexts(data);
        bindFocusScalable();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

}
