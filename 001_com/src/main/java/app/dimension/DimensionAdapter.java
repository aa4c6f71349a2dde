/*
 * Binds a list of dimension options to presenters chosen by one view type fixed for the whole
 * adapter, and attaches per-item report data before each bind. During binding, the report data is
 * written onto the option first, then the base class binds, then exposure parameters are set on
 * the item view.
 */
package app.dimension;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.DimensionOptionViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.List;

import app.ui.BaseListAdapter;

import app.home.JceDeepCopy;

import app.viewmodel2.GenericBindingPresenter;
import app.viewmodel2.MultiListFilterRectPresenter;

import multisection.ranklist.DimensionOptionPresenter;

public class DimensionAdapter extends BaseListAdapter<DimensionOption> {

    protected boolean reportEnabled;
    protected DTReportInfo reportInfo;
    /**
     * Every position reports this same value, so all rows of one adapter use one presenter kind.
     */
    public int viewType = 0;

    public DimensionAdapter() {

    }

    public DimensionAdapter(int viewType) {
        this.viewType = viewType;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericBindingPresenter viewModel = null;
        // 3 maps to the ranked option presenter, 1 to the filter rect presenter, and any other
        // value, including the default 0, to the plain option view model.
        if (viewType == 3) {
            viewModel = new DimensionOptionPresenter();
        } else if(viewType == 1) {
            viewModel = new MultiListFilterRectPresenter();
        } else {
            viewModel = new DimensionOptionViewModel();
        }
        viewModel.onCreateView(parent);
        return new ComponentViewHolder(viewModel);
    }

    @Override
    public void bindExposure(ComponentViewHolder holder) {
        super.bindExposure(holder);
        if (holder == null) {
            return;
        }
        View rootView = holder.itemView;
        // Reads the view's impression params and sets them back as its element params, after the
        // base exposure binding.
        DatongReportHelper.setElementParams(rootView, DatongReportHelper.getViewParamsOrNull("dt_imp", rootView));
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public void setReportInfo(DTReportInfo info) {
        reportInfo = info;
    }

    protected void fillReportInfo(int position) {
        DimensionOption data = getItem(position);
        if (data == null) {
            return;
        }
        // A copy is filled only when the flag is false and shared report info is set; copying
        // keeps the shared template unchanged across items.
        if (!reportEnabled && reportInfo != null) {
            data.reportInfo = JceDeepCopy.copyDTReportInfo(reportInfo);
            if (data.reportInfo == null) {
                return;
            }
            if (data.reportInfo.reportData == null) {
                data.reportInfo.reportData = new HashMap<>();
            }
            // For position 2 with name "Drama" this adds item_idx "2", screening_name "Drama" and
            // the option's value as screening_id.
            data.reportInfo.reportData.put("item_idx", String.valueOf(position));
            data.reportInfo.reportData.put("screening_name", data.name);
            data.reportInfo.reportData.put("screening_id", data.value);
        }
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // Runs before the base bind so the presenter sees the filled report info.
        fillReportInfo(position);
        super.bindViewHolder(holder, position, payloads);
        bindExposure(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
