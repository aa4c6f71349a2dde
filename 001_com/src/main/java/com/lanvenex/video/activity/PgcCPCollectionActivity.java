/*
 * Runs a creator's personal page, with a tab list of groups beside a four-column grid of items,
 * and an error view that can cover both. initView inflates the binding and sets up both lists and
 * the error view. initData then wires the adapters, observes the view model's error and group-list
 * data, and requests the page using the CP id from the intent's "extra_data" map. Because
 * setupAdapters reads binding, initView must run before initData. Tab changes request a group,
 * selection near the grid's end asks the view model to reload, and each load from the exposure
 * helper stamps report params and walks the page for reporting.
 */
package com.lanvenex.video.activity;

import androidx.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.databinding.ActivityShortVideoCpPersonalPageBinding;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.constants.Constants;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.datalist.ListDataHelper;
import com.tencent.qqlivetv.arch.datalist.model.UpdateInfo;
import com.tencent.qqlivetv.arch.mvvm.BaseMvvmActivity;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.shortvideo.OnSelectionChangedListener;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.pgc.PgcCPCollectionViewModel;
import com.tencent.qqlivetv.pgc.PgcDataManager;
import com.tencent.qqlivetv.pgc.PgcGridAdapter;
import com.tencent.qqlivetv.pgc.PgcTabAdapter;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.utils.IntentUtils;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.List;
import java.util.Map;

/**
 * 自媒体-个人页
 */
public class PgcCPCollectionActivity extends BaseMvvmActivity<PgcCPCollectionViewModel> {

    /**
     * Assigned in initView and null before it; every later view access goes through it.
     */
    private ActivityShortVideoCpPersonalPageBinding binding;

    /**
     * Its selected position is also written into each grid item's report data as grid_idx.
     */
    private PgcTabAdapter tabAdapter;

    /**
     * Its item count drives both the load-more row threshold and the back-key handling.
     */
    private PgcGridAdapter gridAdapter;

    protected void onInit() {

    }

    @Override
    protected String getPathName() {
        return "PgcCPCollectionActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public PgcCPCollectionViewModel initViewModel() {
        // The view model is scoped to this activity by ViewModelProviders, and it is given a
        // PgcDataManager built with a null argument.
        PgcCPCollectionViewModel pgcCPCollectionViewModel = ViewModelProviders.of(this).get(PgcCPCollectionViewModel.class);
        pgcCPCollectionViewModel.setDataSource(new PgcDataManager(null));
        return pgcCPCollectionViewModel;
    }

    @Override
    public void initView() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_short_video_cp_personal_page);
        binding.setViewModel(mViewModel);
        binding.tabListView.setItemAnimator(null);
        binding.tabListView.setHasFixedSize(true);
        binding.tabListView.setBoundaryEnabled(true, true, false, false);

        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(true);
        // The literal 4 is repeated in onGridItemSelected and fillReportParams, so a column change
        // must update those row calculations too.
        int span = 4;
        binding.gridView.setNumColumns(span);
        // The grid takes its view pool from ModelRecycleUtils for this context instead of creating
        // its own.
        ModelRecycledPool pool = ModelRecycleUtils.getRecycledViewPool(this);
        binding.gridView.setRecycledViewPool(pool);

        // The error view stays hidden until showError receives non-null error data.
        binding.errorView.hide();
        binding.errorView.setRetryButtonListener(this::onRetryClicked);
        binding.errorView.setCancelButtonListener(this::onCancelClicked);

        reportPageExposure();

    }

    /**
     * Retry hands recovery to the view model and leaves the error view as it is; the click is
     * reported afterwards.
     */
    private void onRetryClicked(View view) {
        mViewModel.retryError();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onCancelClicked(View view) {
        finish();
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void initData() {
        setupAdapters();
        // The cast assumes the extra, if present, is an ActionValueMap; the CP id is read from it
        // by IntentUtils.getValue.
        ActionValueMap actionValueMap = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        // Both observers are registered before requestPersonalData is issued.
        mViewModel.getErrorData().observe(this, this::showError);
        mViewModel.getGroupListData().observe(this, this::setGridData);
        mViewModel.requestPersonalData(IntentUtils.getValue(Constants.ActionKeys.CP_ID, actionValueMap));
    }

    private void setGridData(List<ItemInfo> uiInfoList) {
        gridAdapter.setData(uiInfoList);
    }

    private void setupAdapters() {
        tabAdapter = new PgcTabAdapter();
        tabAdapter.bindContext(this);
        tabAdapter.setData(mViewModel.menuItems);
        tabAdapter.bindLifecycle(this);
        // bind event listener
        tabAdapter.setItemEventListener(new ItemEventListener() {
            @Override
            public void onBind(RecyclerView.ViewHolder viewHolder) {
                super.onBind(viewHolder);
                if (viewHolder != null && viewHolder instanceof TabViewHolder) {
                    onTabItemBound((TabViewHolder) viewHolder);
                }
            }

        });
        binding.tabListView.setAdapter(tabAdapter);
        binding.tabListView.addOnChildViewHolderSelectedListener(new OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int parent, int child) {
                onTabSelected(parent, child);
            }
        });

        gridAdapter = new PgcGridAdapter();
        gridAdapter.bindContext(this);
        gridAdapter.bindLifecycle(this);
        // Despite its name, onGridItemBound runs on item click and launches the clicked item's
        // action.
        gridAdapter.setItemEventListener(new ItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                if (holder instanceof TabViewHolder) {
                    onGridItemBound((TabViewHolder) holder);
                }
            }

        });
        binding.gridView.setAdapter(gridAdapter);
        binding.gridView.addOnChildViewHolderSelectedListener(new OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int parent, int child) {
                onGridItemSelected(parent, child);
            }
        });
        // Builds an exposure helper over the grid with a preload count of 8; its callback feeds
        // onDataLoaded, and onDestroy releases it.
        new ExposureHelper.Builder<>(binding.gridView, gridAdapter).lifecycle(getTVLifecycle()).adapter((RecyclerView.Adapter) gridAdapter).preloadCount(8).tag("PgcCPCollectionActivity").callback((ListDataHelper.Callback<?>) this::onDataLoaded).build();
    }

    /**
     * An old position of -1 (no previous selection) or a repeat of the same tab skips the group
     * request, but the adapter's selected position is always updated.
     */
    private void onTabSelected(int oldPosition, int newPosition) {
        if (oldPosition != -1 && oldPosition != newPosition) {
            mViewModel.requestGroupData(newPosition);
        }
        tabAdapter.setSelectedPosition(newPosition);
    }

    /**
     * Only the item list is used; updateInfo, flag and extra are ignored.
     */
    void onDataLoaded(List<ItemInfo> itemInfoList, UpdateInfo updateInfo, boolean flag, Object extra) {
        fillReportParams(itemInfoList);
        reportGridExposure();
    }

    /**
     * Worked example: with 30 items, needLoadMoreIndex is 30/4 - 0 - 4 = 3, so moving to position
     * 12 (row 3) or later calls reload. With 32 items it is 8 - 1 - 4 = 3. The threshold sits four
     * rows above the last row. With 8 items it is 2 - 1 - 4 = -3, so any selection change reloads.
     */
    private void onGridItemSelected(int oldPosition, int newPosition) {
        if (oldPosition != -1 && oldPosition != newPosition) {
            // 到了当前页的最后几项时，接着加载下一页
            int needLoadMoreIndex = gridAdapter.getItemCount() / 4 - (gridAdapter.getItemCount() % 4 == 0 ? 1 : 0) - 4;
            // 当前行
            int selectedIndex = newPosition / 4;
            if (selectedIndex >= needLoadMoreIndex) {
                mViewModel.reload();
            }
        }
    }

    /**
     * A null action does nothing; otherwise the item's action is started from this activity.
     */
    private void onGridItemBound(TabViewHolder viewHolder) {
        ItemViewModel itemViewModel = viewHolder.getViewModel();
        if (itemViewModel.getAction() != null) {
            IntentUtils.startAction2(this, itemViewModel.getAction());
        }
    }

    /**
     * A fatal error shows the no-result icon and a fixed no-data message. Any other error passes
     * errorInfo's type and code to the player error view, with the last argument true when the tab
     * list lacks focus.
     */
    private void showError(PgcCPCollectionViewModel.ErrorData errorData) {
        if (errorData == null) {
            return;
        }
        binding.errorView.setErrorIconResource(errorData.fatal ? R.drawable.common_icon_error_no_result : R.drawable.common_icon_error_image);
        binding.errorView.show();
        if (errorData.fatal) {
            PlayerErrorHelper.showMessage(this, binding.errorView, getString(R.string.cp_collection_no_data));
        } else {
            TVErrorUtil.TVErrorData tvErrorData = errorData.errorInfo;
            PlayerUtil.showPlayerErrorView(this, binding.errorView, tvErrorData.errType, tvErrorData.errCode, !binding.tabListView.hasFocus());
        }
    }


    @Override
    public void onBackPressed() {
        // Back from a non-empty grid moves focus to the tabs and resets the grid selection to 0
        // instead of leaving; a second back then falls through to the default.
        if (binding.gridView.hasFocus() && gridAdapter.getItemCount() > 0) {
            binding.tabListView.requestFocus();
            binding.gridView.setSelectedPosition(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the exposure helper tied to gridView once the base class has finished
        // destroying.
        ExposureHelper.Builder.release(binding.gridView);
    }

    private void reportPageExposure() {
        ReportHelper.setPageIdOnMain(getContentView(), "page_personal");
    }

    private void onTabItemBound(TabViewHolder viewHolder) {
        View rootView = viewHolder.itemView;
        ReportHelper.setElementId(rootView, "tab");
        // Params are cleared with null before the view model's report data is applied, so values
        // left from an earlier binding of this view do not persist.
        ReportHelper.setElementParams(rootView, (Map) null);
        ReportHelper.setElementParams((Object) rootView, viewHolder.getViewModel().getReportInfo().reportData);
    }

    private void fillReportParams(List<ItemInfo> itemInfoList) {
        for (int i = 0; i < itemInfoList.size(); i++) {
            ItemInfo itemInfo = itemInfoList.get(i);
            if (itemInfo.reportInfo == null || itemInfo.reportInfo.reportData == null) {
                // Skips only this item without report data; later items still get their params.
                continue;
            }
            // The values are written into each ItemInfo's own reportData map. For example, i = 9
            // gives line_idx 2; grid_idx is the selected tab, group_idx is always 1, and
            // component_idx and item_idx both hold i.
            int lineIndex = i / 4;
            int gridIndex = tabAdapter.getSelectedPosition();
            itemInfo.reportInfo.reportData.put("group_idx", String.valueOf(1));
            itemInfo.reportInfo.reportData.put("line_idx", String.valueOf(lineIndex));
            itemInfo.reportInfo.reportData.put("grid_idx", String.valueOf(gridIndex));
            itemInfo.reportInfo.reportData.put("component_idx", String.valueOf(i));
            itemInfo.reportInfo.reportData.put("item_idx", String.valueOf(i));
        }
    }

    private void reportGridExposure() {
        // The traversal starts from the tab list view, not from the grid whose data just loaded.
        ReportHelper.traversePage(binding.tabListView);
    }

}
