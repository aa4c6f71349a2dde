/*
 * Lays out two child view models side by side in a FrameBinding: the player header in the left
 * frame and the knowledge cover header in the right. Each UI update passes the current item info
 * and data to both children. Report infos are the concatenation of the children's lists, because
 * this view model reports nothing itself. On lifecycle attach it disables itself, tracks a bind
 * event and registers a header-draw watch at most once until onStop2.
 */
package app.detail.funcbtn;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;

import app.databinding.FrameBinding;

import java.util.ArrayList;

import app.player2.DetailPageEvents;

import evmedor.EvmeDor;

public class DetailHeaderGroupViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    private final CoverHeaderPlayerViewModel headerViewModel = new CoverHeaderPlayerViewModel();
    private final GenericGridViewModel<DetailHeaderInfo> coverViewModel = new KnowledgeCoverHeaderViewModel();

    /**
     * Non-null while a header-draw watch is registered. It blocks re-registration on repeated
     * attaches until onStop2 clears it.
     */
    private Object exposureToken = null;

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // The player header's entries come first, then the cover header's.
        final ArrayList<ReportInfo> result = new ArrayList<>();

        result.addAll(headerViewModel.getReportInfoList());
        result.addAll(coverViewModel.getReportInfoList());

        return result;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        FrameBinding binding = FrameBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        // Children are created before this view model's own onViewCreated, so their views are
        // already in the frames when the root is set up.
        addChildView(headerViewModel, binding.mLeftFrame);
        addChildView(coverViewModel, binding.mRightFrame);
        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        // Item info is set before updateData so each child binds against the current item.
        headerViewModel.setItemInfo(getItemInfo());
        headerViewModel.updateData(data);
        coverViewModel.setItemInfo(getItemInfo());
        coverViewModel.updateData(data);
        return super.onUpdateUI(data);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);

        setEnabled(false);

        EvmeDor.trackEvent("event_detail_header_on_bind");
        if (exposureToken == null) {
            exposureToken = DetailPageEvents.watchDetailHeaderDraw(getRootView());
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Clearing the token lets the next attach register a new draw watch.
        exposureToken = null;
    }

    /**
     * The child's view must be created before getRootView can return it. Registering it with
     * addChild ties it to this view model before its view is placed in the frame.
     */
    private void addChildView(ItemViewModel<?> childViewModel, ViewGroup parent) {
        childViewModel.onCreateView(parent);
        addChild(childViewModel);
        parent.addView(childViewModel.getRootView());
    }
}
