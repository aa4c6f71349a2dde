/*
 * Runs the search results screen, which has a hot grid (mHotGrid), a main result list
 * (mResultList) and a related grid (mHistoryGrid), all driven by a SearchViewModel shared through
 * the activity. onCreateView inflates the binding, gets the view model and registers property
 * callbacks, then calls setupMenuList and setupMainList to attach adapters, LiveData observers and
 * image preloaders. Page state, title-hidden and tip-visible changes flow from the view model into
 * list padding, focus search strategy, retry visibility and Y animations. Item clicks resolve an
 * Action from the holder's view model and start it through FrameManager. onDestroyView detaches
 * all three adapters and removes the five property callbacks registered here.
 */
package app.search4;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import ui.style.LayoutInfo;
import app.databinding.SearchHeaderBinding;
import layout.SpacedLayoutStrategy;
import app.detail2.ScrollStateListener;
import page.render.BindViewHolderCallbackImpl;
import app.home.layout2.LayoutHelperFinder;
import app.listdata.ListData2;
import app.adapter.RecyclerItemEventListener;
import app.refresh.Unit2;
import app.rowlist.RowItem;
import app.search.SearchViewModel;
import app.search5.SearchPlaceholder;
import app.search5.SearchResultAdapter;
import app.ui.PreloadUtils;
import ui.diff.UpdateSource;
import app.util.ErrorTipConfig;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends TvWidgetFragment implements ActionProvider {

    public static String TAG = "SearchResultFragment";
    /**
     * Opening frame type and id, read from the arguments in onCreate and passed to
     * getRelatedLiveData; both stay empty strings when absent.
     */
    private String frameType = "";
    private String frameId = "";
    /**
     * Pool created for each new view in onCreateView and handed to the hot grid, the result list
     * and both image preloaders; onDestroyView sets it back to null.
     */
    private ModelRecycledPool recycledPool;
    private ModelRecycledPool sharedPool;
    /**
     * Lazily fetches the pool used only by mHistoryGrid; the first call caches it, so later calls
     * return the same instance.
     */
    private ModelRecycledPool getSharedPool() {
        if (sharedPool == null) {
            sharedPool = ModelRecycleUtils.getPool(this);
        }
        return sharedPool;
    }
    public SearchHeaderBinding binding;
    public SearchViewModel viewModel;
    public ComponentLayoutManager layoutManager;

    private ExposureAdapter listAdapter;
    private ExposureAdapter gridAdapter;

    /**
     * Mirrors the view model's boolean LiveData, with null counting as false; when true, the title
     * can only be hidden for indexes above 1 instead of above 0.
     */
    public boolean hasLoadedMore = false;
    private ComponentItemListener selectionListener;

    /**
     * Layout helpers rebuilt from each loaded ListData2; the layout manager uses it as its
     * container, and selection handling maps adapter positions to LayoutInfo through it.
     */
    public LayoutHelperFinder exposureHelper = new LayoutHelperFinder();

    /**
     * Exposure listener for the result list adapter; onDestroyView cancels its delayed check.
     */
    private final BindViewHolderCallbackImpl eventHelper = new BindViewHolderCallbackImpl(this);

    /**
     * Stored so onDestroyView can remove these exact instances, because the activity-scoped view
     * model outlives this fragment's view.
     */
    private Observable.OnPropertyChangedCallback hintTextCallback;
    private Observable.OnPropertyChangedCallback titleHiddenCallback;
    private Observable.OnPropertyChangedCallback pageStateCallback;
    private Observable.OnPropertyChangedCallback tipVisibleCallback;
    private Observable.OnPropertyChangedCallback resultStatusCallback;

    /**
     * Last hot-grid visibility seen by updateVisibilityState; it starts as null so that the first
     * call always writes isRetryVisible.
     */
    private Boolean lastVisible = null;

    /**
     * True only for a list holding exactly one unit whose view type is 1. For example, a single
     * unit of type 1 gives true, while an empty list or two units give false.
     */
    public static boolean isEmptyResult(List<Unit2> units) {
        return units.size() == 1 && units.get(0).getViewType() == 1;
    }

    /**
     * Observer for the section LiveData that feeds the hot grid. A null value is read as
     * ListData2.EMPTY's units. An empty list hides the grid and makes the result list focusable in
     * its place. Visibility is recomputed before the adapter receives the units.
     */
    private void updateResults(ListData2 infoList) {
        List<Unit2> units = infoList == null ? ListData2.EMPTY.units : infoList.units;
        if (units.isEmpty()) {
            binding.mResultList.setFocusable(true);
            binding.mResultList.setFocusableInTouchMode(true);
        }
        binding.mHotGrid.setVisibility(units.isEmpty() ? View.GONE : View.VISIBLE);
        updateVisibilityState();
        gridAdapter.replaceItems(units);
    }

    /**
     * Preload callback for the hot grid; it ignores its arguments and only schedules an exposure
     * traversal with a delay of 1000.
     */
    private static void onMenuItemsLoaded(List items, UpdateSource updateSource, boolean isPreloadEnd, Object extraValue) {
        DatongReportHelper.traverseExposureDelayed(1000);
    }


    /**
     * Observer for the state LiveData that feeds the main list; it sets the list's focusability
     * before the diff is applied. For the single type-1 unit, focusability is turned off only when
     * the hot section has units, and is otherwise left alone. For any other result, the list is
     * focusable when it has units or when the section is empty. For example, no results with a
     * non-empty section gives false, so focus stays on the hot grid.
     */
    private void applyResultState(ListData2 data) {
        data = data == null ? ListData2.EMPTY : data;
        List<Unit2> items = data.units;
        ListData2 section = viewModel.getSectionLiveData().getValue();
        boolean isEmpty = section == null || section.units.isEmpty();
        if (isEmptyResult(items)) {
            if (!isEmpty) {
                binding.mResultList.setFocusable(false);
                binding.mResultList.setFocusableInTouchMode(false);
            }
        } else {
            boolean hasResult = !items.isEmpty();
            boolean shouldFocus = hasResult || isEmpty;
            binding.mResultList.setFocusable(shouldFocus);
            binding.mResultList.setFocusableInTouchMode(shouldFocus);
        }
        listAdapter.setItemsWithDiff(items, null, data);
    }

    /**
     * Preload callback for the main list. When the extra value is a ListData2, its items for
     * mResultList replace the exposure helpers that onBindItem and the layout manager read.
     * Padding is then recalculated and an exposure traversal is scheduled.
     */
    private void onMainItemsLoaded(List items, UpdateSource updateSource, boolean isPreloadEnd, Object extraValue) {
        if (extraValue instanceof ListData2) {
            ListData2 listData2 = (ListData2) extraValue;
            exposureHelper.setHelpers(listData2.createItems(binding.mResultList));
        }
        updateListPadding();
        DatongReportHelper.traverseExposureDelayed(1000);
    }


    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * Animates the view's y from its current value to dst over 200 ms, or over 1 ms when
     * immediately is set.
     */
    private void animateY(View view, int dst, boolean immediately, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), dst);
        if (immediately) {
            animator.setDuration(1);
        } else {
            animator.setDuration(200);
        }
        animator.start();
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    /**
     * Builds the hot grid. Its adapter scrolls the result list back to the top and shows the title
     * whenever a grid item gains focus, and the section LiveData supplies its contents. Its
     * preloader reports through onMenuItemsLoaded, and tip visibility changes recompute retry
     * visibility.
     */
    private void setupMenuList() {
        gridAdapter = new ExposureAdapter(binding.mHotGrid) {
            @Override
            protected void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean focused) {
                super.onItemFocusChanged(holder, focused);
                if (focused) {
                    binding.mResultList.scrollToPosition(0);
                    viewModel.isTitleHidden.set(false);
                }
            }
        };
        gridAdapter.bind(this);
        binding.mHotGrid.setRecycledViewPool(recycledPool);
        binding.mHotGrid.setAdapter(gridAdapter);
        binding.mHotGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(60));
        binding.mHotGrid.setFocusable(true);
        binding.mHotGrid.setFocusableInTouchMode(true);
        // Children are offered focus first; the grid itself takes focus only when no child can.
        binding.mHotGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        viewModel.getSectionLiveData().observe(this, this::updateResults);
        // The preloader is given the adapter's lifecycle registry, so the view models it binds
        // follow the adapter's lifecycle.
        ImageListAdapter imagePreloader = new ImageListAdapter(gridAdapter.getLifecycleDelegate(), recycledPool, GlideServiceHelper.getGlideService().with(this));
        // The preload state tied to this RecyclerView is released in onDestroyView through
        // releaseViews.
        new PreloadUtils.PreloadBuilder<>(binding.mHotGrid, imagePreloader)
                .setLifecycle(getTVLifecycle())
                .setKey("search_result_menu")
                .setViewListener(SearchResultFragment::onMenuItemsLoaded)
                .setCacheSize(300)
                .build();
        viewModel.isTipVisible.addOnPropertyChangedCallback(tipVisibleCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateVisibilityState();
            }
        });
    }

    /**
     * Builds the main list from four parts: a ComponentLayoutManager that reads exposureHelper, a
     * left-boundary handler, an adapter that reacts to clicks, and a selection listener that
     * decides whether the title is hidden. The preloader is set to six spans with
     * SpacedLayoutStrategy.
     */
    private void setupMainList() {
        layoutManager = new ComponentLayoutManager(getContext(), 1, false, binding.mResultList);
        binding.mResultList.setTag(R.id.tag_start_position, 0);
        binding.mResultList.setTag(R.id.tag_end_position, Integer.MAX_VALUE);
        binding.mResultList.setBoundaryListener(new BoundaryHelper.BoundaryListener() {

            @Override
            public boolean onBoundaryReached(View view, int direction) {
                // Moving left past the edge in list layout, when the previous page state was 3,
                // sets state 3 again and consumes the move; any other direction or state returns
                // false and the move is not consumed.
                if (direction == View.FOCUS_LEFT && viewModel.isListLayout() && viewModel.pageState.getLastValue() == 3) {
                    viewModel.pageState.set(3);
                    return true;
                }
                return false;
            }
        });
        listAdapter = new ExposureAdapter(binding.mResultList) {
            @Override
            protected void onItemDetached(RecyclerView.ViewHolder holder) {
                super.onItemDetached(holder);
                animateDetail(holder);
            }

            @Override
            public void reportItemClick(RecyclerView.ViewHolder holder, int page, int pos) {
                // Only page 3 clicks open the item through animateDetail, and this happens before
                // the base click report.
                if (page == 3) {
                    animateDetail(holder);
                }
                super.reportItemClick(holder, page, pos);
            }
        };
        listAdapter.bind(this);
        // Exposure events go to eventHelper; onDestroyView clears this listener.
        listAdapter.setExposureListener(eventHelper);
        layoutManager.setContainer(exposureHelper);
        selectionListener = new ComponentItemListener() {

            @Override
            public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position) {
                super.onBindItem(recyclerView, holder, position);
                LayoutInfo layoutChild = exposureHelper.getComponent(position);
                if (layoutChild != null) {
                    int firstValidPosition = hasLoadedMore ? 1 : 0;
                    int selectedIndex = layoutChild.getIndex();
                    int firstVisiblePos = layoutManager.getFirstChildPosition();
                    LayoutInfo first = exposureHelper.getComponent(firstVisiblePos);
                    boolean title = selectedIndex != (first != null ? first.getIndex() : firstVisiblePos) && selectedIndex > firstValidPosition;
                    TVCommonLog.isDebug();
                    viewModel.isTitleHidden.set(title);
                }
            }

        };
        layoutManager.addChildSelectedListener(selectionListener);
        layoutManager.setExtraLayoutSpace(300);
        binding.mResultList.setRecycledViewPool(recycledPool);
        binding.mResultList.setLayoutManager(layoutManager);
        binding.mResultList.setAdapter(listAdapter);
        binding.mResultList.addOnScrollListener(new ScrollStateListener(this));
        viewModel.getBooleanLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                hasLoadedMore = value == null ? false : value;
            }
        });
        viewModel.getStateLiveData().observe(this, this::applyResultState);
        ImageListAdapter imagePreloader = new ImageListAdapter(listAdapter.getLifecycleDelegate(), recycledPool, GlideServiceHelper.getGlideService().with(this));
        // Main list preloader; each load calls onMainItemsLoaded, which rebuilds the exposure
        // helpers and the padding.
        new PreloadUtils.PreloadBuilder<>(binding.mResultList, imagePreloader)
                .setLifecycle(getTVLifecycle())
                .setKey("search_result")
                .setDecoration(new SpacedLayoutStrategy())
                .setSpanCount(6)
                .setCacheSize(300)
                .setViewListener((items, updateSource, isPreloadEnd, extraValue) -> onMainItemsLoaded(items, updateSource, isPreloadEnd, extraValue))
                .build();
    }

    public SearchHeaderBinding getBinding() {
        return this.binding;
    }

    /**
     * Handles an opened result: it reports the item's info to the view model, clears
     * shouldShowBack if it is set, and starts the resolved action only when it is non-null with a
     * non-zero id. Holders that are not a ComponentViewHolder are ignored.
     */
    public void animateDetail(RecyclerView.ViewHolder holder) {
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
            TvViewModel vm = componentViewHolder.getViewModel();
            viewModel.onResultClick(vm.getItemInfo());
            if (viewModel.shouldShowBack.get()) {
                viewModel.shouldShowBack.set(false);
            }
            Action action = vm.resolveAction();
            if (action != null && action.actionId != 0) {
                FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
            }
        }
    }

    /**
     * Writes isRetryVisible only when hot-grid visibility changed since the last call, or on the
     * first call, using title-hidden AND grid-visible. For example, a hidden title with the grid
     * shown gives true, and a gone grid gives false.
     */
    public void updateVisibilityState() {
        boolean visible = binding.mHotGrid.getVisibility() == View.VISIBLE;
        TVCommonLog.isDebug();
        if (lastVisible == null || lastVisible != visible) {
            lastVisible = visible;
            viewModel.isRetryVisible.set(viewModel.isTitleHidden.get() && visible);
        }
    }

    /**
     * Set while moveFocusToHeader has parked focus on mBackgroundView, so that restoreFocus knows
     * to hand it back.
     */
    private boolean hasPendingFocus = false;

    /**
     * Parks focus on the background view only if something under the root holds focus. The
     * returned flag can stay true from an earlier call that restoreFocus has not yet cleared.
     */
    public boolean moveFocusToHeader() {
        if (binding.getRoot().hasFocus()) {
            hasPendingFocus = true;
            binding.mBackgroundView.setFocusable(true);
            binding.mBackgroundView.setFocusableInTouchMode(true);
            binding.mBackgroundView.requestFocus();
        }
        return hasPendingFocus;
    }

    /**
     * Makes the background unfocusable first, then requests focus on the root only if the root's
     * subtree still has focus and a move is pending, and clears the flag. With no pending move, it
     * only removes focusability.
     */
    public void restoreFocus() {
        binding.mBackgroundView.setFocusable(false);
        binding.mBackgroundView.setFocusableInTouchMode(false);
        if (binding.getRoot().hasFocus() && hasPendingFocus) {
            binding.getRoot().requestFocus();
            hasPendingFocus = false;
        }
    }

    /**
     * Sets the main list's right padding. Only the single type-1 unit result gets padding: 1192
     * design px in page state 0, 560 in state 1, and 0 in other states. Any other result gets 0.
     * Padding is set only when it differs from the current right padding, which avoids a needless
     * relayout.
     */
    public void updateListPadding() {
        int state = viewModel.pageState.get();
        ListData2 infoList = viewModel.getStateLiveData().getValue();
        List<Unit2> units = infoList == null ? Collections.emptyList() : infoList.units;
        int padding;
        if (isEmptyResult(units)) {
            if (state == 0) {
                padding = AutoDesignUtils.designpx2px(1192);
            } else if (state == 1) {
                padding = AutoDesignUtils.designpx2px(560);
            } else {
                padding = AutoDesignUtils.designpx2px(0);
            }
        } else {
            padding = 0;
        }
        if (padding != binding.mResultList.getPaddingRight()) {
            binding.mResultList.setPadding(binding.mResultList.getPaddingLeft(), binding.mResultList.getPaddingTop(), padding, binding.mResultList.getPaddingBottom());
        }
    }

    /**
     * Returns the focused item's action from the result list or the related grid, checked in that
     * order, and otherwise a default action; it returns null when no binding exists yet.
     */
    @Override
    public Action getAction() {
        if (binding == null) {
            return null;
        }
        if (binding.mResultList.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.mResultList);
        }
        if (binding.mHistoryGrid.hasFocus()) {
            return FocusActionHelper.getFocusedAction(binding.mHistoryGrid);
        }
        return FocusActionHelper.createDefaultAction();
    }

    @Override
    public boolean isActionAvailable() {
        // Actions are offered only while this fragment's view holds focus.
        return binding != null && binding.getRoot().hasFocus();
    }

    /**
     * When back is pressed with focus in the result list, focus first moves to the hot grid if the
     * section has units and the grid has something focusable. Otherwise, if the list is not at the
     * top, it scrolls to position 0 and consumes the key. It returns false when back is not
     * handled.
     */
    public boolean onBackPressed() {
        if (binding.mResultList.hasFocus()) {
            ListData2 hotResult = viewModel.getSectionLiveData().getValue();
            if (hotResult != null && !hotResult.units.isEmpty() && binding.mHotGrid.hasFocusable()) {
                return binding.mHotGrid.requestFocus();
            }
            if (!binding.mResultList.isAtTop()) {
                TVCommonLog.i(TAG, "onBackPressed: scroll to first focusable selection");
                binding.mResultList.scrollToPosition(0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            frameType = arguments.getString("OpenSearchFrom_FrameType", "");
            frameId = arguments.getString("OpenSearchFrom_Id", "");
        }
        // The guard keeps a repeated onCreate from registering twice; onDestroy unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Fixed label passed as the first format argument of the search mode tip string.
     */
    private static String getModeLabel() {
        return "少儿模式";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh pool for each view that produces UnitViewHolder instances; it must exist before
        // setupMenuList and setupMainList hand it to both lists and their preloaders.
        recycledPool = ModelRecycleUtils.getPool(this, UnitViewHolder::new, UnitViewHolder.class);
        binding = (SearchHeaderBinding) DataBindingUtil.inflate(inflater, ResourceIds2.fragment_search_result, container, false);
        binding.mRoot.setFocusView(binding.mResultList);
        binding.mHotGrid.setItemAnimator(null);
        binding.mResultList.setItemAnimator(null);
        binding.mHistoryGrid.setRecycledViewPool(getSharedPool());
        binding.mHistoryGrid.setItemAnimator(null);
        binding.mHistoryGrid.setAnimateChildLayout(false);
        // Scoped to the activity, so the view model is shared with other components of that
        // activity and outlives this view.
        ViewModelProvider viewModelProvider = ViewModelProviders.of(getActivity());
        viewModel = viewModelProvider.get(SearchViewModel.class);
        binding.setPresenter(viewModel);
        viewModel.hintText.addOnPropertyChangedCallback(hintTextCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ObservableField<SpannableString> field = (ObservableField) sender;
                SpannableString value = field.get();
                binding.mHintText.setText(value);
            }
        });
        viewModel.isTitleHidden.addOnPropertyChangedCallback(titleHiddenCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                boolean isHidden = ((ObservableBoolean) sender).get();
                updateLayoutByBackground(isHidden);
            }
        });
        // Each page state change recalculates padding; entering state 2 selects focus search
        // strategy 41 when the previous state was 3, and 9 otherwise.
        viewModel.pageState.addOnPropertyChangedCallback(pageStateCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateListPadding();
                if (viewModel.pageState.get() == 2) {
                    if (viewModel.pageState.getLastValue() == 3) {
                        binding.mRoot.setFocusSearchStrategy(41);
                    } else {
                        binding.mRoot.setFocusSearchStrategy(9);
                    }
                }
            }
        });
        setupMenuList();
        setupMainList();
        String mode = getModeLabel();
        // Formats search_mode_tip with the mode label and a second fixed label, then highlights it
        // using the tip colors and text size.
        String subtitle = getActivity().getString(R.string.search_mode_tip, mode, "标准模式");
        binding.mSubtitle.setText(TvVideoUtils.highlightSpannableWithColorRes(subtitle,
                ResourceIds.tip_text_color, ResourceIds.tip_highlight_color, R.dimen.tip_text_size));
        SearchResultAdapter adapter = new SearchResultAdapter();
        binding.mHistoryGrid.setAdapter(adapter);
        adapter.addListener(new RecyclerItemEventListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (holder instanceof ComponentViewHolder) {
                    ComponentViewHolder componentViewHolder = (ComponentViewHolder) holder;
                    TvViewModel vm = componentViewHolder.getViewModel();
                    Action action = vm.resolveAction();
                    if (action != null && action.actionId != 0) {
                        FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
                    }
                }
            }

        });
        // In page state 2, a non-null result pulls focus to the related grid before the list is
        // submitted.
        viewModel.getRelatedLiveData(frameType, frameId).observe(this, new Observer<List<RowItem>>() {
            @Override
            public void onChanged(List<RowItem> result) {
                int state = viewModel.pageState.get();
                if (result != null && state == 2) {
                    binding.mHistoryGrid.requestFocus();
                }
                adapter.submitList(result);
                DatongReportHelper.traverseExposureDelayed(1000);
            }

        });
        // Only status 2 updates the footer texts. With no network, they show the unavailable
        // strings. Otherwise, the error type and code are looked up in ErrorTipConfig, and a
        // missing tip leaves empty title and subtitle strings. For example, type 1 and code 5
        // append "(1,5)" to the subtitle. Without error data, the texts stay as they were.
        viewModel.resultStatus.addOnPropertyChangedCallback(resultStatusCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int status = ((ObservableInt) sender).get();
                if (status == 2) {
                    if (!TvBaseHelper.isNetworkAvailable()) {
                        binding.mFooterText.setText(R.string.network_unavailable_title);
                        binding.mCountText.setText(R.string.network_unavailable_subtitle);
                    } else {
                        TVErrorUtil.TVErrorData error = viewModel.getErrorData();
                        if (error != null) {
                            ErrorTipConfig.ErrorTipData errorTipData = ErrorTipConfig.getInstance().getErrorTip(error.errType, error.errCode);
                            String tips = errorTipData != null ? errorTipData.title : "";
                            String subtitles = errorTipData != null ? errorTipData.subTitle : "";
                            binding.mFooterText.setText(tips);
                            binding.mCountText.setText(subtitles + "(" + error.errType + "," + error.errCode + ")");
                        }
                    }
                }
            }
        });
        View view = binding.getRoot();
        // Notifies the report collector of the created view before returning it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        InterfaceTools.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        recycledPool = null;
        PreloadUtils.PreloadBuilder.releaseViews(binding.mResultList);
        PreloadUtils.PreloadBuilder.releaseViews(binding.mHotGrid);
        binding.mResultList.setAdapter(null);
        binding.mHotGrid.setAdapter(null);
        binding.mHistoryGrid.setAdapter(null);
        if (layoutManager != null) {
            layoutManager.removeChildSelectedListener(selectionListener);
        }
        if (listAdapter != null) {
            listAdapter.unregisterListeners();
        }
        if (gridAdapter != null) {
            gridAdapter.unregisterListeners();
        }
        eventHelper.cancelDelayedCheck();
        listAdapter.setExposureListener(null);
        viewModel.hintText.removeOnPropertyChangedCallback(hintTextCallback);
        viewModel.isTitleHidden.removeOnPropertyChangedCallback(titleHiddenCallback);
        viewModel.pageState.removeOnPropertyChangedCallback(pageStateCallback);
        viewModel.isTipVisible.removeOnPropertyChangedCallback(tipVisibleCallback);
        viewModel.resultStatus.removeOnPropertyChangedCallback(resultStatusCallback);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-shown and back-stay reports are sent on resume only while the result status is 0.
        if (viewModel.resultStatus.get() == 0) {
            viewModel.onPageShown();
            viewModel.reportBackStay();
        }
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        // Glide requests resume when scrolling stops, once the TV lifecycle is at least
        // INITIALIZED.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        // Glide requests pause while the list scrolls, under the same lifecycle check as
        // onScrollEnd.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    /**
     * EventBus delivers on the main thread; each SearchPlaceholder event reports that the more
     * view was shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchMoreViewShowEvent(SearchPlaceholder searchPlaceholder) {
        viewModel.reportMoreShow();
    }

    @Override
    public void setOnChangeBackgroundListener(TvBaseFragment.OnChangeBackgroundListener onChangeBackgroundListener) {
        super.setOnChangeBackgroundListener(onChangeBackgroundListener);
    }

    /**
     * Sets retry visibility to hidden AND grid-visible, then animates over 200 ms. A hidden title
     * moves the grid to 40 and the list to 0 design px. A shown title moves the grid to 136, and
     * the list to 230 below a visible grid or to 136 without one.
     */
    public void updateLayoutByBackground(boolean bHide) {
        boolean visible = binding.mHotGrid.getVisibility() == View.VISIBLE;
        TVCommonLog.isDebug();
        viewModel.isRetryVisible.set(bHide && visible);
        if (bHide) {
            animateY(binding.mHotGrid, AutoDesignUtils.designpx2px(40), false, null);
            animateY(binding.mResultList, AutoDesignUtils.designpx2px(0), false, null);
        } else {
            animateY(binding.mHotGrid, AutoDesignUtils.designpx2px(136), false, null);
            animateY(binding.mResultList, AutoDesignUtils.designpx2px(visible ? 230 : 136), false, null);
        }
    }

}
