/*
 * Base for horizontal-picture cards that binds HPicViewInfo. Its report key joins the class name,
 * a hash of the report info and the instance hash.
 */
package app.poster;

import app.pool.ObjectsCompat;
import app.ui.holder.BaseComponentBinder;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class HPicCard<Component extends TVBaseComponent, Binding extends BaseComponentBinder<Component, HPicViewInfo>>
        extends TvBaseViewModel<HPicViewInfo, Component, Binding> {
    @Override
    protected Class<HPicViewInfo> getDataClass() {
        return HPicViewInfo.class;
    }

    @Override
    protected String getReportKey() {
        // With no report info the id stays empty, e.g. "MyCard__12345". The trailing instance hash
        // still keeps keys distinct per presenter.
        String reportId = "";
        DTReportInfo dtReportInfo = super.getDtReportInfo();
        if (dtReportInfo != null) {
            reportId = String.valueOf(ObjectsCompat.hashOf(dtReportInfo));
        }
        return getClass().getSimpleName() + "_" + reportId + "_" + hashCode();
    }
}
