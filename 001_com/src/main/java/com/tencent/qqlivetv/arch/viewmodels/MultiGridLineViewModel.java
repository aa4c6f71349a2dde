/*
 * Builds one line of cards laid out side by side in a single LinearLayout from a LineInfo.
 * onBindLineInfo removes the previous children, sets the line width, creates one view model per
 * GridInfo across all components, binds its data, sets its margins and records it in gridViews.
 * gridViews is the state shared by the report, action and click-listener overrides: report info
 * and action come from the focused child, else from the only child, else from the base class.
 * Click listeners set later are pushed to existing children, and new children take the current one
 * during binding.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;

import androidx.databinding.DataBindingUtil;

import app.databinding.LinearBinding2;
import app.ui.LineLayoutUtils;
import app.detail2.ListUtils;
import app.viewconvert.ViewTypeCodec;

import java.util.ArrayList;

public class MultiGridLineViewModel extends LineDataViewModel<LineInfo> {
    private final ArrayList<TvViewModel> gridViews = new ArrayList<>();
    private LinearBinding2 binding;

    /**
     * Returns defaultValue for null, empty or non-numeric text; "1200" gives 1200 and "abc" gives
     * defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // The focused child wins; with two or more children and none focused, the single-child
        // check fails and the base class report info is returned.
        if (gridViews.size() > 0) {
            for (TvViewModel viewModel : gridViews) {
                if (viewModel.getRootView().isFocused()) {
                    return viewModel.getReportInfo();
                }
            }
        }

        if (gridViews.size() == 1 && gridViews.get(0) != null) {
            return gridViews.get(0).getReportInfo();
        }

        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // One entry per child in layout order; an empty list when the line has no children.
        ArrayList<ReportInfo> reportInfos = new ArrayList<>();
        if (gridViews.size() > 0) {
            for (TvViewModel viewModel : gridViews) {
                reportInfos.add(viewModel.getReportInfo());
            }
        }

        return reportInfos;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.multiGridLineLayout, parent, false);
        View view = binding.getRoot();
        setRootView(view);
    }

    @Override
    public void onBindLineInfo(LineInfo data) {
        super.onBindLineInfo(data);
        // Old children are removed both as children and as views before rebuilding, so rebinding
        // does not stack cards from earlier data.
        for (TvViewModel viewModel : gridViews) {
            removeChild(viewModel);
        }
        gridViews.clear();
        binding.layout.removeAllViews();

        // A missing args map or a missing key gives "" or null, both of which fall back to 1740
        // design px.
        String intString = data.client_fetch_list_args != null ?
                data.client_fetch_list_args.get("key_specify_line_width") : "";
        int nceLineWidth = parseIntOrDefault(intString, 1740);
        ViewUtils.setLayoutWidth(binding.layout, AutoDesignUtils.designpx2px(nceLineWidth));

        // Runs before the loop, so the loop reads the components as that call leaves them.
        if (data.lineType == 1509) {
            LineLayoutUtils.splitSingleGridLine(data, true);
        }

        for (ComponentInfo componentInfo : data.components) {
            for (GridInfo gridInfo : componentInfo.grids) {
                // Each grid needs at least one item: the view type is encoded from the first
                // item's viewType and subViewType, and get(0) throws on an empty list.
                int viewType = ViewTypeCodec.encodeWithParams(0, gridInfo.items.get(0).view.viewType,
                        gridInfo.items.get(0).view.subViewType);
                TvViewModel viewModel = TVViewModelFactory.createViewModel(binding.layout, viewType);

                // Data source by priority: a nonzero gridMode binds the whole GridInfo, else the
                // first oneRefreshItems entry's viewInfo, else the first item.
                if (gridInfo.gridMode != 0) {
                    viewModel.setGridInfo(gridInfo);
                } else if (!ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                    viewModel.updateViewInfo(gridInfo.oneRefreshItems.get(0).viewInfo);
                } else {
                    viewModel.updateItemInfo(gridInfo.items.get(0));
                }
                viewModel.setOnClickListener(getOnClickListener());

                binding.layout.addView(viewModel.getRootView());

                int topMargin = 0;
                // Only a gridMode grid whose first item has viewType 114 and subViewType 18 is
                // pushed 40 design px down.
                if (gridInfo.gridMode != 0
                        && gridInfo.items.get(0).view.viewType == 114
                        && gridInfo.items.get(0).view.subViewType == 18) {
                    topMargin = AutoDesignUtils.designpx2px(40f);
                }
                // The first card sits flush; each later one starts 36 design px after the
                // previous, so three grids get start margins 0, 36 and 36.
                int marginStart = gridViews.size() != 0 ? AutoDesignUtils.designpx2px(36f) : 0;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewModel.getRootView().getLayoutParams();
                // If the root view has no layout params, its margins are left unset.
                if (layoutParams != null) {
                    layoutParams.setMargins(marginStart, topMargin, 0, 0);
                    viewModel.getRootView().setLayoutParams(layoutParams);
                }
                gridViews.add(viewModel);
                addChild(viewModel);
            }
        }
    }

    /**
     * Does nothing; line content changes only through onBindLineInfo.
     */
    public void onUpdateLineInfo(LineInfo data) {
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
    }

    @Override
    public Action resolveAction() {
        // Same order as getReportInfo: focused child, then the only child, then the base class.
        if (gridViews.size() > 0) {
            for (TvViewModel viewModel : gridViews) {
                if (viewModel.getRootView().isFocused()) {
                    return viewModel.resolveAction();
                }
            }
        }

        if (gridViews.size() == 1 && gridViews.get(0) != null) {
            return gridViews.get(0).resolveAction();
        }

        return super.resolveAction();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Reaches only children that already exist; children created later get the listener
        // through getOnClickListener in onBindLineInfo.
        if (gridViews.size() > 0) {
            for (TvViewModel viewModel : gridViews) {
                viewModel.setOnClickListener(onClickListener);
            }
        }
    }
}
