/*
 * Dimension-option item whose component has a default width of 36 and whose report info comes from
 * each bound option. bindData stores data.reportInfo and then calls reportView, and
 * getDtReportInfo returns the stored value. isReportEnabled returns false.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.yjview.HorizontalFilterText28ItemComponent;

public class MultiTabsListMediaItemViewModel extends DimensionOptionViewModel {
    private DTReportInfo dtReportInfo;

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public HorizontalFilterText28ItemComponent createComponent() {
        return new HorizontalFilterText28ItemComponent() {
            @Override
            protected int getDefaultWidth() {
                return 36;
            }
        };
    }

    @Override
    protected boolean bindData(DimensionOption data) {
        super.bindData(data);
        dtReportInfo = data.reportInfo;
        reportView();
        return true;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        return dtReportInfo;
    }
}
