/*
 * Builds a full-screen list for the immerse detail page and drives it from an activity-scoped view
 * model that other fragments of the same activity can share. onCreateView wires the recycler view,
 * layout manager, recycled-view pool, exposure adapter and preloader, then observes the view
 * model's detail state and cover control info. Each state change pushes that state's units into
 * the adapter through a diff. When the preloader reports a result whose extra is a
 * GameDetailState, the state's layout helpers are installed. The list is shown only while the
 * state is visible and no cover info is held, and its focusability follows the state's own flag.
 */
package com.tencent.qqlivetv.immerse.detail.shared.widget;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.RecyclerView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import com.tencent.qqlivetv.immerse.detail.cover.widget.ImmerseDetailCoverViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;

import java.util.List;

import app.home.layout2.LayoutHelperFinder;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;
import app.ui.PreloadUtils;
import ui.diff.UpdateSource;

public class ImmerseDetailPageFragment extends TvBaseFragment {

    private ExposureAdapter adapter = null;
    private RecyclerView recyclerView = null;
    /**
     * Starts at DEFAULT rather than null, so updateVisibility can run before the first state
     * arrives.
     */
    private GameDetailState immerseState = GameDetailState.DEFAULT;
    /**
     * Null means no cover control info; the list may only be shown while this stays null.
     */
    private CoverControlInfo coverControlInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.recyclerView = recyclerView;

        // recyclerView was assigned just above, so the null guard in setListFocusable passes and
        // the list starts unfocusable until a state says otherwise.
        setListFocusable(false);

        LayoutHelperFinder layoutHelperFinder = new LayoutHelperFinder();
        ComponentLayoutManager layoutManager = new ComponentLayoutManager(getContext(), 1, false, recyclerView);
        layoutManager.setItemPrefetchEnabled(false);
        // The same finder is later given the state's layout helpers in applyLoadResult, which is
        // how new layouts reach this layout manager.
        layoutManager.setContainer(layoutHelperFinder);

        // The pool builds UnitViewHolder instances so recycled views match the adapter's item
        // type.
        ModelRecycledPool recycledViewPool = ModelRecycleUtils.createRecycledViewPool(this, UnitViewHolder::new, UnitViewHolder.class);
        recyclerView.setRecycledViewPool(recycledViewPool);
        // No item animator and a view cache of zero, so views leaving the screen are not kept
        // aside in the recycler's own cache.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setLayoutManager(layoutManager);

        final ExposureAdapter adapter = new ExposureAdapter(recyclerView);
        this.adapter = adapter;
        adapter.bind(this);
        adapter.applyStyle(null, UiType.UI_NORMAL, null, null);

        recyclerView.setAdapter(adapter);

        RequestManager requestManager = GlideServiceHelper.getGlideService().with(recyclerView);
        ImageListAdapter loader = new ImageListAdapter(adapter.getLifecycleDelegate(), recycledViewPool, requestManager);

        // The preloader is bound to the fragment's TV lifecycle; its view listener only forwards
        // to the static applyLoadResult.
        new PreloadUtils.PreloadBuilder<>(recyclerView, loader)
                .setLifecycle(getTVLifecycle())
                .setKey("immerse_detail.loading")
                .setViewListener((items, result, fromUser, extra) -> applyLoadResult(layoutHelperFinder, recyclerView, items, result, fromUser, extra))
                .build();

        // 添加数据监听器
        ImmerseDetailCoverViewModel viewModel = new ViewModelProvider(requireActivity()).get(ImmerseDetailCoverViewModel.class);
        viewModel.getState().observe(getViewLifecycleOwner(), (this::onImmerseStateChanged));
        viewModel.getCoverInfo().observe(getViewLifecycleOwner(), (this::onCoverControlChanged));

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, recyclerView);
        return recyclerView;
    }


    /**
     * Ignores items, result and fromUser; acts only when extra is a GameDetailState, replacing the
     * finder's helpers with items built for this recycler view and requesting focus if that state
     * is focusable.
     */
    private static void applyLoadResult(LayoutHelperFinder layoutHelperFinder, RecyclerView recyclerView, List items, UpdateSource result, boolean fromUser, Object extra) {
        if (extra instanceof GameDetailState) {
            GameDetailState state = (GameDetailState) extra;
            layoutHelperFinder.setHelpers(state.data.createItems(recyclerView));
            if (state.isFocusable()) {
                recyclerView.requestFocus();
            }
        }
    }

    private void onCoverControlChanged(CoverControlInfo cover) {
        this.coverControlInfo = cover;
        updateVisibility();
    }

    private void onImmerseStateChanged(GameDetailState state) {
        // The observed value is normalised through orDefault before it is stored, so later reads
        // of immerseState go through that normalised state.
        state = GameDetailState.orDefault(state);
        this.immerseState = state;
        setListFocusable(state.isFocusable());
        // A hidden state pushes DEFAULT's units into the adapter instead of its own, so the
        // adapter does not keep the hidden state's content.
        if (state.isVisible()) {
            notifyAdapterState(state);
        } else {
            notifyAdapterState(GameDetailState.DEFAULT);
        }
        updateVisibility();
    }

    private void notifyAdapterState(GameDetailState state) {
        // adapter is null until onCreateView assigns it; the observers are registered after that
        // assignment.
        if (adapter == null) {
            return;
        }
        adapter.setItemsWithDiff(state.data.units, null, state);
    }

    private void updateVisibility() {
        // For example, a visible state with cover info present still makes the list INVISIBLE;
        // only a visible state with null cover info shows it.
        setListVisible(immerseState.isVisible() && coverControlInfo == null);
    }

    /*
    控制内容是否可见
     */
    private void setListVisible(boolean visible) {
        RecyclerView rv = this.recyclerView;
        if (rv == null) {
            return;
        }
        if (visible) {
            rv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
            rv.setVisibility(View.INVISIBLE);
        }
    }

    /*
    设置内容是否可获得焦点
     */
    private void setListFocusable(boolean list) {
        RecyclerView rv = this.recyclerView;
        if (rv == null) {
            return;
        }
        rv.setFocusable(list);
        rv.setFocusableInTouchMode(list);
        // FOCUS_BLOCK_DESCENDANTS stops focus from reaching any child item while the list is not
        // focusable.
        rv.setDescendantFocusability(list ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
