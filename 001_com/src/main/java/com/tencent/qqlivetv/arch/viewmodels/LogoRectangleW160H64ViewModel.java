/*
 * Renders a LogoTextViewInfo into a LogoRectangleW160H64Component: getDataClass declares the data
 * type, createComponent supplies the component, and onUpdateUI sets the title from mainText and
 * sizes the view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.yjview.LogoRectangleW160H64Component;

import app.viewconvert.LogoTextViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

public class LogoRectangleW160H64ViewModel extends BaseComponentViewModel<LogoTextViewInfo, LogoRectangleW160H64Component> {
    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoRectangleW160H64Component createComponent() {
        return new LogoRectangleW160H64Component();
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        LogoRectangleW160H64Component logoComp = getComponent();
        logoComp.setTitle(itemInfo.mainText);
        // The size always comes from logo type 113, whatever logoTextType the data carries.
        applyLogoSize(113);
        return true;
    }

    protected void applyLogoSize(int logoType) {
        // res[0] is the width and res[1] the height.
        int[] res = LogoTextViewTypeConvert.getViewSize(logoType);
        setViewSize(res[0], res[1]);
    }
}
