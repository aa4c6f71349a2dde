/*
 * Grid cell that pairs an upcoming movie poster with a logo-and-text item below it. createView
 * inflates the layout and attaches two child view models; bindInfo passes the first grid item to
 * the poster and the second to the text item, and shows the lower panel only when a second item
 * exists. Report info and click actions come from whichever child has focus, falling back to the
 * grid itself. The upcoming flag, bound to the layout, is true only for the component at index 0.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.FocusableHiveBinding;
import app.idletask.IdleTaskExecutor;
import app.scene.ClientSceneProxy;
import app.ui.logotext.CPLogoTextViewCurveW260H72Model;
import dorrovia.BindingInflater;
import poster3.PosterTextBellowPicViewModel;

import java.util.ArrayList;

/**
 * 待播电影单片ViewModel
 */
public class UpcomingPairViewModel extends BaseGridViewModel {

    /**
     * Child for the second grid item, drawn in hiveView; it is added as a child in createView.
     */
    private CPLogoTextViewCurveW260H72Model mItemViewModel;

    /**
     * Child for the first grid item, drawn in iconHiveView.
     */
    private PosterTextBellowPicViewModel mIconViewModel;

    private FocusableHiveBinding mBinding;

    /**
     * Bound to the layout's focus state in createView; bindInfo sets it.
     */
    private ObservableBoolean upcoming = new ObservableBoolean(false);

    private void setUpcomingText(GridInfo itemInfo) {
        // Falls back to a fixed default text when the extra data has no upcoming_time value.
        Value value = itemInfo.extraData.get("upcoming_time");
        String upcomingText = value != null ? value.strVal : "明天上映";
        mBinding.titleText.setText(upcomingText);
    }

    /**
     * Shows or hides the title, cover, side views and the text item together, so the lower panel
     * is all visible or all gone.
     */
    private void setPanelVisibility(int visible) {
        mBinding.titleText.setVisibility(visible);
        mBinding.coverImage.setVisibility(visible);
        mBinding.leftView.setVisibility(visible);
        mBinding.rightView.setVisibility(visible);
        mBinding.hiveView.setVisibility(visible);
    }

    @Override
    public ReportInfo getReportInfo() {
        // Returns the focused child's report info; when neither child has focus, the grid's own
        // info is used.
        if (mIconViewModel.getItemView().isFocused()) {
            return mIconViewModel.getReportInfo();
        } else if (mItemViewModel.getItemView().isFocused()) {
            return mItemViewModel.getReportInfo();
        }

        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> list = new ArrayList<>();
        // Lists the report info of both children, skipping a null one, so the list has zero to two
        // entries.
        if (mIconViewModel.getReportInfo() != null) {
            list.add(mIconViewModel.getReportInfo());
        }
        if (mItemViewModel.getReportInfo() != null) {
            list.add(mItemViewModel.getReportInfo());
        }
        return list;
    }

    @Override
    public Boolean isReportEnabled() {
        // Reports for this cell are turned off.
        return Boolean.FALSE;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // With async inflation enabled, a pre-inflated binding is tried first; when that gives
        // null, the layout is inflated normally under parent.
        if (ClientSceneProxy.getDetailSceneHelper().isAsyncInflateEnabled()) {
            mBinding = (FocusableHiveBinding) BindingInflater.getInstance(ApplicationConfig.getApplication()).inflate(ResourceIds2.upcoming_pair_layout);
        }
        if (mBinding == null) {
            mBinding = DataBindingUtil.inflate(mInflater, ResourceIds2.upcoming_pair_layout, parent, false);
        }
        // Child drawing order is enabled on the container, and both children are created only
        // after onViewCreated, so createView has to run before any binding or reporting.
        mBinding.containerLayout.setChildDrawingOrderEnabled(true);
        onViewCreated(mBinding.getRoot());
        mIconViewModel = new PosterTextBellowPicViewModel();
        mIconViewModel.initView(mBinding.iconHiveView);
        mItemViewModel = new CPLogoTextViewCurveW260H72Model();
        mItemViewModel.initView(mBinding.hiveView);

        addChild(mIconViewModel);
        addChild(mItemViewModel);
        mBinding.setFocusState(upcoming);
    }

    @Override
    protected void bindInfo(GridInfo itemInfo) {
        super.bindInfo(itemInfo);

        // The upcoming text is set on the idle executor, so it may show after the rest of the
        // bind.
        IdleTaskExecutor.getInstance().execute(() -> setUpcomingText(itemInfo));
        boolean hasLeftItem = false;
        // With no items the poster keeps its previous data; with exactly one item the lower panel
        // is hidden. Example: items of size 2 set the poster from item 0, show the panel and fill
        // the text item from item 1.
        if (itemInfo.items.size() > 0) {
            mIconViewModel.updateItemInfo(itemInfo.items.get(0));
        }
        if (itemInfo.items.size() > 1) {
            hasLeftItem = true;
        }
        setPanelVisibility(hasLeftItem ? View.VISIBLE : View.GONE);
        if (hasLeftItem) {
            mItemViewModel.updateItemInfo(itemInfo.items.get(1));
        }

        // The flag is true only when the grid's report data has component_idx equal to "0";
        // executePendingBindings then applies it to the layout at once.
        this.upcoming.set(getReportInfo() != null && TextUtils.equals("0", getReportInfo().reportData.get("component_idx")));
        mBinding.executePendingBindings();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    public Action resolveAction() {
        // Same focus rule as getReportInfo: the focused child's action wins, and the grid's own
        // action is used otherwise.
        if (mIconViewModel.getItemView().isFocused()) {
            return mIconViewModel.resolveAction();
        } else if (mItemViewModel.getItemView().isFocused()) {
            return mItemViewModel.resolveAction();
        } else {
            return super.resolveAction();
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Gives the same listener to the grid and to both children, so a click on any of them
        // reaches one handler.
        super.setOnClickListener(l);
        mIconViewModel.setOnClickListener(l);
        mItemViewModel.setOnClickListener(l);
    }

    public boolean isAllowFocus() {
        return true;
    }
}
