package com.tencent.qqlivetv.immerse.detail.shared.widget;

import android.arch.lifecycle.ViewModelProviders;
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
import com.tencent.qqlive.module.videoreport.inject.fragment.V4FragmentCollector;
import com.tencent.qqlivetv.arch.home.layout.LayoutHelper;
import com.tencent.qqlivetv.arch.loader.DataLoader;
import com.tencent.qqlivetv.arch.loader.data.LoadStatus;
import com.tencent.qqlivetv.arch.loader.report.ExposureReporter;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import com.tencent.qqlivetv.immerse.detail.cover.widget.ImmerseDetailCoverViewModel;
import com.tencent.qqlivetv.search.fragment.SearchItemModel;
import com.tencent.qqlivetv.search.fragment.SearchListAdapter;
import com.tencent.qqlivetv.search.fragment.SearchListLoader;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;

import java.util.List;

/**
 * Hosts the immerse detail list, showing it only while the state is visible and no cover control
 * info is set.
 */
public class ImmerseDetailPageFragment extends TvBaseFragment {

    private SearchListAdapter adapter = null;
    private RecyclerView recyclerView = null;
    private GameDetailState immerseState = GameDetailState.DEFAULT;
    private CoverControlInfo coverControlInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.recyclerView = recyclerView;

        // The view is not yet returned here, so the list starts out not focusable until a state
        // arrives.
        setListFocusable(false);

        LayoutHelper layoutHelper = new LayoutHelper();
        ComponentLayoutManager layoutManager = new ComponentLayoutManager(getContext(), 1, false, recyclerView);
        layoutManager.setFeatureEnabled(false);
        layoutManager.setLayoutHelper(layoutHelper);

        // The pool builds SearchItemModel instances so recycled views match the adapter's item
        // type.
        ModelRecycledPool recycledViewPool = ModelRecycleUtils.createRecycledViewPool(this, SearchItemModel::new, SearchItemModel.class);
        recyclerView.setRecycledViewPool(recycledViewPool);
        // No item animator and no view cache, so views go back to the shared pool at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setLayoutManager(layoutManager);

        final SearchListAdapter adapter = new SearchListAdapter(recyclerView);
        this.adapter = adapter;
        adapter.attachFragment(this);
        adapter.setStyle(null, UiType.UI_NORMAL, null, null);

        recyclerView.setAdapter(adapter);

        RequestManager requestManager = GlideServiceHelper.getGlideService().with(recyclerView);
        SearchListLoader loader = new SearchListLoader(adapter.getDataProvider(), recycledViewPool, requestManager);

        // The listener runs after each load and applies the layout carried by the state passed as
        // extra.
        new ExposureHelper.Builder<>(recyclerView, loader)
                .setLifecycle(getTVLifecycle())
                .setName("immerse_detail.loading")
                .setReporter(new ExposureReporter())
                .setEnabled(true)
                .setThreshold(0.5f)
                .setListener((DataLoader.Callback<Object>) (items, result, fromUser, extra) -> applyLoadResult(layoutHelper, recyclerView, items, result, fromUser, extra))
                .build();

        // 添加数据监听器
        ImmerseDetailCoverViewModel viewModel = ViewModelProviders.of(requireActivity()).get(ImmerseDetailCoverViewModel.class);
        viewModel.getState().observe(this, (this::onImmerseStateChanged));
        viewModel.getCoverInfo().observe(this, (this::onCoverControlChanged));

        V4FragmentCollector.onV4FragmentViewCreated(this, recyclerView);
        return recyclerView;
    }


    /**
     * Only acts when extra is a GameDetailState; any other extra, null included, leaves layout and
     * focus unchanged.
     */
    private static void applyLoadResult(LayoutHelper layoutHelper, RecyclerView recyclerView, List items, LoadStatus result, boolean fromUser, Object extra) {
        if (extra instanceof GameDetailState) {
            GameDetailState state = (GameDetailState) extra;
            layoutHelper.update(state.getLayoutConfig(recyclerView));
            if (state.isFocusable()) {
                // Focus is asked for only after the new layout config is applied.
                recyclerView.requestFocus();
            }
        }
    }

    private void onCoverControlChanged(CoverControlInfo cover) {
        this.coverControlInfo = cover;
        updateVisibility();
    }

    /**
     * A null state becomes the default before it is stored, so immerseState is never null.
     */
    private void onImmerseStateChanged(GameDetailState state) {
        state = GameDetailState.orDefault(state);
        this.immerseState = state;
        setListFocusable(state.isFocusable());
        if (state.isVisible()) {
            notifyAdapterState(state);
        } else {
            // A hidden state clears the adapter with the default state's data rather than keeping
            // stale rows.
            notifyAdapterState(GameDetailState.DEFAULT);
        }
        // Runs after notifyAdapterState so visibility reflects the state just stored.
        updateVisibility();
    }

    private void notifyAdapterState(GameDetailState state) {
        if (adapter == null) {
            return;
        }
        adapter.setData(state.data, null, state);
    }

    private void updateVisibility() {
        // Any non-null cover control info hides the list even when the state is visible.
        setListVisible(immerseState.isVisible() && coverControlInfo == null);
    }

    /*
    控制内容是否可见
     */
    private void setListVisible(boolean visible) {
        RecyclerView rv = this.recyclerView;
        // Calls made before onCreateView are ignored.
        if (rv == null) {
            return;
        }
        if (visible) {
            rv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the list's layout space, unlike GONE.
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
        // Blocking descendants keeps focus out of the child items as well as the list itself.
        rv.setDescendantFocusability(list ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
