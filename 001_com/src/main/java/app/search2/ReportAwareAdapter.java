/*
 * Lists ItemViewState items as vertical menu items and attaches to each bound row the report entry
 * at the same position in a separately kept report list. The report list is replaced on every set
 * or append call. In view mode 9 a blank entry is put first, which shifts every supplied entry
 * down by one position. At bind time, a positional entry that has report data is merged into the
 * view model's item info, or becomes its report info if it has none.
 */
package app.search2;

import android.view.ViewGroup;

import app.viewstate.ItemViewState;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.BaseListAdapter;

import app.viewmodel2.VerticalMenuItemPresenter;

public class ReportAwareAdapter extends BaseListAdapter<ItemViewState> {

    /**
     * The default mode is 6, and only mode 9 counts as grid mode.
     */
    private int viewMode = 6;

    private List<DTReportInfo> reportInfos = new CopyOnWriteArrayList<>();

    public ReportAwareAdapter() {
    }

    public ReportAwareAdapter(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    protected long getStableId(ItemViewState itemViewState) {
        // Items with equal titles share an id, and a null title throws here.
        return itemViewState.getTitle().hashCode();
    }

    public boolean isGridMode() {
        return viewMode == 9;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VerticalMenuItemPresenter presenter = new VerticalMenuItemPresenter();
        presenter.createView(parent, viewMode);
        return new ComponentViewHolder(presenter);
    }

    public void setItemsWithReports(List<ItemViewState> list, List<DTReportInfo> reportList) {
        super.setItems(list);
        // The report list is rebuilt from scratch, also when appending: callers pass the model's
        // full report list, which holds every loaded page's entries.
        reportInfos.clear();
        // Grid mode starts with an empty report entry
        if (isGridMode()) {
            // With the blank entry first, supplied entry k pairs with position k+1; for example,
            // reportList.get(0) binds to position 1.
            reportInfos.add(new DTReportInfo());
        }
        reportInfos.addAll(reportList);
    }

    public void appendItemsWithReports(List<ItemViewState> list, List<DTReportInfo> reportList) {
        super.appendItems(list);
        reportInfos.clear();
        // Grid mode starts with an empty report entry
        if (isGridMode()) {
            reportInfos.add(new DTReportInfo());
        }
        reportInfos.addAll(reportList);
    }

    private DTReportInfo getReportInfo(int position) {
        // A position with no entry yields null, which makes binding skip reporting for that row.
        if (reportInfos == null || reportInfos.isEmpty() || position < 0 || position >= reportInfos.size()) {
            return null;
        }
        return reportInfos.get(position);
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.bindViewHolder(holder, position, payloads);

        DTReportInfo reportInfo = getReportInfo(position);
        if (reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty()) {
            return;
        }

        final TvViewModel viewModel = holder.getViewModel();
        if (viewModel == null) {
            return;
        }
        ItemInfo itemInfo = viewModel.getItemInfo();
        if (itemInfo != null) {
            DatongReportHelper.mergeReportInfo(reportInfo, itemInfo.dtReportInfo);
            // The same item info object is set back on the view model after the merge.
            viewModel.setItemInfo(itemInfo);
        } else {
            itemInfo = new ItemInfo();
            itemInfo.dtReportInfo = reportInfo;
            viewModel.setItemInfo(itemInfo);
        }
    }
}
