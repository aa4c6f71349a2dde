/*
 * Builds a TV search screen by inflating a data-bound layout and filling its containers with one
 * of three fragment arrangements, chosen by the view model's layout mode. In each arrangement a
 * global focus listener turns whichever region holds focus (bottom, left, right or top) into an
 * integer page state on the view model. A callback on that state compares it with the last state
 * applied, aligns the layout, moves focus, may clear results, records the new state and posts a
 * delayed exposure traversal. Back presses walk the same state backwards. A keyword passed in the
 * launch intent triggers one search on the first resume.
 */
package com.lanvenex.video.activity;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.databinding.PlayerBinding2;
import app.detail2.SessionTimeHelper;
import app.launcher.LauncherBridge;
import app.scene.ClientSceneProxy;
import app.search.SearchPageLayoutCalibrator;
import app.search.SearchViewModel;
import app.search4.SearchHomeFragment;
import app.search4.SearchKeyboardFragment;
import app.search4.SearchMixListFragment;
import app.search4.SearchResultFragment;
import app.search4.SearchSuggestionFragment;
import app.search4.BaseSearchFragment;
import app.search5.BindingListener;
import app.search5.ExpandListener;
import app.search5.SearchReporter;
import app.search5.ViewExposeService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.mvvm.BasePlayerMvvmActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.search.fragment.AsyncInflateFragment;
import com.tencent.qqlivetv.search.play.ShortVideoPlayHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

/**
 * 搜索页
 */
public class SearchActivity extends BasePlayerMvvmActivity<SearchViewModel> implements BindingListener {

    private static final String TAG = "SearchActivity";

    /**
     * Tags under which fragments are registered; focus, back and result handling later find
     * fragments only through these exact strings, so a fragment added under another tag is
     * invisible to that logic.
     */
    private static final String KEYBOARD_TAG = "FT_TAG_KEYBOARD";
    private static final String KEYWORD_TAG = "FT_TAG_KEYWORD";
    private static final String RESULT_TAG = "FT_TAG_RESULT";
    private static final String HOME_TAG = "FT_TAG_HOME";
    private static final String SUGGESTION_TAG = "FT_TAG_SUGGESTION";

    /**
     * Message code for the delayed exposure traversal; each applied page-state change posts one
     * such message.
     */
    private static final int HANDLE_RESULT_CHANGE = 1048576;

    /**
     * Last page state applied by the pageState callbacks. The callback reads the new value, picks
     * a transition from the pair (old, new), and only then overwrites this field, so it must not
     * be updated anywhere before the transition runs.
     */
    public int mScrollState = 0;
    /**
     * Created in initView from the frame view and the layout mode; the pageState callbacks call
     * its align methods with a flag that differs by transition.
     */
    public SearchPageLayoutCalibrator mLayoutCalibrator;
    /**
     * Guards the one-time read of the launch intent in onResume, which otherwise runs on every
     * resume.
     */
    private boolean intentParsed = false;
    /**
     * Cleared by the first handleIntentSearch that finds extra data, so an outside keyword is
     * searched once even though onResume repeats.
     */
    private boolean intentPending = true;//搜索intent是否已经处理过的flag
    /**
     * Filled from the "action_id" entry of the intent's extra data, both in onResume and in
     * handleIntentSearch.
     */
    private String actionId;
    /**
     * Null until initView runs; getFocusAction and notifyBinding check for null because they can
     * be called earlier.
     */
    public PlayerBinding2 mDataBinding;
    /**
     * True only when the configured keyboard type equals 2; set once in initParam.
     */
    private boolean searchWithSouGou = false;
    public Handler mEventHandler;

    /**
     * Keyboard type from the search layout config; initParam compares it with 2.
     */
    private int getEngineType() {
        return ClientSceneProxy.getSearchNewLayoutConfig().getKeyboardType();
    }

    /**
     * Layout type from the search layout config, passed to the view model's init in initViewModel.
     */
    private int getSearchMode() {
        return ClientSceneProxy.getSearchNewLayoutConfig().getNewLayoutType();
    }

    /**
     * 添加键盘
     */
    private void addKeyboardFragment(FragmentTransaction ft) {
        // The keyboard fragment receives the activity's intent extras and starts inflating
        // asynchronously before it is attached.
        AsyncInflateFragment keyboardFragment = SearchKeyboardFragment.newInstance(getIntent().getExtras());
        keyboardFragment.asyncInflate(this);
        // Replace keeps only this fragment in the keyboard container; the caller commits the
        // transaction.
        ft.replace(R.id.keyboardContainer, keyboardFragment, KEYBOARD_TAG);
    }

    @Override
    protected void addBackground() {
        Window window = getWindow();
        // The window can be null, so the background is set only when one exists.
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(ResourceIds.searchBackground));
        }
    }

    /**
     * Resets the view model's result state only when isAllowResultUpdate permits, but always
     * resets the menu limits and visibility flags; executePendingBindings then applies those flags
     * at once rather than on the next frame. Called when leaving the result state (2) for the home
     * or keyboard state.
     */
    public void clearSearchResult() {
        if (isAllowResultUpdate()) {
            mViewModel.resetState(true);
        }
        mViewModel.menuAdapter.resetLimits();
        mViewModel.resultStatus.set(-1);
        mViewModel.isResultShown.set(false);
        mViewModel.isNormalLayout.set(true);
        mViewModel.isTipVisible.set(false);
        mViewModel.isNoResultVisible.set(false);
        mDataBinding.executePendingBindings();
    }

    @Override
    protected boolean canConsumeFirstJump() {
        return true;
    }

    @Override
    public void initParam() {
        super.initParam();
        searchWithSouGou = getEngineType() == 2;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs only the first press and the first repeat (repeat count 0 or 1) so a held key does
        // not flood the log; every event still goes to super.
        if (event.getRepeatCount() <= 1) {
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            int repeatCount = event.getRepeatCount();
            View focusView = getCurrentFocus();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "dispatchKeyEvent: keycode = [" + keyCode + "], action = [" + action
                        + "], repeatCount = [" + repeatCount + "], focus = [" + (
                        focusView == null ? null : focusView.getClass().getName()) + "],description = [" + (
                        focusView == null ? null : focusView.getContentDescription()) + "]");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected String getPathName() {
        return "SEARCHPAGE";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_search_home";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getActionId() {
        return 9;
    }

    @Override
    public void initData() {

    }

    @Override
    protected Map<String, String> getFeedBackPageExtraMap() {
        // Adds the typed input and the searched keyword to the base map; when the view model is
        // null the base map is returned unchanged.
        Map<String, String> map = super.getFeedBackPageExtraMap();
        SearchViewModel viewModel = mViewModel;
        if (viewModel != null) {
            map.put("query_txt", viewModel.getInputKeyword());
            map.put("keyword_txt", viewModel.getSearchKeyword());
        }
        return map;
    }

    @Override
    public int getPageFeedbackModel() {
        return 2230;
    }

    @Override
    public String getPageSourceForAd() {
        return "4";
    }

    /**
     * Focus mapping for the home layout: bottom maps to 0 and also marks data visible, returning
     * early; left maps to 1, right to 2, top to 3. When no region holds focus the state is left as
     * it was.
     */
    private void onFocusChangedTab(View oldFocus, View newFocus) {
        if (mDataBinding.bottomLayout.hasFocus()) {
            mViewModel.isDataVisible.set(true);
            mViewModel.pageState.set(0);
            return;
        }
        if (mDataBinding.leftLayout.hasFocus()) {
            mViewModel.pageState.set(1);
        } else if (mDataBinding.rightLayout.hasFocus()) {
            mViewModel.pageState.set(2);
        } else if (mDataBinding.topLayout.hasFocus()) {
            mViewModel.pageState.set(3);
        }
    }

    /**
     * Focus mapping for the suggestion layout: top and bottom both map to 0, so this mode never
     * produces state 3 from focus.
     */
    private void onFocusChangedNoLock(View oldFocus, View newFocus) {
        if (mDataBinding.bottomLayout.hasFocus() || mDataBinding.topLayout.hasFocus()) {
            mViewModel.pageState.set(0);
        } else if (mDataBinding.leftLayout.hasFocus()) {
            mViewModel.pageState.set(1);
        } else if (mDataBinding.rightLayout.hasFocus()) {
            mViewModel.pageState.set(2);
        }
    }

    /**
     * Same mapping as onFocusChangedNoLock, but each time top or bottom holds focus it also asks
     * the view model to update the header loading with true.
     */
    private void onFocusChangedWithLock(View oldFocus, View newFocus) {
        if (mDataBinding.bottomLayout.hasFocus() || mDataBinding.topLayout.hasFocus()) {
            mViewModel.pageState.set(0);
            mViewModel.updateHeaderLoading(true);
        } else if (mDataBinding.leftLayout.hasFocus()) {
            mViewModel.pageState.set(1);
        } else if (mDataBinding.rightLayout.hasFocus()) {
            mViewModel.pageState.set(2);
        }
    }

    @Override
    protected Action getFocusAction() {
        // No binding yet means no region can hold focus, so no action is reported.
        if (mDataBinding == null) {
            return null;
        }
        // Top focus asks the home fragment and right focus asks the result fragment for their
        // action; any other region, or a fragment that is not an ActionProvider, falls back to the
        // default action.
        if (mDataBinding.topLayout.hasFocus()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(HOME_TAG);
            if (fragment instanceof ActionProvider) {
                return ((ActionProvider) fragment).getAction();
            }
        } else if (mDataBinding.rightLayout.hasFocus()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(RESULT_TAG);
            if (fragment instanceof ActionProvider) {
                return ((ActionProvider) fragment).getAction();
            }
        }
        return FocusActionHelper.createDefaultAction();
    }

    /**
     * Home layout: keyboard, home, keyword and result fragments are placed and committed in one
     * transaction, then focus changes drive pageState through onFocusChangedTab and the callback
     * below applies the transitions between states 0 to 3.
     */
    private void setupHomeLayout(final FragmentManager fm, FragmentTransaction ft) {
        addKeyboardFragment(ft);
        SearchMixListFragment keywordFragment = SearchMixListFragment.newInstance();
        SearchResultFragment resultFragment = SearchResultFragment.newInstance();
        SearchHomeFragment homeFragment = SearchHomeFragment.newInstance();
        ft.replace(R.id.homeContainer, homeFragment, HOME_TAG);
        ft.replace(R.id.keywordContainer, keywordFragment, KEYWORD_TAG);
        ft.replace(R.id.resultContainer, resultFragment, RESULT_TAG);
        ft.commit();
        mDataBinding.getRoot().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            onFocusChangedTab(oldFocus, newFocus);
        });
        mViewModel.pageState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The early return skips values already applied, so a repeated notification does
                // not re-run alignment or focus moves.
                int newScrollState = mViewModel.pageState.get();
                if (mScrollState == newScrollState) {
                    return;
                }
                TVCommonLog.i(TAG, "mScrollStateChanged: " + mScrollState + " >>> " + newScrollState);
                // Entering state 1 aligns the keyword column and shows empty and no-result views;
                // the valid-check report runs only while isReported is true and then clears it, so
                // it fires once until the view model sets it again.
                if (newScrollState == 1) {
                    mLayoutCalibrator.alignKeyword3(false);
                    mViewModel.isShowingEmpty.set(true);
                    mViewModel.isShowingNoResult.set(true);
                    if (mViewModel.isReported.get()) {
                        mViewModel.isReported.set(false);
                        mViewModel.hasFocus.set(false);
                        SearchReporter.reportValidCheck(mViewModel.getSearchType());
                        mViewModel.shouldShowBack.set(true);
                    }
                }
                else if (newScrollState == 2) {
                    // From 0 straight to 2 the result column is aligned with true and focus goes
                    // into the result list itself; from any other state focus is moved to the
                    // right layout only if it is not already there.
                    if (mScrollState == 0) {
                        mLayoutCalibrator.alignResult3(true);
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (fragment != null) {
                            fragment.binding.mResultList.requestFocus();
                        }
                    }
                    else {
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (!mDataBinding.rightLayout.hasFocus() && fragment != null) {
                            mDataBinding.rightLayout.requestFocus();
                        }
                        // Coming from the home state (3) the layout also leaves normal mode and
                        // aligns with true; from 1 it aligns with false.
                        if (mScrollState == 3) {
                            mViewModel.isNormalLayout.set(false);
                            mLayoutCalibrator.alignResult3(true);
                        }
                        else {
                            mLayoutCalibrator.alignResult3(false);
                        }
                    }
                }
                else if (newScrollState == 3) {
                    // Entering state 3: from 0 aligns with false, from 2 aligns with true and
                    // clears the results, from 1 aligns with true; in every case focus then moves
                    // to the home list when the home fragment exists.
                    if (mScrollState == 0) {
                        mLayoutCalibrator.alignHome3(false);
                    }
                    else if (mScrollState == 2) {
                        mLayoutCalibrator.alignHome3(true);
                        clearSearchResult();
                    }
                    else {
                        mLayoutCalibrator.alignHome3(true);
                    }
                    SearchHomeFragment fragment = (SearchHomeFragment) fm.findFragmentByTag(HOME_TAG);
                    if (fragment != null) {
                        fragment.getHomeRecyclerView().requestFocus();
                    }
                }
                else if (newScrollState == 0) {
                    // Returning to 0 from the result state also clears the results; from 1 or 3 it
                    // only realigns.
                    if (mScrollState == 2) {
                        mLayoutCalibrator.alignKeyboard3(true);
                        clearSearchResult();
                    }
                    else {
                        mLayoutCalibrator.alignKeyboard3(false);
                    }
                }
                // The state is recorded only after the transition so the next change compares
                // against it; each applied change then posts one exposure traversal after 1000 ms.
                mScrollState = newScrollState;
                mEventHandler.sendEmptyMessageDelayed(HANDLE_RESULT_CHANGE, 1000);
            }

        });
    }

    /**
     * Suggestion layout: both keyboard and suggestion fragments inflate asynchronously, and the
     * suggestion fragment takes the home container under SUGGESTION_TAG, so HOME_TAG lookups find
     * nothing in this mode and getFocusAction falls back to the default action for top focus.
     */
    private void setupSuggestionLayout(final FragmentManager fm, FragmentTransaction ft) {
        AsyncInflateFragment keyboardFragment = SearchKeyboardFragment.newInstance(getIntent().getExtras());
        keyboardFragment.asyncInflate(this);
        AsyncInflateFragment suggestionFragment = SearchSuggestionFragment.newInstance(getIntent().getExtras());
        suggestionFragment.asyncInflate(this);
        SearchMixListFragment keywordFragment = SearchMixListFragment.newInstance();
        SearchResultFragment resultFragment = SearchResultFragment.newInstance();
        ft.replace(R.id.keyboardContainer, keyboardFragment, KEYBOARD_TAG);
        ft.replace(R.id.homeContainer, suggestionFragment, SUGGESTION_TAG);
        ft.replace(R.id.keywordContainer, keywordFragment, KEYWORD_TAG);
        ft.replace(R.id.resultContainer, resultFragment, RESULT_TAG);
        ft.commit();
        mDataBinding.getRoot().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            onFocusChangedNoLock(oldFocus, newFocus);
        });
        mViewModel.pageState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int newScrollState = mViewModel.pageState.get();
                if (mScrollState == newScrollState) {
                    return;
                }
                // Transitions here mirror the home layout except that there is no state-3 branch
                // and returning from 2 to 0 also moves focus back to the top layout after
                // clearing.
                if (newScrollState == 1) {
                    mLayoutCalibrator.alignKeyword3(false);
                    mViewModel.isShowingEmpty.set(true);
                    mViewModel.isShowingNoResult.set(true);
                    if (mViewModel.isReported.get()) {
                        mViewModel.isReported.set(false);
                        mViewModel.hasFocus.set(false);
                        SearchReporter.reportValidCheck(mViewModel.getSearchType());
                        mViewModel.shouldShowBack.set(true);
                    }
                }
                else if (newScrollState == 2) {
                    if (mScrollState == 0) {
                        mLayoutCalibrator.alignResult3(true);
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (fragment != null) {
                            fragment.binding.mResultList.requestFocus();
                        }
                    }
                    else {
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (!mDataBinding.rightLayout.hasFocus() && fragment != null) {
                            mDataBinding.rightLayout.requestFocus();
                        }
                        mLayoutCalibrator.alignResult3(false);
                    }
                }
                else if (newScrollState == 0) {
                    // After clearing the results, focus is moved to the top layout explicitly.
                    if (mScrollState == 2) {
                        mLayoutCalibrator.alignKeyboard3(true);
                        clearSearchResult();
                        mDataBinding.topLayout.requestFocus();
                    }
                    else {
                        mLayoutCalibrator.alignKeyboard3(false);
                    }
                }
                mScrollState = newScrollState;
                mEventHandler.sendEmptyMessageDelayed(HANDLE_RESULT_CHANGE, 1000);
            }

        });

    }

    /**
     * Keyword layout: only keyboard, keyword and result fragments are placed; the home container
     * stays empty, and focus changes go through onFocusChangedWithLock.
     */
    private void setupKeywordLayout(final FragmentManager fm, FragmentTransaction ft) {
        addKeyboardFragment(ft);
        SearchMixListFragment keywordFragment = SearchMixListFragment.newInstance();
        SearchResultFragment resultFragment = SearchResultFragment.newInstance();
        ft.replace(R.id.keywordContainer, keywordFragment, KEYWORD_TAG);
        ft.replace(R.id.resultContainer, resultFragment, RESULT_TAG);
        ft.commit();
        mDataBinding.getRoot().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            onFocusChangedWithLock(oldFocus, newFocus);
        });
        mViewModel.pageState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int newScrollState = mViewModel.pageState.get();
                if (mScrollState == newScrollState) {
                    return;
                }
                if (newScrollState == 1) {
                    mLayoutCalibrator.alignKeyword3(false);
                    mViewModel.isShowingEmpty.set(true);
                    mViewModel.isShowingNoResult.set(true);
                    if (mViewModel.isReported.get()) {
                        mViewModel.isReported.set(false);
                        mViewModel.hasFocus.set(false);
                        SearchReporter.reportValidCheck(mViewModel.getSearchType());
                        mViewModel.shouldShowBack.set(true);
                    }
                }
                else if (newScrollState == 2) {
                    if (mScrollState == 0) {
                        mLayoutCalibrator.alignResult3(true);
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (fragment != null) {
                            fragment.binding.mResultList.requestFocus();
                        }
                    }
                    else {
                        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
                        if (!mDataBinding.rightLayout.hasFocus() && fragment != null) {
                            mDataBinding.rightLayout.requestFocus();
                        }
                        mLayoutCalibrator.alignResult3(false);
                    }
                }
                else if (newScrollState == 0) {
                    // Unlike the other layouts, going from 2 back to 0 here does not clear the
                    // results; it realigns with false and flushes pending bindings.
                    if (mScrollState == 2) {
                        mLayoutCalibrator.alignKeyboard3(false);
                        mDataBinding.executePendingBindings();
                    }
                    else {
                        mLayoutCalibrator.alignKeyboard3(false);
                    }
                }
                mScrollState = newScrollState;
                mEventHandler.sendEmptyMessageDelayed(HANDLE_RESULT_CHANGE, 1000);
            }

        });
    }

    @Override
    public void initView() {
        // The binding is inflated without a parent and then set as the content view; the view
        // model is attached before any fragment reads it.
        mDataBinding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.searchLayout, null, false);
        setContentView(mDataBinding.getRoot());
        mDataBinding.setViewModel(mViewModel);
        // Left column is 560 design px, or 486 for staggered and list layouts; top column is 1288,
        // or 1920 for list layout. A list layout therefore gets 486 on the left and 1920 on top,
        // converted to pixels by designpx2px.
        int desWidth = AutoDesignUtils.designpx2px(560.0F);
        if (mViewModel.isStaggeredLayout() || mViewModel.isListLayout()) {
            desWidth = AutoDesignUtils.designpx2px(486.0F);
        }
        ViewUtils.setLayoutWidth(mDataBinding.leftLayout, desWidth);
        desWidth = AutoDesignUtils.designpx2px(1288.0F);
        if (mViewModel.isListLayout()) {
            desWidth = AutoDesignUtils.designpx2px(1920.0F);
        }
        ViewUtils.setLayoutWidth(mDataBinding.topLayout, desWidth);
        mLayoutCalibrator = new SearchPageLayoutCalibrator(mDataBinding.frame, mViewModel.getLayoutMode());
        // The handler runs on the main looper, so the exposure traversal happens on the UI thread.
        mEventHandler = new SearchHandler(this, Looper.getMainLooper());
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Layout mode 2 builds the keyword arrangement, 3 the home arrangement, and any other
        // value the suggestion arrangement.
        switch (mViewModel.getLayoutMode()) {
            case 2:
                setupKeywordLayout(fm, ft);
                break;
            case 3:
                setupHomeLayout(fm, ft);
                break;
            default:
                setupSuggestionLayout(fm, ft);
                break;
        }

        // When the result status becomes 0 while the page is in the result state and the hot grid
        // does not hold focus, focus is pulled onto the right layout.
        mViewModel.resultStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                SearchResultFragment resultFragment = (SearchResultFragment) getSupportFragmentManager()
                        .findFragmentByTag(RESULT_TAG);
                int resultStatus = ((ObservableInt) sender).get();
                if (resultFragment != null
                        && !resultFragment.binding.mHotGrid.hasFocus()
                        && resultStatus == 0
                        && mScrollState == 2) {
                    mDataBinding.rightLayout.requestFocus();
                }
            }
        });
        // The view model calls back into focusLockListener and notifyBinding; both are detached
        // again in onDestroy.
        mViewModel.setResultListener(focusLockListener);
        mViewModel.setBindingNotifier(this);
        setHalfParentView((ViewGroup) mDataBinding.getRoot());
    }

    /**
     * True only when the result fragment exists, is resumed, has a binding and its result list is
     * present and not computing layout; clearSearchResult uses this so the view model's reset does
     * not run while the list is in a layout pass.
     */
    public boolean isAllowResultUpdate() {
        boolean allow = false;
        SearchResultFragment resultFragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentByTag(RESULT_TAG);
        if (resultFragment != null && resultFragment.isResumed() && resultFragment.binding != null) {
            RecyclerView resultList = resultFragment.binding.mResultList;
            if (resultList != null && !resultList.isComputingLayout()) {
                allow = true;
            }
        }
        TVCommonLog.isDebug();
        return allow;
    }

    @Override
    public SearchViewModel initViewModel() {
        // The view model is initialised with the configured layout type and given this activity,
        // and a short-video play helper starts observing its UI live data before the model is
        // returned.
        SearchViewModel viewModel = createViewModel(this, SearchViewModel.class);
        viewModel.init(getSearchMode());
        viewModel.setActivity(this);
        new ShortVideoPlayHelper(this, viewModel.getUiLiveData()).observe2();
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player layer is enabled after the base onCreate has run.
        enablePlayerLayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops the view model from calling back into a destroyed
        // activity, and removing all handler messages drops any exposure traversal still queued.
        mViewModel.setResultListener(null);
        mViewModel.setBindingNotifier(null);
        mEventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exposure tracking for the root view is cleared and resubmitted on every resume.
        ViewExposeService.getInstance().clearAndResubmit(mDataBinding.getRoot());
        if (TVCommonLog.isDebug()) {
            DebugHelper2.watchFocus2(this);
        }
        // Only the first resume reads the launch intent; the action id comes from the serialized
        // extra data when present.
        if (!intentParsed) {
            intentParsed = true;
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    bundle.getString("OpenSearchFrom_FrameType", "");
                }
                if (bundle != null) {
                    bundle.getString("OpenSearchFrom_Id", "");
                }
                ActionValueMap actionValueMap = (ActionValueMap) intent.getSerializableExtra("extra_data");
                if (actionValueMap != null) {
                    actionId = actionValueMap.getString("action_id");
                }
            }
        }
        // Runs on every resume, but the search itself is guarded by intentPending so it starts
        // only once.
        handleIntentSearch();
        // The popup timestamp recorded here is cleared again in onPause, so popups are ready only
        // while the page is resumed.
        PopupManager.getInstance().recordReadyToPopupTimestamp();
        PopupManager.getInstance().showPopUp();
        reportPageSession();
    }

    private void reportPageSession() {
        // Binds a session id for this activity and sets it as the page parameter "pg_session_id"
        // on each resume.
        DatongReportHelper.setPageParam(this, "pg_session_id",
                SessionTimeHelper.bindSessionId(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PopupManager.getInstance().clearReadyToPopupTimestamp();
    }

    /**
     * 处理从其他应用启动的的搜索（需要自动填充关键词）
     */
    private void handleIntentSearch() {
        // Only when extra data exists and intentPending is still set: the keyword becomes the
        // session tag even when empty, and a non-empty keyword marks the first page loaded, the
        // search pending and tips shown, then starts a search with type 4 and a new random UUID.
        // pendingSearch is later read by onBackPressed in the result state.
        Intent intent = this.getIntent();
        if (intent != null) {
            ActionValueMap actionValueMap = (ActionValueMap) intent.getSerializableExtra("extra_data");
            if (actionValueMap != null && intentPending) {
                intentPending = false;
                String inputKeyword = actionValueMap.getString("search_keyword");
                mViewModel.setSessionTag(inputKeyword);
                if (!TextUtils.isEmpty(inputKeyword)) {
                    mViewModel.isFirstPageLoaded = true;
                    mViewModel.pendingSearch = true;
                    mViewModel.isShowTips = true;
                    mViewModel.searchFromOutside(inputKeyword,
                            4, UUID.randomUUID().toString());
                }
                actionId = actionValueMap.getString("action_id");
            }
        }
    }

    public boolean getSearchWithSouGou() {
        return searchWithSouGou;
    }

    /**
     * The view model asks isReady to lock focus on the expand header and calls onUpdate to release
     * it back to the results.
     */
    private ExpandListener focusLockListener = new ExpandListener() {
        @Override
        public void onUpdate() {
            tryUnLockFocus();
        }

        @Override
        public boolean isReady() {
            return tryLockFocus();
        }
    };

    /**
     * 尝试锁焦到下拉头部
     */
    public boolean tryLockFocus() {
        // Locks only while the result fragment's root holds focus and the page state is 2; the
        // result is whatever moveFocusToHeader reports, and false otherwise.
        SearchResultFragment fragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentByTag(RESULT_TAG);
        if (fragment != null && fragment.binding.getRoot().hasFocus()
                && mViewModel.pageState.get() == 2) {
            return fragment.moveFocusToHeader();
        }
        return false;
    }

    /**
     * 尝试释放焦点到结果
     */
    public void tryUnLockFocus() {
        // Focus is restored only when the result fragment exists.
        SearchResultFragment fragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentByTag(RESULT_TAG);
        if (fragment != null) {
            fragment.restoreFocus();
        }
    }

    @Override
    public void notifyBinding() {
        if (mDataBinding != null) {
            mDataBinding.executePendingBindings();
        }
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // The observer methods delegate to PlayerLifecycles, bound to this activity.
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is logged and then forwarded to the launcher bridge proxy after the base
        // handling.
        TVCommonLog.i(TAG, "onActivityResult, requestCode: " + requestCode
                + ", resultCode: " + resultCode + ", data: " + data);
        LauncherBridge.getProxy()
                .onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in order: full-screen player, then half-screen check, then by the
        // current page state.
        if (BaseLifecycleManager.isFullScreen()) {
            super.onBackPressed();
            return;
        }

        if (halfScreenCheck()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        SearchResultFragment resultFragment = (SearchResultFragment) fm.findFragmentByTag(RESULT_TAG);
        BaseSearchFragment keyboardFragment = (BaseSearchFragment) fm.findFragmentByTag(KEYBOARD_TAG);
        // In the result state the result fragment gets the first chance only when it holds focus.
        // Otherwise a pending outside search is cancelled and focus returns to the keyboard, or a
        // visible left column moves to state 1, or a list layout goes to 3, else 0. Example: no
        // focused result, no pending search, hidden left column, not a list layout sets state 0,
        // and the callback then realigns the keyboard.
        if (mScrollState == 2) {
            boolean consumed = false;
            if (resultFragment != null) {
                if (!consumed && resultFragment.fragmentHasFocus()) {
                    consumed = resultFragment.onBackPressed();
                }
            }
            if (!consumed) {
                if (mViewModel.pendingSearch) {
                    mViewModel.pendingSearch = false;
                    if (keyboardFragment != null) {
                        keyboardFragment.onBackPressed();
                    }
                    else {
                        // Without a keyboard fragment, focus goes to the bottom layout.
                        mDataBinding.bottomLayout.requestFocus();
                    }
                }
                else if (mDataBinding.leftLayout.getVisibility() == View.VISIBLE) {
                    mViewModel.pageState.set(1);
                    if (keyboardFragment != null) {
                        keyboardFragment.onBackPressed();
                    }
                    else {
                        mDataBinding.bottomLayout.requestFocus();
                    }
                }
                else if (mViewModel.isListLayout()){
                    mViewModel.pageState.set(3);
                }
                else {
                    mViewModel.pageState.set(0);
                }
            }
        }
        else if (mScrollState == 3) {
            // The home fragment handles back only while it holds focus; otherwise, or when no home
            // fragment is registered as in the keyword and suggestion layouts, the page returns to
            // state 0 with focus on the bottom layout.
            SearchHomeFragment fragment = (SearchHomeFragment) fm.findFragmentByTag(HOME_TAG);
            boolean consumed = false;
            if (fragment != null) {
                if (fragment.fragmentHasFocus()) {
                    consumed = fragment.onBackPressed();
                }
            }
            if (!consumed) {
                mViewModel.pageState.set(0);
                mDataBinding.bottomLayout.requestFocus();
            }
        }
        else if (mScrollState == 1) {
            // In the keyword state back goes to the keyboard fragment, or focus goes to the bottom
            // layout when none is registered.
            if (keyboardFragment != null) {
                keyboardFragment.onBackPressed();
            }
            else {
                mDataBinding.bottomLayout.requestFocus();
            }
        }
        else {
            // From state 0 the exit is reported before the activity handles back itself.
            mViewModel.reportPageExit();
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the base handling of the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Handles only the result-change code, by traversing exposure; any other message code is
     * ignored.
     */
    private class SearchHandler extends Handler {

        private WeakReference<SearchActivity> activityRef;

        SearchHandler(SearchActivity activity, Looper lopper) {
            super(lopper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_RESULT_CHANGE:
                    DatongReportHelper.traverseExposure();
                    break;
            }
        }

    }
}
