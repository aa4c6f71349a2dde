/*
 * Lays out one or two grid items side by side in a left container and a center container. Each
 * item is rendered by a child view model that the factory creates from the item's view type. On
 * each UI update, old children are removed from both the child list and their container before new
 * ones are built. Report info, actions and clicks are routed to whichever child's root view
 * currently has focus, and otherwise fall back to the base grid behaviour.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

import app.databinding.ConstraintTripleBinding;
import app.viewconvert.ViewTypeCodec;

import java.util.ArrayList;

public class GridTwoItemsHorizontalViewModel extends BaseGridViewModel {
    private ConstraintTripleBinding binding;
    /**
     * Child models for the left and center slots. Both are null until the first update, and
     * secondItemView is reset to null when an update carries only one item.
     */
    TvViewModel firstItemView;
    TvViewModel secondItemView;

    /**
     * Returns the report info of the focused child, checking left before center. If neither root
     * view is focused, the grid's own report info is used.
     */
    @Override
    public ReportInfo getReportInfo() {
        if (firstItemView != null && firstItemView.getRootView().isFocused()) {
            return firstItemView.getReportInfo();
        }
        if (secondItemView != null && secondItemView.getRootView().isFocused()) {
            return secondItemView.getReportInfo();
        }
        return super.getReportInfo();
    }

    /**
     * Collects report info in left-then-center order and skips absent children and null entries.
     * The list is empty before any update.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        final ArrayList<ReportInfo> reportList = new ArrayList<>();

        if (firstItemView != null && firstItemView.getReportInfo() != null) {
            reportList.add(firstItemView.getReportInfo());
        }

        if (secondItemView != null && secondItemView.getReportInfo() != null) {
            reportList.add(secondItemView.getReportInfo());
        }

        return reportList;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, com.lanvenex.video.ResourceIds2.constraintTriple, parent, false);
        attachView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(GridInfo info) {
        super.onUpdateUI(info);
        TVCommonLog.i("GridTwoItemsHorizontalViewModel", "gridInfo size " + ((info != null && info.items != null) ? info.items.size() : 0));
        // A null info, a null items list, or any count other than one or two leaves the current
        // children and visibility as they were.
        if (info != null && info.items != null) {
            if (info.items.size() == 2) {
                // Both containers are made visible here, which undoes the GONE that an earlier
                // one-item update may have set on the center slot.
                binding.leftLayout.setVisibility(View.VISIBLE);
                binding.centerLayout.setVisibility(View.VISIBLE);

                ItemInfo firstItem = info.items.get(0);
                ItemInfo secondItem = info.items.get(1);
                // Each item's viewType and subViewType are packed with a leading 0 into one code,
                // which is passed to the factory to create the child.
                int firstViewType = ViewTypeCodec.encodeWithParams(0, firstItem.view.viewType, firstItem.view.subViewType);
                int secondViewType = ViewTypeCodec.encodeWithParams(0, secondItem.view.viewType, secondItem.view.subViewType);

                // The old child leaves the child list and its view leaves the container before the
                // replacement is added; without this, two views would stack in one slot.
                if (firstItemView != null) {
                    removeChild(firstItemView);
                    binding.leftLayout.removeView(firstItemView.getRootView());
                }

                firstItemView = TVViewModelFactory.createViewModel(binding.leftLayout, firstViewType);
                firstItemView.updateItemInfo(firstItem);
                addChild(firstItemView);
                binding.leftLayout.addView(firstItemView.getRootView());

                if (secondItemView != null) {
                    removeChild(secondItemView);
                    binding.centerLayout.removeView(secondItemView.getRootView());
                }
                secondItemView = TVViewModelFactory.createViewModel(binding.centerLayout, secondViewType);
                secondItemView.updateItemInfo(secondItem);
                addChild(secondItemView);
                binding.centerLayout.addView(secondItemView.getRootView());
            } else if (info.items.size() == 1) {
                // With a single item, the center child is dropped and its slot set to GONE so it
                // takes no space. The left slot is then rebuilt the same way as in the two-item
                // case.
                if (secondItemView != null) {
                    removeChild(secondItemView);
                    binding.centerLayout.removeView(secondItemView.getRootView());
                }
                secondItemView = null;
                binding.centerLayout.setVisibility(View.GONE);

                ItemInfo item = info.items.get(0);
                int firstViewType = ViewTypeCodec.encodeWithParams(0, item.view.viewType, item.view.subViewType);

                if (firstItemView != null) {
                    removeChild(firstItemView);
                    binding.leftLayout.removeView(firstItemView.getRootView());
                }

                firstItemView = TVViewModelFactory.createViewModel(binding.leftLayout, firstViewType);
                firstItemView.updateItemInfo(item);
                addChild(firstItemView);
                binding.leftLayout.addView(firstItemView.getRootView());
            }
        }
        // Returns true whatever the item count was.
        return true;
    }

    @Override
    public void onFocusChange(android.view.View view, boolean focused) {
        dispatchFocusChange(view, focused);
    }

    /**
     * The action comes from the focused child if there is one, otherwise from the base grid.
     */
    @Override
    public Action resolveAction() {
        if (firstItemView != null && firstItemView.getRootView().isFocused()) {
            return firstItemView.resolveAction();
        }
        if (secondItemView != null && secondItemView.getRootView().isFocused()) {
            return secondItemView.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener listener) {
        // The listener is set on the grid and on whichever children exist at the time of the call.
        super.setOnClickListener(listener);
        if (firstItemView != null) {
            firstItemView.setOnClickListener(listener);
        }
        if (secondItemView != null) {
            secondItemView.setOnClickListener(listener);
        }
    }
}
