/*
 * Presents a LogoTextViewInfo as a focusable wide card that shows only the main text. At bind time
 * it sizes the view from the logo type's entry in LogoTextViewTypeConvert. Focus enlarges the card
 * slightly.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW1600H120Component;

import app.viewconvert.LogoTextViewTypeConvert;

import app.viewmodel2.BaseComponentViewModel;

public class LogoTextRectW1600H120Presenter extends BaseComponentViewModel<LogoTextViewInfo, LogoTextRectW1600H120Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoTextRectW1600H120Component createComponent() {
        return new LogoTextRectW1600H120Component();
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // The size is set after the base bind, so it comes from the bound data's type.
        setSizeForType(data.logoTextType);
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo data) {
        super.onDataApplied(data);
        getComponent().setTitle(data.mainText);
    }

    protected void setSizeForType(int type) {
        // The returned array holds the width at index 0 and the height at index 1, in the order
        // setViewSize expects.
        int[] size = LogoTextViewTypeConvert.getViewSize(type);
        setViewSize(size[0], size[1]);
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public float getFocusScale() {
        // A focus scale of 1.02 makes a 1600 px wide card about 1632 px wide while it is focused.
        return 1.02f;
    }
}
