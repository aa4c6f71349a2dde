/*
 * Shows search results for the left-nav search tab as a vertical, focus-driven list of lines,
 * using a view model shared across the activity. setupList joins three parts over one
 * LayoutHelperFinder: a SearchResultLineAdapter that holds the data and does the paging, an
 * ItemLineAdapter that renders the lines, and a ComponentLayoutManager. When the view model's
 * search request changes, the old data is released and the first page is requested. Results come
 * back through onDataInfoGet or onDataInfoError, which update the list, the loading view and the
 * view model's result state. Observable callbacks and event-bus registration are set up in
 * onCreateView and undone in onDestroyView. Updates that arrive while the list is computing a
 * layout are retried every 50 ms.
 */
package app.search4;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.home.LeftNavHomeUIFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.BaseCardAdapter;
import com.lanvenex.video.widget.ItemLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextCurveViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.search.LockFocusRecyclerView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.DelegateAdapter;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.util.ErrorTipConfig;

import app.databinding.LoadingPanelBinding;

import app.ui.PreloadUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.search.LeftNavSearchViewModel;

import app.search5.SearchParams;

import app.search2.SearchResultLineAdapter;

import app.home.layout2.LayoutHelperFinder;

import app.action.ActionProvider;
import app.action.FocusActionHelper;

import app.home.data.DataInfoCallback;

import app.follow.event.StateHolder;
import app.follow.event.ToggleState;

import app.config5.CommonCfgUtils;

import page.render.BindViewHolderCallbackImpl;

import ui.style.LayoutInfo;

import java.util.Map;

/**
 * 左侧导航搜索tab结果页
 */
public class LeftNavSearchResultFragment extends TvWidgetFragment implements ActionProvider, DataInfoCallback {
    public static String TAG = "LeftNavSearchResultFragment";
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so other fragments of the same
     * activity share it and it outlives this fragment's view; it is null before the view is
     * created.
     */
    public LeftNavSearchViewModel viewModel;
    /**
     * Inflated in onCreateView; the public methods that touch its views must only be called after
     * that.
     */
    public LoadingPanelBinding binding;
    /**
     * Same object as binding.resultList, assigned in setupList.
     */
    public LockFocusRecyclerView recyclerView;
    public SearchResultLineAdapter resultAdapter;
    /**
     * Renders the lines that resultAdapter supplies; both adapters share itemInfos.
     */
    public ItemLineAdapter adapter;
    /**
     * Null until setupList runs; recordFirstFocusIndex, applyDataInfo and onDestroyView check for
     * that.
     */
    private ComponentLayoutManager layoutManager;
    /**
     * Four callbacks are kept in fields so onDestroyView can remove them from the longer-lived
     * view model.
     */
    private Observable.OnPropertyChangedCallback titleCallback;
    private Observable.OnPropertyChangedCallback visibleCallback;
    private Observable.OnPropertyChangedCallback focusStrategyCallback;
    private Observable.OnPropertyChangedCallback resultStateCallback;
    /**
     * Set when an account change cannot be handled at once; onResume consumes it once, and
     * onDestroyView clears it.
     */
    private boolean needRefreshOnResume;
    /**
     * Both values default to an empty string when the fragment has no arguments or the key is
     * absent.
     */
    private String openFrameType = "";
    private String openSearchId = "";
    /**
     * Maps adapter positions to LayoutInfo; its helper count is used to decide when to load more
     * rows.
     */
    public LayoutHelperFinder itemInfos = new LayoutHelperFinder();
    /**
     * Started in setupList and given the scheduler's page-scroll callback.
     */
    private final RecyclerViewScrollHelper prefetchHelper = new VerticalRowHelper();
    private final BindViewHolderCallbackImpl lifecycleHelper = new BindViewHolderCallbackImpl(this);
    private final BaseCardAdapter.ClickCallback<ComponentViewHolder> clickListener = (holder, position, column) -> onHolderClicked(holder, position, column);
    private Boolean pendingValue = null;
    /**
     * Unbound and dropped in onDestroyView if it is still bound.
     */
    private LogoTextCurveViewModel cachedPage = null;
    /**
     * Holds the first focusable position found by recordFirstFocusIndex, not the last focused one;
     * -1 means none has been recorded yet.
     */
    private int lastFocusIndex = -1;
    /**
     * A single reusable Runnable, so removeCallbacks before each post keeps at most one deferred
     * update queued.
     */
    public final DeferredDataUpdate postLayoutTask = new DeferredDataUpdate();

    /**
     * Registered as the layout manager's child-selected listener; each selection updates the list
     * offset first, then loads data only when the selected row differs from the last row handled.
     */
    private final ComponentItemListener scrollListener = new ComponentItemListener() {
        // Row of the last handled selection; starting at -1 means the first selected row is
        // processed.
        private int lastPosition = -1;

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position) {
            onFocusedIndexChanged(position);
            int row = resultAdapter.getRowIndex(position);
            if (row != lastPosition) {
                // When row data is requested, the method returns without recording the row, so the
                // next selection in the same row checks it again.
                if (resultAdapter.requestRowData(row)) {
                    return;
                }
                // With 10 helpers the limit is 7, so selecting rows 7, 8 or 9 requests another
                // page; with fewer than 3 helpers the limit is negative and any row at or above 0
                // triggers it.
                int loadLimit = itemInfos.getHelperCount() - 3;
                if (row >= 0 && row >= loadLimit) {
                    resultAdapter.requestPrevPage();
                }
                lastPosition = row;
            }
        }
    };

    /**
     * True after enterSearchFocus has moved focus to the hint view, so exitSearchFocus knows to
     * hand focus back to the root.
     */
    private boolean focusRestorePending = false;

    public static LeftNavSearchResultFragment newInstance() {
        return new LeftNavSearchResultFragment();
    }

    /**
     * Keeps the previous value when the layout manager is missing or reports no focusable position
     * (-1).
     */
    private void recordFirstFocusIndex() {
        int focusableIndex = layoutManager != null ? layoutManager.findFirstFocusablePosition() : -1;
        if (focusableIndex != -1) {
            TVCommonLog.i(TAG, "recordFirstFocusableIndex: from: " + lastFocusIndex + ", to: " + focusableIndex);
            lastFocusIndex = focusableIndex;
        }
    }

    /**
     * Does nothing before onCreateView has set the view model.
     */
    private void refreshResult() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    /**
     * Animates the view's "y" property from its current position to targetY, over 1 ms when
     * quickly is set and 200 ms otherwise.
     */
    private void animateViewY(final View view, final int targetY, final boolean quickly, final AnimatorListenerAdapter animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), targetY);
        if (quickly) {
            animator.setDuration(1);
        } else {
            animator.setDuration(200);
        }
        animator.start();
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
    }

    /**
     * Only acts on margin layout params, and calls setLayoutParams only when the value really
     * changes, which avoids a needless layout pass.
     */
    private void setRightMargin(View target, int rightMargin) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginParams.rightMargin != rightMargin) {
                marginParams.rightMargin = rightMargin;
                target.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * Page name handed to SearchResultLineAdapter in setupList.
     */
    private String getPageName() {
        return "PAGE_SEARCH_RESULT";
    }

    /**
     * Only component holders are handled: the click is reported to the view model, hasMore is
     * cleared, and navigation starts only when an action with a non-zero id resolves.
     */
    private void onItemClicked(RecyclerView.ViewHolder holder) {
        if (holder instanceof ComponentViewHolder) {
            TvViewModel model = ((ComponentViewHolder) holder).getViewModel();
            viewModel.onResultClick(model.getItemInfo());
            if (viewModel.hasMore.get()) {
                viewModel.hasMore.set(false);
            }
            Action action = model.resolveAction();
            if (action == null || action.actionId == 0) {
                return;
            }
            // When the action has an argument map, an "is_child_mode" entry (a Value with
            // valueType 1 and intVal 1) is added before the action is converted into a value map
            // and started.
            if (action.actionArgs != null) {
                Value isLock = new Value();
                isLock.valueType = 1;
                isLock.intVal = 1;
                action.actionArgs.put("is_child_mode", isLock);
            }
            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
        }
    }

    /**
     * Line and item positions are ignored; only the holder is used.
     */
    private void onHolderClicked(RecyclerView.ViewHolder holder, int linePosition, int itemPosition) {
        onItemClicked(holder);
    }

    /**
     * 展示错误码
     */
    public void showError(TVErrorUtil.TVErrorData data) {
        // Null data leaves the texts unchanged. If the config has no entry for the type and code,
        // the title and subtitle are empty, so type 1 with code 5 shows only "(1,5)" as the second
        // line.
        if (data != null) {
            String errorTitle;
            String errorSubtitle;
            ErrorTipConfig.ErrorTipData errorTipData = ErrorTipConfig.getInstance().getErrorTip(data.errType, data.errCode);
            errorTitle = errorTipData != null ? errorTipData.title : "";
            errorSubtitle = errorTipData != null ? errorTipData.subTitle : "";

            // Applies pending binding updates now, so they run before these texts are set rather
            // than afterwards.
            binding.executePendingBindings();
            binding.thirdTextView.setText(errorTitle);
            binding.secondTextView.setText(errorSubtitle + "(" + data.errType + "," + data.errCode + ")");
        }
    }

    /**
     * Moves focus to the hint view only when focus is somewhere inside this fragment. The return
     * value is the pending flag, which can still be true from an earlier call even if this call
     * did nothing.
     */
    public boolean enterSearchFocus() {
        if (binding.getRoot().hasFocus()) {
            focusRestorePending = true;
            binding.hintView.setFocusable(true);
            binding.hintView.setFocusableInTouchMode(true);
            binding.hintView.requestFocus();
        }
        return focusRestorePending;
    }

    /**
     * Always makes the hint view unfocusable. Focus goes back to the root only if it is still
     * inside the fragment and an earlier enterSearchFocus moved it.
     */
    public void exitSearchFocus() {
        binding.hintView.setFocusable(false);
        binding.hintView.setFocusableInTouchMode(false);
        if (binding.getRoot().hasFocus() && focusRestorePending) {
            binding.getRoot().requestFocus();
            focusRestorePending = false;
        }
    }

    /**
     * Focus state 0 gives a 922 design-px right margin, 1 gives 378, and any other state gives 0.
     * The value is converted to pixels and applied to the four status views.
     */
    public void updateLayoutMargins() {
        int rightMargin;
        int state = viewModel.focusState.get();
        if (state == 0) {
            rightMargin = AutoDesignUtils.designpx2px(922);
        } else if (state == 1) {
            rightMargin = AutoDesignUtils.designpx2px(378);
        } else {
            rightMargin = AutoDesignUtils.designpx2px(0);
        }
        setRightMargin(binding.loadingView, rightMargin);
        setRightMargin(binding.iconView, rightMargin);
        setRightMargin(binding.thirdTextView, rightMargin);
        setRightMargin(binding.secondTextView, rightMargin);
    }

    /**
     * Hides the loading view, pushes the adapter's title into the view model and reports state 4,
     * then notifies the list adapter in the narrowest way the update info allows.
     */
    public void applyDataInfo(boolean isFirstPage, int totalCount, AsyncLineUpdateIndexInfo diffResult) {
        binding.loadingView.setVisibility(View.GONE);
        viewModel.setResultTitleOverride(resultAdapter.getResultTitle(), true);
        viewModel.handleSearchResponse("", 4, null);

        if (isFirstPage) {
            if (layoutManager != null) {
                // A first page resets the selection to position 0 before the full refresh.
                layoutManager.setSelectedPosition(0);
            }
            adapter.refresh();
        } else {
            if (diffResult != null && diffResult.hasRecomposeLine) {
                adapter.refresh();
            } else if (diffResult != null && diffResult.diffResult != null) {
                diffResult.diffResult.dispatchUpdatesTo(adapter);

            } else if (diffResult != null) {
                // Changed, inserted and removed ranges are applied in that order, each only if
                // present.
                if (diffResult.changedRange != null) {
                    adapter.changeRange(diffResult.changedRange.start, diffResult.changedRange.count);
                }
                if (diffResult.addedRange != null) {
                    adapter.notifyInserted(diffResult.addedRange.start, diffResult.addedRange.count);
                }
                if (diffResult.removedRange != null) {
                    adapter.notifyRemoved(diffResult.removedRange.start, diffResult.removedRange.count);
                }
            } else {
                // Without update info, the last totalCount lines are assumed to be new: 12 lines
                // with totalCount 4 inserts 4 at position 8, and the start is clamped to 0 if
                // totalCount exceeds the line count.
                int lineCount = resultAdapter.getItemCount();
                adapter.notifyInserted(Math.max(lineCount - totalCount, 0), totalCount);
            }
        }

        // Runs an exposure pass after the list has been notified.
        DatongReportHelper.traverseExposure();
    }

    @Override
    public Action getAction() {
        // No action before the view exists. The focused item's action is used while the list has
        // focus; otherwise a default action is returned.
        if (binding == null) {
            return null;
        }
        if (binding.resultList.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.resultList);
        }
        return FocusActionHelper.createDefaultAction();
    }

    /**
     * Delivered on the main thread by the event bus. The result is refreshed now only when the
     * page is resumed and showing the empty state; otherwise the refresh is left for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(final StateHolder event) {
        TVCommonLog.i(TAG, "onAccountChangedEvent " + isResumed());
        if (isResumed() && viewModel.showResultEmpty.get()) {
            // 页面已显示，且搜索结果为空状态。
            refreshResult();
        } else {
            needRefreshOnResume = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(final ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent");
        // Events that arrive while the page is not resumed are dropped, not deferred.
        if (isResumed()) {
            resultAdapter.onGroupDataChanged(event.groupKey, event.isLoadMore());
        }
    }

    public boolean onBackPressed() {
        // Back is consumed by scrolling to the top while the list has focus and its selection is
        // not at the edge. Returning false lets the caller handle back.
        if (binding.resultList.hasFocus() && !binding.resultList.isSelectionAtEdge()) {
            TVCommonLog.i(TAG, "onBackPressed: scroll to first focusable selection");
            binding.resultList.scrollToPosition(0);
            return true;
        }
        return false;
    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            openFrameType = arguments.getString("OpenSearchFrom_FrameType", "");
            openSearchId = arguments.getString("OpenSearchFrom_Id", "");
        }
    }

    /**
     * Registers with the event bus only if not already registered, inflates the layout and binds
     * the shared view model, then attaches the observable callbacks. setupList runs after the
     * binding and view model exist because it uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        binding = DataBindingUtil.inflate(inflater, ResourceIds2.leftNavSearchResultLayout, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(LeftNavSearchViewModel.class);
        binding.setData(viewModel);
        binding.panelLayout.setFocusView(binding.resultList);
        // At a focus boundary, left or up is consumed when the view model's previous focus state
        // was 3. Every other case returns false, which leaves default focus handling in place.
        binding.resultList.setBoundaryListener(new BoundaryHelper.BoundaryListener() {
            @Override
            public boolean onBoundaryReached(View oldFocused, int direction) {
               if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "onBoundaryOccur focused=" + oldFocused + ",direction=" + direction);
                }

                if (direction == View.FOCUS_LEFT && viewModel.focusState.getLastValue() == 3) {
                    viewModel.focusState.set(3);
                    return true;
                }

                if (direction == View.FOCUS_UP && viewModel.focusState.getLastValue() == 3) {
                    // Up still returns true when the top page is not a LeftNavHomeUIFragment, so
                    // focus stays where it is.
                    Object page = FrameManager.getInstance().getTopPageGeneric();
                    if (page instanceof LeftNavHomeUIFragment) {
                        ((LeftNavHomeUIFragment) page).requestTopFocus();
                    }
                    return true;
                }

                return false;
            }
        });
        binding.resultList.setItemAnimator(null);

        titleCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // The cast requires highlightTitle to be an ObservableField holding a
                // SpannableString.
                SpannableString string = ((ObservableField<SpannableString>) observable).get();
                binding.firstTextView.setText(string);
            }
        };
        viewModel.highlightTitle.addOnPropertyChangedCallback(titleCallback);

        visibleCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Each change of showLoading moves the list through updateListOffset.
                boolean visible = ((ObservableBoolean) observable).get();
                updateListOffset(visible);
            }
        };
        viewModel.showLoading.addOnPropertyChangedCallback(visibleCallback);

        focusStrategyCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Margins follow every focus state change. Entering state 2 picks focus search
                // strategy 41 if the previous state was 3, and 9 otherwise.
                updateLayoutMargins();
                if (viewModel.focusState.get() == 2) {
                    if (viewModel.focusState.getLastValue() == 3) {
                        binding.panelLayout.setFocusSearchStrategy(41);
                    } else {
                        binding.panelLayout.setFocusSearchStrategy(9);
                    }
                }
            }
        };
        viewModel.focusState.addOnPropertyChangedCallback(focusStrategyCallback);

        setupList();

        resultStateCallback  = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                int s = ((ObservableInt) observable).get();
                TVCommonLog.i(TAG, "mResultRequestResult changed: " + s);
                // State 2 shows the network error texts when there is no network, and otherwise
                // the view model's error through showError.
                if (s == 2) {
                    if (!TvBaseHelper.isNetworkAvailable()) {
                        binding.thirdTextView.setText(R.string.networkErrorTitle);
                        binding.secondTextView.setText(R.string.networkErrorTip);
                    } else {
                        TVErrorUtil.TVErrorData data = viewModel.getErrorData();
                        showError(data);
                    }
                }
            }
        };
        viewModel.titleState.addOnPropertyChangedCallback(resultStateCallback);

        View view = binding.getRoot();
        // Notifies the reporting collector that this fragment's view exists before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this,view);
        return view;
    }

    /**
     * Hides the loading view and, on a clear-all, refreshes the title. The error state is shown
     * only when the adapter has no items: a clear-all reports state 3, error data reports state 7,
     * and otherwise nothing changes.
     */
    @Override
    public void onDataInfoError(String errorType, TVErrorUtil.TVErrorData errorData, boolean isClearAll) {
        binding.loadingView.setVisibility(View.GONE);
        if(isClearAll) {
            viewModel.setResultTitleOverride(resultAdapter.getResultTitle(), true);
        }

        if(resultAdapter == null) {
            return;
        }
        // Existing results stay on screen; a failed page does not replace them with an error.
        if((resultAdapter.getCount() > 0)) {
            return;
        }

        if (isClearAll) {
            viewModel.handleSearchResponse("", 3, null);
        } else if(errorData != null){
            viewModel.handleSearchResponse("", 7, errorData);
        }
    }

    /**
     * Drops any queued deferred update so only the newest is applied. Adapter notifications are
     * not made while the list is computing a layout; in that case the update is retried after 50
     * ms.
     */
    @Override
    public void onDataInfoGet(boolean isFirstPage, int totalItemCount, AsyncLineUpdateIndexInfo diffResult, boolean isLoadCompleted) {
        MainThreadUtils.removeCallbacks(postLayoutTask);
        if (!recyclerView.isComputingLayout()) {
            applyDataInfo(isFirstPage, totalItemCount, diffResult);
        } else {
            postLayoutTask.setPending(isFirstPage, totalItemCount, diffResult);
            MainThreadUtils.postDelayed(postLayoutTask, 50);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Teardown order: event bus, deferred update, cached page, preloaded views and adapter,
     * adapters, then the callbacks on the view model, which outlives this view and would otherwise
     * keep the old binding reachable.
     */
    @Override
    public void onDestroyView() {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Cancelled so a queued update cannot touch the list after its adapter is detached.
        MainThreadUtils.removeCallbacks(postLayoutTask);
        needRefreshOnResume = false;

        if (cachedPage != null && cachedPage.isBound()) {
            cachedPage.unbind(this);
            cachedPage = null;
        }

        PreloadUtils.PreloadBuilder.releaseViews(binding.resultList);
        binding.resultList.setAdapter(null);
        lifecycleHelper.cancelDelayedCheck();

        if (resultAdapter != null) {
            resultAdapter.release();
        }

        if(layoutManager != null) {
            layoutManager.removeChildSelectedListener(scrollListener);
        }

        viewModel.focusState.removeOnPropertyChangedCallback(focusStrategyCallback);
        viewModel.highlightTitle.removeOnPropertyChangedCallback(titleCallback);
        viewModel.titleState.removeOnPropertyChangedCallback(resultStateCallback);
        viewModel.showLoading.removeOnPropertyChangedCallback(visibleCallback);

        super.onDestroyView();
    }

    /**
     * Consumes the flag once. The refresh runs only while the empty-result state is shown;
     * otherwise it is skipped, not kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            if (viewModel.showResultEmpty.get()) {
                refreshResult();
            } else {
                TVCommonLog.i(TAG, "onResume: mNeedRefreshAccountChange but result invisible. skipped");
            }
            needRefreshOnResume = false;
        }
    }

    /**
     * Image requests paused in onScrollStart are resumed here, only once the TV lifecycle is at
     * least INITIALIZED.
     */
    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
    }

    /**
     * Pauses image loading while the list scrolls; onScrollEnd resumes it.
     */
    @Override
    public void onScrollStart() {
        super.onScrollStart();
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    @Override
    public void setOnChangeBackgroundListener(TvBaseFragment.OnChangeBackgroundListener onChangeBackgroundListener) {
         super.setOnChangeBackgroundListener(onChangeBackgroundListener);
    }

    @Override
    public boolean isActionAvailable() {
        // Actions are offered only while focus is inside this fragment's view.
        return binding != null && binding.getRoot().hasFocus();
    }

    /**
     * Shown loading moves the list to y 0, and hidden loading moves it to 122 design px, animated
     * over 200 ms.
     */
    public void updateListOffset(boolean showLoading) {
        TVCommonLog.isDebug();
        if (showLoading) {
            animateViewY(binding.resultList, AutoDesignUtils.designpx2px(0), false, null);
        } else {
            animateViewY(binding.resultList, AutoDesignUtils.designpx2px(122), false, null);
        }
    }

    public void onFocusedIndexChanged(int position) {
        recordFirstFocusIndex();
        boolean isAtEdge = binding.resultList.isSelectionAtEdge();
        if (isAtEdge) {
            viewModel.showLoading.set(false);
            return;
        }

        LayoutInfo info = itemInfos.getComponent(position);
        if (info != null) {
            int line = info.getIndex();
            LayoutInfo originInfo = itemInfos.getComponent(lastFocusIndex);
            // If the recorded position has no LayoutInfo, the raw position itself is compared as a
            // line index.
            int originLine = originInfo != null ? originInfo.getIndex() : lastFocusIndex;
            boolean visible = line != originLine && line > 0;
            TVCommonLog.isDebug();

            viewModel.showLoading.set(visible);
        }
    }

    /**
     * Builds the adapters, pool, layout manager, prefetching and the search-request observer. It
     * must run after binding and viewModel are set.
     */
    protected void setupList() {
        recyclerView = binding.resultList;
        resultAdapter = new SearchResultLineAdapter(null, getPageName(), itemInfos, "left_nav");
        resultAdapter.setDataCallback(this);
        ModelRecycledPool recycledPool = ModelRecycleUtils.getPool(this);
        recyclerView.setRecycledViewPool(recycledPool);
        // Horizontal grids for each line are created with the application context and have edge
        // effects enabled.
        adapter = new ItemLineAdapter(this, itemInfos, resultAdapter, "", recycledPool, 1) {
            @Override
            protected HorizontalGridView createGridView(ViewGroup parent) {
                HorizontalScrollGridView gridView = new HorizontalScrollGridView(parent.getContext().getApplicationContext());
                gridView.enableEdgeEffect();
                return gridView;
            }
        };
        adapter.setSpecialMarginType(LineDataHelper.SpecialMarginType.LEFT_NAV_SEARCH);
        recyclerView.setAdapter(new DelegateAdapter.AdapterWrapper(adapter));
        adapter.setClickCallback(clickListener);
        recyclerView.setItemAnimator(null);
        // Scroll boundary state is turned on for all four directions.
        recyclerView.setScrollBoundaryState(true, View.FOCUS_LEFT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_UP);
        recyclerView.setScrollBoundaryState(true, View.FOCUS_DOWN);
        recyclerView.setAdvancedClip(1);
        recyclerView.setTag(R.id.maxItemCountTag, Integer.MAX_VALUE);
        layoutManager = new ComponentLayoutManager(requireActivity(), recyclerView);
        layoutManager.setFocusAlignRatio(0.58f);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setContainer(itemInfos);
        layoutManager.addChildSelectedListener(scrollListener);
        // Extra layout space is set only for a positive configured value.
        int extra = CommonCfgUtils.getRecyclerExtraSpace();
        if (extra > 0) {
            layoutManager.setExtraLayoutSpace(extra);
        }

        prefetchHelper.setPageScrollCallback(AsyncUiScheduler.getScrollListener());
        prefetchHelper.start(recyclerView, this, this);

        // Observed with this fragment as lifecycle owner. Null params become a null id, the word
        // "0" and a null map.
        viewModel.getSearchRequests().observe(this, new Observer<SearchParams>() {
            @Override
            public void onChanged(SearchParams searchParams) {
                String searchId = searchParams == null ? null : searchParams.getKey();
                String searchWord = searchParams == null ? "0" : searchParams.getValue();
                Map<String, String> searchParamsStr = searchParams == null ? null : searchParams.getParams();
                // setKeyword decides if the query changed; only then is old data released and the
                // list cleared, and a new page is requested only for a non-empty id.
                if (resultAdapter != null && resultAdapter.setKeyword(searchId, searchWord, searchParamsStr)) {
                    resultAdapter.release();
                    // The refresh is skipped while a layout is in progress.
                    if (!binding.resultList.isComputingLayout()) {
                        adapter.refresh();
                    }
                    if (!TextUtils.isEmpty(searchId)) {
                        // The data callback is set again before the next page is requested,
                        // because release may have cleared it.
                        resultAdapter.setDataCallback(LeftNavSearchResultFragment.this);
                        binding.loadingView.setVisibility(View.VISIBLE);
                        resultAdapter.requestNextPage();
                    } else {
                        binding.loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Applies the margins for the current focus state once the list is built.
        updateLayoutMargins();
    }

    /**
     * Holds the arguments of the most recent deferred onDataInfoGet call: clearExisting carries
     * isFirstPage and pendingPosition carries the total item count.
     */
    private class DeferredDataUpdate implements Runnable {
        boolean clearExisting;
        int pendingPosition;
        AsyncLineUpdateIndexInfo pendingInfo;

        /**
         * Overwrites any earlier pending values, so only the latest update survives.
         */
        public void setPending(boolean clean, int position, AsyncLineUpdateIndexInfo info) {
            clearExisting = clean;
            pendingPosition = position;
            pendingInfo = info;
        }

        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                applyDataInfo(clearExisting, pendingPosition, pendingInfo);
            } else {
                // Still in layout: the task is removed and posted again 50 ms later, repeating
                // until a layout pass is no longer running.
                MainThreadUtils.removeCallbacks(postLayoutTask);
                postLayoutTask.setPending(clearExisting, pendingPosition, pendingInfo);
                MainThreadUtils.postDelayed(postLayoutTask, 50);
            }
        }
    }
}
