/*
 * Shows a half-screen cover panel with a one-row horizontal tab menu, a one-column vertical grid
 * of content items and a header, all fed by LiveData from a SolraNiaViewModel. onViewCreated sets
 * up the grids, adapters and header, reads the cid and action values from the arguments, and
 * subscribes the UI to the view model before calling retry(). Focus on a tab selects it in the
 * view model, and focus on a content item reports its position. onCreate records the view that had
 * focus before the panel opened. When the view is destroyed, focus goes back to the detail page or
 * to that recorded view, unless the activity is finished instead.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.component.TextMenuComponent;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.detail.vm.SolraNiaViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.GradientBackgrounds;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.adapter.NoOpViewListener;
import app.adapter.RecyclerItemEventListener;
import app.databinding.DetailGridBinding;
import app.detail2.DetailPageUtils;
import app.detail2.ViewAncestorChain;
import app.detail4.DetailPage;
import app.ui.BaseListAdapter;
import jq.ColorParser;
import app.ui.GridDiffAdapter;
import app.ui.TypedTagHelper;
import app.viewmodel2.BaseComponentViewModel;
import ui.decoration.ListDividerDecoration;

import java.util.Collections;
import java.util.List;

public class HalfScreenCoverContentFragment extends TvWidgetFragment implements ActionProvider, HalfScreenCoverCallback {

    private static final String TAG = "HalfScreenCoverContentFragment";

    /**
     * Started on the vertical grid in onViewCreated and stopped in onDestroyView, so it only runs
     * while the view exists.
     */
    private final RecyclerViewScrollHelper viewHelper = new VerticalRowHelper();
    /**
     * Holds the view that had window focus when onCreate ran. onReset falls back to it, and
     * onDestroy drops it.
     */
    private final ViewAncestorChain focusHelper = new ViewAncestorChain();

    /**
     * Assigned in onViewCreated and never cleared, so the null checks below only cover calls made
     * before the view exists.
     */
    private DetailGridBinding binding;

    private GridDiffAdapter actionAdapter;
    private TextMenuItemAdapter menuAdapter;
    private HalfScreenCoverContentTitleViewModel headerController;

    /**
     * Taken from the "back_press_finish" action value. When true, closing the panel during a back
     * press finishes the player activity instead of restoring focus.
     */
    private boolean backPressFinish = false;
    /**
     * Read from the arguments in onViewCreated, so it is null before that. The click handler
     * compares it with an item's action to block reopening the same cover.
     */
    public String cid;

    /**
     * Builds every tab row from a new HalfScreenCoverContentTabViewModel whose view is created for
     * the parent before it is wrapped in a holder.
     */
    private static class TextMenuItemAdapter extends BaseListAdapter<ItemInfo> {
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseComponentViewModel<ItemInfo, TextMenuComponent> childViewModel = new HalfScreenCoverContentTabViewModel();
            childViewModel.createView(parent);
            return new ComponentViewHolder(childViewModel);
        }
    }

    /**
     * Packs the cid and action values into the arguments, so they survive re-creation and are read
     * back in onViewCreated.
     */
    public static HalfScreenCoverContentFragment newInstance(String cid, ActionValueMap values) {
        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putSerializable("action_values", values);
        HalfScreenCoverContentFragment fragment = new HalfScreenCoverContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up whatever fragment sits in the activity's detail container. Returns null once the
     * fragment has no activity.
     */
    private Fragment findDetailFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return activity.getSupportFragmentManager().findFragmentById(R.id.detailFragmentContainer);
        }
        return null;
    }

    /**
     * Ignores null, negative or too-large positions. For example, with 3 tabs, position 3 is
     * dropped, while position 2 refreshes the adapter and moves the grid selection.
     */
    private static void selectMenuPosition(TextMenuItemAdapter adapter, DetailGridBinding binding, Integer position) {
        if (position != null && position >= 0 && position < adapter.getItemCount()) {
            adapter.canHandleRefresh(position);
            binding.horizontalGrid.setSelectedPosition(position);
        }
    }

    /**
     * Tries the vertical grid, then the tab row, then the bottom divider. It does nothing if
     * either grid already holds focus, so the user's current focus is kept.
     */
    private static void requestDefaultFocus(DetailGridBinding binding) {
        if (!binding.horizontalGrid.hasFocus() && !binding.verticalGrid.hasFocus()) {
            if (!binding.verticalGrid.requestFocus()) {
                if (!binding.horizontalGrid.requestFocus()) {
                    binding.bottomDivider.requestFocus();
                }
            }
        }
    }

    /**
     * Replaces the whole content list. The focus request is posted to the main thread rather than
     * run here. For an empty or null list, the selection and the exposure report are skipped.
     */
    private static void updateActionList(GridDiffAdapter adapter, Runnable focusRunnable, DetailGridBinding binding, List items) {
        adapter.setItems(items);
        MainThreadUtils.post(focusRunnable);
        if (items != null && !items.isEmpty()) {
            binding.verticalGrid.setSelectedPosition(0);
            // The exposure traversal is delayed 500 ms, giving the new rows time to lay out before
            // they are reported.
            DatongReportHelper.traverseExposureDelayed(500L);
        }
    }

    /**
     * Uses the focused content item's action when the vertical grid has focus. Otherwise it
     * returns a default action, or null before the view is created.
     */
    @Override
    public Action getAction() {
        if (binding == null) {
            return null;
        }
        if (binding.verticalGrid.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.verticalGrid);
        }
        return FocusActionHelper.createDefaultAction();
    }

    /**
     * Gives focus back after the panel closes. A detail page restores its own saved focus;
     * otherwise the view recorded in onCreate gets focus again, if it is still there.
     */
    @Override
    public void onReset() {
        Fragment fragment = findDetailFragment();
        if (fragment instanceof DetailPage) {
            View detailView = fragment.getView();
            if (detailView instanceof DetailPageLayout) {
                ((DetailPageLayout) detailView).restoreFocus();
            }
        } else {
            View anyView = focusHelper.findMatchingView(true, View.class);
            if (anyView != null) {
                anyView.requestFocus();
            }
        }
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Captured before this fragment's view exists, so it points at whatever was focused in the
        // host window when the panel opened.
        focusHelper.setView(activity == null ? null : ColorParser.getDecorView(activity.getWindow()).findFocus());
        this.backPressFinish = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentHalfScreenCoverContent, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        focusHelper.setView(null);
    }

    /**
     * Unbinds the header and both adapters, empties them and removes their listeners, then stops
     * the scroll helper. Last, it either finishes the activity or restores focus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerController != null) {
            headerController.unbind(this);
            headerController.release();
        }
        if (menuAdapter != null) {
            menuAdapter.unbind(this);
            menuAdapter.setItems(Collections.emptyList());
            menuAdapter.addListener(null);
        }
        if (actionAdapter != null) {
            actionAdapter.unbind(this);
            actionAdapter.setItems(Collections.emptyList());
            actionAdapter.addListener(null);
        }
        viewHelper.stop();
        // Finishing only happens when the flag is set and the host player activity is in the
        // middle of a back press. The return skips onReset, because the whole activity is closing.
        if (backPressFinish) {
            Activity activity = getActivity();
            if (activity instanceof BasePlayerActivity) {
                BasePlayerActivity basePlayerActivity = (BasePlayerActivity) activity;
                if (basePlayerActivity.isBackPressing()) {
                    basePlayerActivity.finish();
                    return;
                }
            }
        }
        onReset();
    }

    @Override
    public void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        TVCommonLog.i(TAG, "onResume: ");
        if (binding != null && !binding.getRoot().hasFocus()) {
            // An invisible or unfocusable content grid falls back to the root view, so the panel
            // still keeps focus while it is on screen.
            if (binding.verticalGrid.getVisibility() != View.VISIBLE || !binding.verticalGrid.requestFocus()) {
                binding.getRoot().requestFocus();
            }
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DetailGridBinding binding = DetailGridBinding.bind(view);
        this.binding = binding;

        binding.verticalGrid.setItemSpacing(AutoDesignUtils.designpx2px(16.0f));
        binding.verticalGrid.setItemAnimator(null);
        binding.verticalGrid.setNumColumns(1);
        binding.verticalGrid.setGravity(Gravity.CENTER_HORIZONTAL);
        // One recycled-view pool, tied to the lifecycle owner, is given to both the grid and the
        // adapter config, so item views can be reused across grids that share that owner.
        ModelRecycledPool pool = ModelRecycleUtils.getPool(getTVLifecycleOwnerRef().get());
        binding.verticalGrid.setRecycledViewPool(pool);
        final GridDiffAdapter gridAdapter = new GridDiffAdapter() {
            @Override
            public void onViewHolderBound(ComponentViewHolder holder) {
                super.onViewHolderBound(holder);
            }
        };
        actionAdapter = gridAdapter;
        gridAdapter.setConfig(pool);
        binding.verticalGrid.setAdapter(gridAdapter);
        gridAdapter.setLifecycleOwner(this);
        viewHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        // The helper needs the adapter already attached, so it starts only after setAdapter.
        viewHelper.start(binding.verticalGrid, this, this);

        binding.horizontalGrid.setItemAnimator(null);
        binding.horizontalGrid.setItemSpacing(AutoDesignUtils.designpx2px(56.0f));
        binding.horizontalGrid.setNumRows(1);
        binding.horizontalGrid.setGravity(Gravity.CENTER_VERTICAL);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration();
        dividerDecoration.setDividerColor(DrawableGetter.getColor(ResourceIds.dividerColor));
        dividerDecoration.setOrientation(0);
        dividerDecoration.setStartPadding(AutoDesignUtils.designpx2px(12.0f));
        dividerDecoration.setEndPadding(AutoDesignUtils.designpx2px(12.0f));
        dividerDecoration.setOffset(AutoDesignUtils.designpx2px(28.0f));
        binding.horizontalGrid.addItemDecoration(dividerDecoration);
        final TextMenuItemAdapter menuAdapter = new TextMenuItemAdapter();
        this.menuAdapter = menuAdapter;
        binding.horizontalGrid.setAdapter(menuAdapter);
        menuAdapter.setLifecycleOwner(this);
        final HalfScreenCoverContentTitleViewModel headerController = new HalfScreenCoverContentTitleViewModel();
        headerController.initView(binding.hiveView);
        headerController.bind(this);
        this.headerController = headerController;

        // The top divider gets a top-to-bottom gradient background.
        ViewCompat.setBackground(binding.topDivider, GradientBackgrounds.createTopBottomGradient());

        binding.titleText.setAlpha(0.6f);
        binding.titleText.setText(TypedTagHelper.createPlaceholderText(binding.titleText.getContext().getString(R.string.coverTitle), 32, false));

        // Scoped to this fragment, so the model lives as long as the fragment, not the activity.
        final SolraNiaViewModel viewModel = ViewModelProviders.of(this).get(SolraNiaViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);

        Bundle args = getArguments();
        cid = args == null ? null : args.getString("cid");

        ActionValueMap values = args == null ? null : (ActionValueMap) args.getSerializable("action_values");
        // Without action values, the flag stays false and destroying the view always restores
        // focus.
        boolean autoBackFinish = values == null ? false : values.getBoolean("back_press_finish", false);
        this.backPressFinish = autoBackFinish;
        viewModel.setCover(new HalfScreenCoverContentModel(values));

        // Focusing a tab selects it by its adapter position. The view model then publishes the
        // contents for that tab.
        menuAdapter.addListener(new NoOpViewListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                super.onFocusChange(view, hasFocus);
                if (hasFocus) {
                    int position = binding.horizontalGrid.getChildAdapterPosition(view);
                    viewModel.selectItem(position);
                }
            }
        });

        // The observers are tied to this fragment's lifecycle. Items feed the tabs, the selected
        // index moves the tab selection, contents replace the grid, and pending contents go
        // through updateItems without touching focus or selection.
        viewModel.getItem().observe(this, headerController::updateViewData);
        viewModel.getItems().observe(this, menuAdapter::setItems);
        viewModel.getSelectedIndex().observe(this, position -> selectMenuPosition(menuAdapter, binding, position));
        final Runnable focusRunnable = () -> requestDefaultFocus(binding);
        viewModel.getContents().observe(this, items -> updateActionList(gridAdapter, focusRunnable, binding, items));
        viewModel.getPendingContents().observe(this, gridAdapter::updateItems);
        // A click with no action only logs. An action for the cover already shown raises a toast
        // instead of reopening it. Any other action is started, and a failed start is logged.
        gridAdapter.addListener(new RecyclerItemEventListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                Action action = ColorParser.getAction(holder);
                if (action == null) {
                    TVCommonLog.e(TAG, "action is null");
                    return;
                }
                if (!TextUtils.isEmpty(cid) && DetailPageUtils.isSameCidAction(action, cid)) {
                    TVCommonLog.i(TAG, "same cid: " + cid);
                    TipsToastManager.getInstance().showResourceText(R.string.sameCidTip);
                    return;
                }
                if (!CommonUtils2.startAction2(getActivity(), action)) {
                    TVCommonLog.e(TAG, "failed to start action");
                }
            }

            @Override
            public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
                super.onItemFocusChange(holder, hasFocus);
                if (holder != null && hasFocus) {
                    // Focusing a content item, not only clicking it, passes its adapter position
                    // to the view model's onItemClick.
                    viewModel.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // Called last, after every observer and listener is registered.
        viewModel.retry();
    }

    @Override
    public boolean isActionAvailable() {
        // Actions count as available only while focus is somewhere inside this panel.
        return binding != null && binding.getRoot().hasFocus();
    }

    @Override
    public void onClose() {
        // On close, this fragment registers itself as the cover callback through
        // HalfScreenCoverHelper.
        HalfScreenCoverHelper.bindCoverCallback(this);
    }

}
