/*
 * Assembles the full cover header by placing a CoverHeaderPlayerViewModel in the left frame and a
 * compact CoverHeaderViewModel in the right frame as child models. Each data update hands the same
 * DetailHeaderInfo and item info to both children, and report info is gathered from both. On bind
 * the model disables itself, tracks an event and starts a header-draw watch, whose handle is
 * cleared in onStop2 so that a later bind can start a new one.
 */
package app.detail.funcbtn;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;

import app.databinding.FrameBinding;

import app.config2.PlayerUtils;

import java.util.ArrayList;

import app.player2.DetailPageEvents;

import evmedor.EvmeDor;

import creator.ViewCreator;

public class CoverHeaderViewModel2 extends MultiBindingViewModel<DetailHeaderInfo> {
    /**
     * The tag holds this instance's identity in hex, so the log lines of each header can be
     * matched up.
     */
    private final String logTag = "CoverHeaderViewModel@" + PlayerUtils.identityHex(this);

    // 播放器
    private final CoverHeaderPlayerViewModel playerViewModel = new CoverHeaderPlayerViewModel();

    // 右侧详情
    private final CoverHeaderViewModel headerViewModel = new CoverHeaderViewModel(true);

    /**
     * Non-null from the first bind until onStop2, which keeps a second watch from starting in
     * between.
     */
    private Object detailHeaderWatch = null;

    public CoverHeaderViewModel2() {
        TVCommonLog.i(logTag, "new instance");
    }

    private void addChildViewModel(TvViewModel<?> m, ViewGroup root) {
        // The child's view is created first, so that getRootView returns it when it is added to
        // the frame.
        m.onCreateView(root);
        addChild(m);
        root.addView(m.getRootView());
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // The list holds the player's entries first, followed by the right panel's.
        ArrayList<ReportInfo> list = new ArrayList<>();
        list.addAll(playerViewModel.getReportInfoList());
        list.addAll(headerViewModel.getReportInfoList());
        return list;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater binder = LayoutInflater.from(parent.getContext());

        FrameBinding binding = (FrameBinding) ViewCreator.getInstance(parent.getContext()).createBinding(ResourceIds2.coverHeaderLayout);
        if (binding == null) {
            // ViewCreator may return null, and then the layout is inflated directly without being
            // attached to the parent.
            binding = FrameBinding.inflate(binder, parent, false);
        }

        // 播放器区域
        addChildViewModel(playerViewModel, binding.mLeftFrame);

        // 右侧详情
        addChildViewModel(headerViewModel, binding.mRightFrame);

        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        TVCommonLog.i(logTag, "update ui " + PlayerUtils.identityHex(data));

        // Both children get the same item info and data in every update.
        playerViewModel.setItemInfo(getItemInfo());
        playerViewModel.setData(data);

        headerViewModel.setItemInfo(getItemInfo());
        headerViewModel.setData(data);

        return super.onUpdateUI(data);
    }

    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i(logTag, "bind-async");
        super.updateLifecycleState();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.i(logTag, "bind");
        super.onAttachLifecycle(lifecycleOwner);

        // The header model disables itself when it is bound.
        setEnabled(false);
        EvmeDor.trackEvent("event_detail_header_on_bind");

        if (detailHeaderWatch == null) {
            // The watch starts only when no handle is stored, so repeated binds before onStop2
            // reuse the first one.
            detailHeaderWatch = DetailPageEvents.watchDetailHeaderDraw(getRootView());
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.i(logTag, "unbind");
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        TVCommonLog.i(logTag, "unbind-async");
        super.onStop2();
        // Clearing the handle lets the next bind start a new draw watch.
        detailHeaderWatch = null;
    }
}
