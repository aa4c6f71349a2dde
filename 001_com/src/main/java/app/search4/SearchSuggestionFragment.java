/*
 * Hosts the search suggestion panel: a two-column grid of suggestion cards, a one-row strip of
 * extra items, and state panels for error, loading, no network, no result and history, chosen by
 * an integer mode. LiveData from the search view models feeds updateSuggestions, updateRowItems,
 * updateSearchResult and showError. Each of these stores its value in a field, so values that
 * arrive before the asynchronously inflated content exists are replayed in onContentAttached once
 * the binding is ready. A loading-state callback on the activity's SearchViewModel re-subscribes
 * the history list through onModeChange. onPause and onResume drop and restore that same history
 * subscription.
 */
package app.search4;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.adapter.AsyncListAdapter;
import app.adapter.RecyclerItemEventListener;
import app.databinding.SearchRankBinding;
import app.colors.ColorUtils;
import app.rowlist.RowItem;
import app.search.SearchSuggestionViewModel;
import app.search.SearchViewModel;
import app.search5.CardNodeFactory;
import app.search5.SearchReporter;
import app.search5.SearchResultAdapter;
import jq.ColorParser;
import app.util.ErrorTipConfig;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.search.fragment.AsyncInflateFragment;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchSuggestionFragment extends AsyncInflateFragment {
    /**
     * Activity-scoped model, fetched in onCreateView; click handlers and the error, keyword and
     * loading-state observers all go through it, so it is null until the view is created.
     */
    public SearchViewModel searchViewModel;
    private static final String TAG = "SearchSuggestionFragment";

    private SearchResultAdapter gridAdapter = null;
    private SearchResultAdapter rowAdapter = null;
    /**
     * Taken from the activity in onCreateView and shared by both lists, so cards of the same kind
     * can be recycled between the grid and the row.
     */
    private volatile ModelRecycledPool recycledViewPool;

    private SearchRankBinding binding = null;
    /**
     * Last values delivered by the observers, kept even while binding is null so onContentAttached
     * can push them into the adapters and views.
     */
    private List<RowItem> suggestions = null;
    private List<RowItem> rowItems = null;
    /**
     * Current display mode; -1, -2, 0 and 2 select a panel in updateSearchResult, and any other
     * value hides every panel.
     */
    private int searchResult = 0;
    private View[] suggestionViews = null;
    private View[] noResultViews = null;
    private View[] errorViews = null;
    private View[] loadingViews = null;
    private View[] noNetworkViews = null;
    private View[] historyViews = null;
    /**
     * Every panel group, used to hide everything before one group is shown; stays null until
     * bindViews runs with a non-null binding.
     */
    private View[][] allViews = null;
    /**
     * Set in onPause so onResume only re-adds the history observer after a real pause, not on the
     * first resume.
     */
    private boolean paused;
    private String frameType = "";
    private String sourceId = "";
    private Observable.OnPropertyChangedCallback loadingStateCallback = null;

    private void bindViews(SearchRankBinding binding) {
        if (binding != null) {
            noResultViews = new View[] {binding.imageOne, binding.textThree};
            suggestionViews = new View[] {binding.rankList};
            errorViews = new View[]{binding.imageThree, binding.textFour, binding.textFive, binding.gridView, binding.buttonView};
            loadingViews = new View[] {binding.imageTwo, binding.textTwo, binding.textOne};
            noNetworkViews = new View[] {binding.imageTwo, binding.textTwo, binding.textOne};
            historyViews = new View[] {binding.loadingView};

            // A view listed in several groups is hidden by each group in turn, which has no extra
            // effect once it is invisible.
            allViews = new View[][] {noResultViews, suggestionViews, errorViews, loadingViews, noNetworkViews, historyViews};
        }
    }

    private Spannable buildHighlightedText(Context context, int textResId, int firstColor, int secondColor) {
        return ColorParser.highlightText(context.getString(textResId), firstColor, secondColor);
    }

    /**
     * Created lazily on first use, so createContentView, onContentAttached and the click setup all
     * get the same instance whichever runs first.
     */
    private AsyncListAdapter<RowItem> getGridAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new SearchResultAdapter() {
                @Override
                public void bindItem(int position, RowItem item, TvViewModel itemViewModel) {
                    super.bindItem(position, item, itemViewModel);
                    if (itemViewModel != null && itemViewModel.getRootView() != null) {
                        if (item != null && item.getReportInfo() != null
                                && item.getReportInfo().reportData != null) {
                            // Copies the item's report map onto the bound root view and uses its
                            // "eid" entry as the element id, so reporting on a recycled view
                            // reflects the current item.
                            String eid = item.getReportInfo().reportData.get("eid");
                            DatongReportHelper.setElementId(itemViewModel.getRootView(), eid);
                            DatongReportHelper.setReportData(itemViewModel.getRootView(), item.getReportInfo().reportData);
                        }
                    }
                }
            };

        }

        return gridAdapter;
    }

    /**
     * Same lazy pattern and report tagging as the grid adapter, but for the one-row strip.
     */
    private AsyncListAdapter<RowItem> getRowAdapter() {
        if (rowAdapter == null) {
            rowAdapter = new SearchResultAdapter() {
                @Override
                public void bindItem(int position, RowItem item, TvViewModel itemViewModel) {
                    super.bindItem(position, item, itemViewModel);
                    if (itemViewModel != null && itemViewModel.getRootView() != null) {
                        if (item != null && item.getReportInfo() != null
                                && item.getReportInfo().reportData != null) {
                            String eid = item.getReportInfo().reportData.get("eid");
                            DatongReportHelper.setElementId(itemViewModel.getRootView(), eid);
                            DatongReportHelper.setReportData(itemViewModel.getRootView(), item.getReportInfo().reportData);
                        }
                    }
                }
            };
        }

        return rowAdapter;
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden panels keep their layout space and the other
     * panels do not shift.
     */
    protected static void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected static void hideViews(View[] views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                hideView(v);
            }
        }
    }

    protected static void hideAllViews(View[][] allViews) {
        if (allViews != null && allViews.length > 0) {
            for (View[] views : allViews) {
                hideViews(views);
            }
        }
    }

    private void setupClickListeners(SearchRankBinding binding) {
        if (binding != null) {
            getGridAdapter().addListener(new RecyclerItemEventListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    if (holder instanceof ComponentViewHolder) {
                        ComponentViewHolder v = (ComponentViewHolder) holder;
                        ItemViewModel vm = v.getViewModel();
                        // An action with a non-zero id is handed to the frame manager; otherwise a
                        // "keyword" argument starts a new search inside this page.
                        Action action = vm.resolveAction();
                        if (action != null && action.actionId != 0) {
                            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
                        } else if (action != null && action.actionArgs != null) {
                            Map<String, Value> actionArgs = action.actionArgs;
                            String keyword = TvVideoUtils.getStringValue(actionArgs, "keyword", "");
                            int groupId = (int) TvVideoUtils.getLongValue(action.actionArgs, "group_id", -1L);
                            TvVideoUtils.getLongValue(action.actionArgs, "group_pos", -1L);
                            TvVideoUtils.getLongValue(action.actionArgs, "item_pos", -1L);
                            TvVideoUtils.getStringValue(action.actionArgs, "jump_type", "");
                            TvVideoUtils.getStringValue(action.actionArgs, "jump_param", "");
                            if (!TextUtils.isEmpty(keyword)) {
                                String sessionId = TvVideoUtils.getReportValue(vm.getDtReportInfo(), "", "session_id");
                                // The second argument is 3 when the action carries no "group_id"
                                // (the default -1 is returned) and 2 when it does; e.g. group_id 4
                                // gives 2.
                                searchViewModel.searchFromOutside(keyword, (groupId == -1 ? 3 : 2), sessionId);
                                searchViewModel.isSearchError.set(true);
                                SearchReporter.reportValidCheck(searchViewModel.getSearchType());
                                searchViewModel.shouldShowBack.set(true);
                            }
                        }
                    }
                }
            });
            // Row items only navigate through a non-zero action id; unlike grid items, they have
            // no keyword fallback.
            getRowAdapter().addListener(new RecyclerItemEventListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    if (holder instanceof ComponentViewHolder) {
                        ComponentViewHolder v = (ComponentViewHolder) holder;
                        ItemViewModel vm = v.getViewModel();
                        Action action = vm.resolveAction();
                        if (action != null && action.actionId != 0) {
                            FrameManager.getInstance().startAction(getActivity(), action.actionId, TvVideoUtils.toActionValueMap(action));
                        }
                    }
                }
            });
        }
    }

    /**
     * Each axis whose layout param is a positive size is measured EXACTLY; MATCH_PARENT (-1),
     * WRAP_CONTENT (-2) or missing params give UNSPECIFIED. E.g. width 1288 is measured at exactly
     * 1288, while width -1 is measured at the content's natural size.
     */
    private static void measureAndLayout(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp == null ? 0 : lp.width;
        int height = lp == null ? 0 : lp.height;
        view.measure(
                width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) :
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) :
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays the view out at the origin with its measured size, so it has real dimensions before
        // it is attached to a parent.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static SearchSuggestionFragment newInstance(Bundle args) {
        // Always sets a non-null arguments Bundle, which onAttach depends on because it reads keys
        // without a null check; the caller's entries are copied into a fresh Bundle.
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        SearchSuggestionFragment fragment = new SearchSuggestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void reportQuery(String query) {
        if (binding != null) {
            // Tags the button with the current query, text-encoded, as a report parameter; before
            // the binding exists the keyword is dropped.
            DatongReportHelper.setElementParam(binding.buttonView, "query_txt", DatongReportHelper.encodeText(query));
        }
    }

    private void updateSuggestions(List<RowItem> items) {
        suggestions = items;
        SearchRankBinding binding = this.binding;

        if (binding != null) {
            getGridAdapter().submitList(suggestions);
            // Focus is read before the panels are switched, because hiding the focused list can
            // drop focus; if the panel had focus and lost it, focus is requested back on the root.
            boolean hasFocus = binding.getRoot().hasFocus();
            updateSearchResult(searchResult);

            if (hasFocus && !binding.getRoot().hasFocus()) {
                binding.getRoot().requestFocus();
            }
        }
    }

    private void showError(TVErrorUtil.TVErrorData data) {
        // Network loss wins over the error data: the no-network texts are shown even if data is
        // non-null, and when the network is up a null data changes nothing.
        if (!TvBaseHelper.isNetworkAvailable()) {
            SearchRankBinding binding = this.binding;
            if (binding != null) {
                binding.textTwo.setText(R.string.search_no_network_title);
                binding.textOne.setText(R.string.search_no_network_tip);
            }
        } else if (data != null) {
            SearchRankBinding binding = this.binding;
            if (binding != null) {
                ErrorTipConfig.ErrorTipData errorData = ErrorTipConfig.getInstance().getErrorTip(data.errType, data.errCode);
                String title = errorData != null ? errorData.title : "";
                String subtitle = errorData != null ? errorData.subTitle : "";
                binding.textTwo.setText(title);
                // The subtitle ends with the raw type and code; e.g. errType 1 and errCode 1001
                // give "subtitle(1,1001)", or just "(1,1001)" when no tip is configured.
                binding.textOne.setText(subtitle + "(" + data.errType + "," + data.errCode + ")");
            }
        }
    }

    private void updateSearchResult(Integer result) {
        // A null mode counts as 0, and the value is stored before the binding check so a later
        // onContentAttached can apply it.
        searchResult = result != null ? result : 0;
        TVCommonLog.i(TAG, "setSearchResult: mSearchResult = [" + searchResult + "]");
        if (binding != null) {
            switch (searchResult) {
                case -1:
                    hideAllViews(allViews);
                    showViews(errorViews);
                    // The error text is rebuilt with the highlight colours each time this mode is
                    // entered.
                    binding.textFive.setText(buildHighlightedText(getContext(), R.string.search_error_tip, ColorUtils.getColor(getContext(), ResourceIds.search_error_first_color),
                            ColorUtils.getColor(getContext(), ResourceIds.search_error_second_color)));
                    hideView(binding.buttonView);
                    break;
                case -2:
                    hideAllViews(allViews);
                    // Mode -2 chooses its group by checking the network at the moment the mode
                    // arrives; it is not re-checked on later connectivity changes.
                    if (TvBaseHelper.isNetworkAvailable()) {
                        showViews(loadingViews);
                    } else {
                        showViews(noNetworkViews);
                    }
                    break;
                case 0:
                     hideAllViews(allViews);
                    // Mode 0 shows the no-result panel for both a null and an empty list, so the
                    // placeholder cards count as suggestions until real data replaces them.
                    if (suggestions == null || suggestions.isEmpty()) {
                        showViews(noResultViews);
                    } else {
                        showViews(suggestionViews);
                    }
                    break;
                case 2:
                    hideAllViews(allViews);
                    showViews(historyViews);
                    break;
                default:
                    hideAllViews(allViews);
                    break;
            }
        }
    }

    private void updateRowItems(List<RowItem> items) {
        rowItems = items;
        if (binding != null) {
           getRowAdapter().submitList(rowItems);
        }
    }

    /**
     * Reporting is re-traversed only when a view actually becomes visible; a view that is already
     * visible is skipped.
     */
    protected static void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            DatongReportHelper.traversePage(view);
        }
    }

    protected static void showViews(View[] views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                showView(v);
            }
        }
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = super.onCreateView(inflater, container, savedInstanceState);
        searchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        // Fixed width of 1288 design pixels converted to device pixels, and full screen height,
        // set on the outer container before content is attached.
        root.setLayoutParams(new ViewGroup.LayoutParams(AutoDesignUtils.designpx2px(1288.0F), getResources().getDisplayMetrics().heightPixels));
        root.setClipChildren(false);
        root.setClipToPadding(false);
        EmptyAccessibilityDelegate.apply(root);

        FragmentActivity activity = getActivity();
        this.recycledViewPool = SearchSuggestionViewModel.getSearchInput(activity);
        SearchSuggestionViewModel searchInput = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
        searchInput.bindInputState( SearchSuggestionViewModel.getKeyboardMode(activity),  SearchSuggestionViewModel.getKeyboardVisible(activity),  SearchSuggestionViewModel.getMixEnabled(activity));
        // All LiveData observers use the fragment as owner, but the history observer is also
        // removed and re-added by hand in onPause, onResume and onModeChange.
        searchInput.getInputMode().observe(this, this::updateSearchResult);
        // frameType and sourceId were read in onAttach, which runs before this, so the history
        // list is keyed by the page that opened search.
        searchInput.getHistoryList(frameType, sourceId).observe(this, this::updateSuggestions);
        paused = false;
        SearchSuggestionViewModel.getSuggestions(activity, frameType, sourceId).observe(this, this::updateRowItems);

        searchViewModel.getErrorLiveData().observe(this, this::showError);
        searchViewModel.getKeywordLiveData().observe(this, this::reportQuery);

        // The loadingState field is a data-binding observable, not lifecycle-aware, so this
        // callback is kept in a field and removed in onDestroyView; any non-zero state
        // re-subscribes the history list.
        loadingStateCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ObservableInt mOb = (ObservableInt) sender;
                if (mOb != null) {
                    int state = mOb.get();
                    if (state != 0) {
                        SearchSuggestionFragment.this.onModeChange();
                    }
                }
            }
        };
        searchViewModel.loadingState.addOnPropertyChangedCallback(loadingStateCallback);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, LifecycleViewOwner owner) {
        Context context = inflater.getContext();
        // Both the content root and the grid are given the full screen height in pixels.
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        View contentView = inflater.inflate(R.layout.fragment_search_suggestion, container, false);

        // Returns null, and so attaches no content, unless the base class reports it is
        // initialized and inflation produced a view.
        if (isInitialized() && contentView != null) {
            SearchRankBinding binding = DataBindingUtil.bind(contentView);
            AsyncListAdapter<RowItem> gridAdapter = getGridAdapter();
            AsyncListAdapter<RowItem> rowAdapter = getRowAdapter();
            ViewUtils.setLayoutHeight(binding.getRoot(), maxHeight);
            ViewUtils.setLayoutHeight(binding.rankList, maxHeight);
            binding.textThree.setText(buildHighlightedText(context, R.string.search_no_result_tip, ColorUtils.getColor(context, ResourceIds.search_no_result_first_color),
                    ColorUtils.getColor(context, ResourceIds.search_no_result_second_color)));

            // Placeholder cards shown in the grid before the suggestions arrive
            List<RowItem> sticker = new ArrayList<RowItem>(22);
            // A single RowItem instance is added 22 times, so every placeholder slot shares the
            // same item.
            RowItem item = CardNodeFactory.buildEmptyCard(541, 80, 0, 8, 0, 8).build().createHolder();
            for (int i = 0; i < 22; i++) {
                sticker.add(item);
            }
            gridAdapter.submitList(sticker);

            // Item animators are turned off on both lists, so submitted lists are swapped in
            // without animation.
            binding.rankList.setItemAnimator(null);
            binding.rankList.setNumColumns(2);
            binding.rankList.setRecycledViewPool(this.recycledViewPool);
            binding.rankList.setAdapter(gridAdapter);

            // The one-row strip cannot take focus itself; D-pad focus goes to its children
            // instead.
            binding.gridView.setFocusable(false);
            binding.gridView.setFocusableInTouchMode(false);
            binding.gridView.setItemAnimator(null);
            binding.gridView.setNumRows(1);
            binding.gridView.setRecycledViewPool(this.recycledViewPool);
            binding.gridView.setAdapter(rowAdapter);
            // Content may be inflated off the attached hierarchy, so it is measured and laid out
            // here to have a size before onContentAttached.
            measureAndLayout(contentView);
            return contentView;
        } else {
            return null;
        }
    }

    @Override
    protected void onContentAttached(View contentView) {
        // Runs after createContentView; from here on binding is non-null, and the cached
        // suggestions, row items and mode are replayed in order so the adapters hold data before a
        // panel is chosen.
        binding = DataBindingUtil.bind(contentView);
        getGridAdapter().attachLifecycle(this);
        getRowAdapter().attachLifecycle(this);
        setupClickListeners(binding);
        // bindViews must run before updateSearchResult; otherwise allViews and the panel groups
        // are still null and nothing would be shown or hidden.
        bindViews(binding);
        updateSuggestions(suggestions);
        updateRowItems(rowItems);
        updateSearchResult(searchResult);
    }

    public void onModeChange() {
        TVCommonLog.i(TAG, "onModeChange() called");
        SearchSuggestionViewModel searchInput = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
        // Removes the old history observer before observing again, so the same owner is not
        // registered twice on the history data.
        searchInput.unobserveHistory(this);
        searchInput.getHistoryList(frameType, sourceId).observe(this, this::updateSuggestions);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Missing keys fall back to empty strings, and these two values are the key for every
        // later history lookup.
        frameType = bundle.getString("OpenSearchFrom_FrameType", "");
        sourceId = bundle.getString("OpenSearchFrom_Id", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getGridAdapter().addListener(null);
        getRowAdapter().addListener(null);
        // Removes the loading-state callback so the activity-scoped model no longer calls back
        // into a fragment whose view is gone.
        if (searchViewModel != null && loadingStateCallback != null) {
            searchViewModel.loadingState.removeOnPropertyChangedCallback(loadingStateCallback);
        }
        loadingStateCallback = null;
        // After this, updates are only cached until a new content view is attached.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (getActivity() != null) {
            SearchSuggestionViewModel searchInput = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
            // History updates stop while paused; other observers stay registered and follow their
            // owner's lifecycle.
            searchInput.getHistoryList(frameType, sourceId).removeObservers(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            if (getActivity() != null) {
                SearchSuggestionViewModel searchInput = ViewModelProviders.of(this).get(SearchSuggestionViewModel.class);
                // Re-observes history after a pause; the latest value is delivered again, so
                // updateSuggestions runs once on resume.
                searchInput.getHistoryList(frameType, sourceId).observe(this, this::updateSuggestions);
            }
        }
        paused = false;
    }
}
