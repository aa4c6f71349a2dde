/*
 * Shows a vertical grid of posters that follows a single selected position. The adapter is created
 * lazily and registered with a ModelGroupImpl, so poster models follow this model's lifecycle.
 * setupItemView sizes the views and stores the style, which the adapter applies to each new
 * PosterViewModel. setPosition slides the grid to the new poster and reports its exposure.
 * Show-state changes tell the adapter which position may handle view info.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.VerticalGridBinding8;
import app.home.JceDeepCopy;
import app.ui.BaseListAdapter;
import app.uikit.model.ModelGroupImpl;

import java.util.ArrayList;

/**
 * 海报列表
 */
public class PosterGridViewModel extends BaseListViewModel<ArrayList<PosterViewModel.PosterData>> {

    private VerticalGridBinding8 binding;
    private NavigationLayoutParams layoutParams;

    /**
     * Created on first use by ensureAdapter and added to lifecycleHelper only then. onStop2
     * detaches it from the grid but keeps it for reuse.
     */
    public PosterAdapter adapter = null;
    private PosterAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new PosterAdapter();
            lifecycleHelper.addModel(adapter);
        }
        return adapter;
    }

    /**
     * setStyle must run before view holders are created, since each new PosterViewModel is sized
     * from layoutParams when it is made.
     */
    private static class PosterAdapter extends BaseListAdapter<PosterViewModel.PosterData> {

        private NavigationLayoutParams layoutParams = null;

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final PosterViewModel viewModel = new PosterViewModel();
            viewModel.onCreateView(parent);
            viewModel.updateSize(layoutParams);
            return new ComponentViewHolder(viewModel);
        }

        public void setStyle(NavigationLayoutParams params) {
            this.layoutParams = params;
        }
    }

    /**
     * The image view is 120 design px larger than the content in both directions. Example: content
     * 400 x 600 gives a root of 400 x 600 and an image of 520 x 720, before designpx2px.
     */
    private void applyStyleSize(NavigationLayoutParams params) {
        ViewUtils.setViewSize(binding.getRoot(),
                AutoDesignUtils.designpx2px(params.getContentWidth()),
                AutoDesignUtils.designpx2px(params.getContentHeight()));
        ViewUtils.setViewSize(binding.imageView,
                AutoDesignUtils.designpx2px(params.getContentWidth() + 120),
                AutoDesignUtils.designpx2px(params.getContentHeight() + 120));
    }

    private final ModelGroupImpl lifecycleHelper = new ModelGroupImpl();

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.verticalGridLayout, parent, false);
        binding.verticalGrid.setItemAnimator(null);
        setRootView(binding.getRoot());
        bindRecyclerView(binding.verticalGrid);
    }

    /**
     * On show, the adapter is attached if missing and the grid jumps without animation to the
     * current position.
     */
    @Override
    protected void onShowStateChanged(boolean showing) {
        if (showing) {
            if (binding.verticalGrid.getAdapter() == null) {
                binding.verticalGrid.setAdapter(ensureAdapter());
            }

            slideToPosition(getPosition(), false);
        }
    }

    @Override
    public void setPosition(int position) {
        TVCommonLog.isDebug();

        // Wrapping from the last item to 0 jumps instead of animating. Example: with 5 items at
        // position 4, position 0 jumps.
        if (position == 0 && getPosition() == ensureAdapter().getItemCount() - 1) {
            slideToPosition(position, false);
        } else if (!isVisibleToUser()) {
            // Off screen the slide jumps, as NewsPlayerViewModel (same base) acts on a new
            // position only while visible to the user.
            slideToPosition(position, false);
        } else {
            slideToPosition(position, true);
        }
        super.setPosition(position);

        final PosterViewModel.PosterData data = ensureAdapter().getItem(position);
        if (data == null) {
            return;
        }

        // The report uses the value from copyDTReportInfo rather than data.reportInfo itself. A
        // missing eid becomes "poster", "poster_type_tv" is set to "pic", and exposure is
        // traversed after the element params are set.
        DTReportInfo dtReportInfo = JceDeepCopy.copyDTReportInfo(data.reportInfo);
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            String eid = dtReportInfo.reportData.get("eid");
            if (TextUtils.isEmpty(eid)) {
                eid = "poster";
            }
            dtReportInfo.reportData.put("poster_type_tv", "pic");
            DatongReportHelper.setElementParams(getRootView(), eid, dtReportInfo.reportData);
            DatongReportHelper.traverseExposure();
        }
    }

    @Override
    public float getFocusScale() {
        return 1.f;
    }

    /**
     * The style reaches the adapter on the next onBindData; the root and image sizes change now.
     */
    @Override
    public void setupItemView(NavigationLayoutParams params) {
        layoutParams = params;
        applyStyleSize(params);
    }

    @Override
    protected void onBindData(ArrayList<PosterViewModel.PosterData> data) {
        // The style goes in before the items, so holders created for the new items get the current
        // size.
        ensureAdapter().setStyle(layoutParams);
        ensureAdapter().setItems(data);
    }

    /**
     * Attaches the adapter if missing, starts async binding of the child models and flushes
     * pending data bindings.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (binding.verticalGrid.getAdapter() == null) {
            binding.verticalGrid.setAdapter(ensureAdapter());
        }
        lifecycleHelper.bindAsync();
        binding.executePendingBindings();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);

        lifecycleHelper.bind(owner);
        binding.verticalGrid.bind();
        showState.addOnPropertyChangedCallback(visibilityCallback);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        binding.verticalGrid.unbind();
        lifecycleHelper.unbind(lifecycleOwner);
        showState.removeOnPropertyChangedCallback(visibilityCallback);
    }

    /**
     * Registered only on showState, so sender is an ObservableBoolean. When shown, the current
     * position may handle view info; when hidden, -1 is passed.
     */
    private Observable.OnPropertyChangedCallback visibilityCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            boolean show = ((ObservableBoolean)sender).get();
            if (show) {
                if (adapter != null) {
                    adapter.canHandleViewInfo(getPosition());
                }
            } else {
                if (adapter != null) {
                    adapter.canHandleViewInfo(-1);
                }
            }
        }
    };

    @Override
    protected void onStop2() {
        super.onStop2();
        binding.verticalGrid.setAdapter(null);
        lifecycleHelper.unbindAsync();
    }
}
