/*
 * Hosts a button grid and a tips line in one inflated layout and feeds both from the same header
 * data. onCreateView inflates the binding, connects the grid view to the button list model and the
 * tips view to the tips model, and adds both as children. onUpdateUI then passes this model's item
 * info and the header to each child. The view provider, which exposes the binding root to the
 * button list, is set on attach and cleared on detach.
 */
package app.detail.funcbtn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;

import app.databinding.HorizontalGridBinding14;

import java.util.ArrayList;

/**
 * 聚合功能按钮列表与按钮提示两个子ViewModel
 */
public class KnowledgeFunctionButtonViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    private final String logTag = "KnowledgeFunctionButtonViewModel" + hashCode();
    /**
     * Null until onCreateView runs; onUpdateUI and the view provider both check it.
     */
    public HorizontalGridBinding14 binding = null;
    private DetailHeaderInfo item = null;

    private final HeaderFuncBtnListViewModel buttonViewModel = new HeaderFuncBtnListViewModel();
    private final HeaderBtnTipsViewModel tipsViewModel = new HeaderBtnTipsViewModel();
    // 向按钮列表提供当前布局的根视图
    private final HeaderFuncBtnListViewModel.ViewProvider bindingViewProvider = new HeaderFuncBtnListViewModel.ViewProvider() {
        @Override
        public View getView() {
            // Returns null before the layout is inflated or after the binding is gone.
            return binding != null ? binding.getRoot() : null;
        }
    };

    public KnowledgeFunctionButtonViewModel() {
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        // 未绑定数据时不上报
        DetailHeaderInfo info = this.item;
        // Nothing is reported until onUpdateUI has stored a non-null item, even if the button list
        // already has report data.
        if (info == null) {
            return reportInfoList;
        }
        // Only the button list's report info is collected; the tips model's report info is not
        // included.
        reportInfoList.addAll(buttonViewModel.getReportInfoList());
        return reportInfoList;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.isDebug();
        // The root is inflated without attaching to the parent, and onViewCreated gets it right
        // away so the base setup sees the real view before the children are wired.
        binding = HorizontalGridBinding14.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        onViewCreated(binding.getRoot());

        EmptyAccessibilityDelegate.apply(binding.getRoot());
        // 子ViewModel
        buttonViewModel.initView((View) binding.gridView);
        buttonViewModel.setDoubleRowStyle(true);
        buttonViewModel.setViewProvider(bindingViewProvider);
        binding.gridView.setAdvancedClip(1);
        // addChild shares this model's recycle pool with the child and routes the child's clicks
        // into this model's onClick.
        addChild(buttonViewModel);

        tipsViewModel.initView((View) binding.hiveView);
        addChild(tipsViewModel);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo item) {
        // With no header or no inflated layout, the header is not stored and the children are not
        // updated; only the base update runs.
        if (item == null || binding == null) {
            return super.onUpdateUI(item);
        }
        this.item = item;
        // 将数据分发给子ViewModel
        buttonViewModel.setItemInfo(getItemInfo());
        buttonViewModel.setData(item);

        tipsViewModel.setItemInfo(getItemInfo());
        tipsViewModel.setItemData(item);
        return super.onUpdateUI(item);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Whichever view was clicked, the base handling receives the root view.
        super.onClick(getRootView());
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        // Disables this container on every attach and sets the view provider again, since detach
        // cleared it.
        setEnabled(false);
        buttonViewModel.setViewProvider(bindingViewProvider);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        super.onDetachLifecycle(lifecycle);
        buttonViewModel.setViewProvider(null);
    }
}
