/*
 * Filter option tile, 80 by 80, that widens by extraWidth while expanded. It shows a
 * DimensionOption's name and second text on refresh, and on bind it keeps the option's report info
 * and calls reportView. setHighlight and setExtraWidth let callers mark the item selected or widen
 * it. isReportEnabled returns false, and the focus scale stays at 1.0.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRectW80H80Component;

import app.cardstyle.ColorPresenter;
import app.viewmodel2.GenericBindingPresenter;

import app.ui.filter.FilterRectBinding;

public class LogoTextRectW80H80Presenter extends GenericBindingPresenter<DimensionOption, LogoTextRectW80H80Component, FilterRectBinding<LogoTextRectW80H80Component, DimensionOption>> {
    private boolean isExpanded = false;

    private int extraWidth = 0;
    
	private DTReportInfo reportInfo;

    /**
     * 设置尺寸
     */
    private void applySize() {
        // For example, setExtraWidth(true, 40) gives 120 by 80; when collapsed, the stored
        // extraWidth is ignored and the width stays 80.
        setViewSize(80 + (isExpanded ? extraWidth : 0), 80);
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(false);
        // Applies the current size when the view is created; before any setExtraWidth call that is
        // 80 by 80.
        applySize();
    }

    @Override
    protected Class<DimensionOption> getDataClass() {
        return DimensionOption.class;
    }

    @Override
    public LogoTextRectW80H80Component createComponent() {
        return new LogoTextRectW80H80Component();
    }

    @Override
    protected FilterRectBinding<LogoTextRectW80H80Component, DimensionOption> createBinding() {
        return new FilterRectBinding<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }
 
    @Override
    protected void onBindData(DimensionOption data) {
        super.onBindData(data);
		reportInfo = data.reportInfo;
		// reportInfo is updated before reportView, so getDtReportInfo already returns this
		// option's info by then.
		reportView();
    }

    @Override
    protected void onRefreshData(DimensionOption data) {
        super.onRefreshData(data);
        getComponent().setTitle(data.name);
        getComponent().setSubtitle(data.second);
    }

    public void setHighlight(boolean highlight) {
        getComponent().setItemSelected(highlight);
    }

    public void setExtraWidth(boolean isExpanded, int extraWidth){
        this.isExpanded = isExpanded;
        this.extraWidth = extraWidth;
        applySize();
        // The size is applied first; the badge then gets the same flag and width.
        getComponent().setBadgeState(this.isExpanded, this.extraWidth);
    }
    
    @Override
    public DTReportInfo getDtReportInfo() {
        return reportInfo;
    }
 
    @Override
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public float getFocusScale() {
        return 1.0f;
    }

}
