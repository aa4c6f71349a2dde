/*
 * Unit of view type 2 that hands a CardLayout to its view model, which should be a
 * DetailReportSink. sendReport asks that layout to fill this unit's DT report infos.
 */
package app.refresh;

import app.data.DataNode;
import app.item.CardLayout;
import app.item.DetailReportSink;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class ReportableItem extends Unit2 {
    private final CardLayout reporter;

    public ReportableItem(DataNode owner, CardLayout reporter) {
        super(owner);
        this.reporter = reporter;
    }

    @Override
    public void accept(TvViewModel viewModel) {
        // updateViewData runs whatever the check returns.
        DevAssertion.must(viewModel instanceof DetailReportSink);
        viewModel.updateViewData(reporter);
    }

    public void sendReport() {
        this.reporter.fillDtReportInfos(getDtReportInfos());
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
