/*
 * Hosts a TV search page inside a FrameLayout supplied through setContainer, which must be called
 * before the view is created because initView adds the inflated root to it. onCreateView gets the
 * child fragment manager, takes the activity-scoped LeftNavSearchViewModel, inflates the binding
 * and may start a search from the action values; 50 ms later a handler message adds the keyboard,
 * home, keyword and result child fragments and registers the focus listeners. Global focus changes
 * are mapped to a ScrollState stored in viewModel.focusState, and scrollStateListener reacts by
 * aligning the page through navController, moving focus and scheduling an exposure report.
 * onBackPressed steps back through the same states, and onDestroyView removes the child fragments
 * and unregisters every listener.
 */
package com.lanvenex.video.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.search.play.ShortVideoPlayHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.action.ActionProvider;
import app.action.FocusActionHelper;
import app.databinding.FocusLayoutBinding2;
import app.home.layout.LeftNavSearchPageLayoutCalibrator;
import app.search.LeftNavSearchViewModel;
import app.search4.GridPageFragment;
import app.search4.LeftNavSearchHomeFragment;
import app.search4.LeftNavSearchKeyboardFragment;
import app.search4.LeftNavSearchResultFragment;
import app.search5.BindingListener;
import app.search5.ExpandListener;
import app.search5.SearchReporter;
import app.search5.ViewExposeService;

import java.util.UUID;

public class LeftNavSearchFragment extends TvWidgetFragment implements BindingListener, ActionProvider {

    /**
     * Tags under which the child fragments are added, so later code finds them again with
     * findFragmentByTag instead of keeping references.
     */
    private static final String FT_TAG_KEYWORD = "FT_TAG_KEYWORD";//关键字版
    private static final String FT_TAG_KEYBOARD = "FT_TAG_KEYBOARD";//键盘
    private static final String FT_TAG_HOME = "FT_TAG_HOME";//首页
    private static final String FT_TAG_RESULT = "FT_TAG_RESULT";//结果页
    /**
     * Container left margins, converted from design pixels: 256 when layout2 or layout3 holds
     * focus, 220 when layout4 or layout1 does.
     */
    private static final int leftMarginNarrow = AutoDesignUtils.designpx2px(256f);
    private static final int leftMarginWide = AutoDesignUtils.designpx2px(220f);
    /**
     * MSG_FRAGMENT_CREATE is posted 50 ms after inflation to add the child fragments, and
     * MSG_REPORT_PAGE_IN is posted 1 s after each handled state change.
     */
    private static final int MSG_FRAGMENT_CREATE = 0x100001;
    private static final int MSG_REPORT_PAGE_IN = 0x100000;

    public FocusLayoutBinding2 binding;
    private View rootView;
    /**
     * The container's own layout params object, captured only when it is a MarginLayoutParams;
     * onGlobalFocusChanged edits its leftMargin in place and then reapplies it.
     */
    private ViewGroup.MarginLayoutParams lp;

    public View getRootView() {
        return rootView;
    }

    /**
     * Runs on the main looper, so fragment transactions and exposure traversal happen on the UI
     * thread.
     */
    private class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAGMENT_CREATE:
                    // mFragmentManager is nulled in releaseResources, so this guards a creation
                    // message that runs after teardown.
                    if (mFragmentManager != null) {
                        FragmentTransaction ft = mFragmentManager.beginTransaction();
                        layoutHomeTwoColumns(mFragmentManager, ft);
                    }
                    break;
                case MSG_REPORT_PAGE_IN:
                    DatongReportHelper.traverseExposure();
                    break;
            }

        }
    }

    //首页横版结构:键盘+首页+关键字页+结果页
    public void layoutHomeTwoColumns(FragmentManager fm, FragmentTransaction ft) {

        // All four container views must exist in the inflated layout; if any is missing the method
        // logs and returns, so no child fragment is added and neither listener below is
        // registered.
        if (rootView == null ||
                rootView.findViewById(R.id.keyboardContainer) == null ||
                rootView.findViewById(R.id.homeContainer) == null ||
                rootView.findViewById(R.id.keywordContainer) == null ||
                rootView.findViewById(R.id.resultContainer) == null) {
            TVCommonLog.i("LeftNavSearchFragment", "layoutHomeTwoColumns view inflate error!");
            return;
        }

        // The keyboard fragment is added to the same transaction first, so all four fragments are
        // committed together.
        showKeyboardFragment(ft);

        GridPageFragment keywordFragment = GridPageFragment.newInstance();
        LeftNavSearchResultFragment resultFragment = LeftNavSearchResultFragment.newInstance();
        LeftNavSearchHomeFragment homeFragment = LeftNavSearchHomeFragment.newInstance();

        ft.add(R.id.homeContainer, homeFragment, FT_TAG_HOME);
        ft.add(R.id.keywordContainer, keywordFragment, FT_TAG_KEYWORD);
        ft.add(R.id.resultContainer, resultFragment, FT_TAG_RESULT);
        // commit is asynchronous, so the child fragments may not be findable yet when the
        // listeners below first fire; every lookup later is null-checked.
        ft.commit();

        viewModel.setShowSuggest(false);
        // stateChangeListener is already registered by initView, so if this value was true the
        // change makes it call clearSearchResult.
        viewModel.showResultEmpty.set(false);

        // Focus tracking and state reactions only start here, after the delayed creation message;
        // onDestroyView and releaseResources remove these two listeners.
        binding.getRoot().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        viewModel.focusState.addOnPropertyChangedCallback(scrollStateListener);
    }

    private void showKeyboardFragment(FragmentTransaction ft) {
        // The keyboard receives the bundle built in newInstance, which carries the action values
        // under "extra_data".
        LeftNavSearchKeyboardFragment frag = LeftNavSearchKeyboardFragment.newInstance(arguments);

        frag.asyncInflate(getActivity());

        ft.add(R.id.keyboardContainer, frag, FT_TAG_KEYBOARD);
    }

    /**
     * Kept as a field so the same listener instance can be removed in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = this::onGlobalFocusChanged;

    // updates the left margin and focus state according to the area that holds the focus
    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Checks run in a fixed order: layout2 gives NONE, layout3 SUGGESTION, layout4 RESULT and
        // layout1 HOME. For example, focus entering layout4 sets the margin to the 220
        // design-pixel value and requests RESULT. If none of the four holds focus, the old focus
        // view is passed back to the focus root layout and the margin is left as it was.
        if (binding.layout2.hasFocus()) {
            lp.leftMargin = leftMarginNarrow;
            viewModel.keywordVisible.set(true);
            updateScrollState(ScrollState.NONE);
        } else if (binding.layout3.hasFocus()) {
            lp.leftMargin = leftMarginNarrow;
            updateScrollState(ScrollState.SUGGESTION);
        } else if (binding.layout4.hasFocus()) {
            lp.leftMargin = leftMarginWide;
            updateScrollState(ScrollState.RESULT);
        } else if (binding.layout1.hasFocus()) {
            lp.leftMargin = leftMarginWide;
            updateScrollState(ScrollState.HOME);
        } else {
            binding.focusRootLayout.setFocusView(oldFocus);
        }
        // Changing leftMargin in place does not trigger a layout, so the params are set again on
        // the container.
        container.setLayoutParams(lp);
    }

    public LeftNavSearchViewModel viewModel;
    public LeftNavSearchPageLayoutCalibrator navController;

    public FragmentManager mFragmentManager;
    public Handler handler;
    private FrameLayout container;
    /**
     * Handed to the view model in initView: onUpdate leads to refreshResult, and isReady reports
     * whether the result fragment consumed the back key.
     */
    private ExpandListener searchCallback = new ExpandListener() {

        @Override
        public void onUpdate() {
            refreshResult();
        }

        @Override
        public boolean isReady() {
            return canResultConsumeBack();
        }
    };

    /**
     * Holds the last focusState value that scrollStateListener handled; comparing it with the new
     * value decides the alignment and focus moves.
     */
    public int scrollState = ScrollState.NONE;
    private String keyword;
    private ActionValueMap actionValues;
    private Bundle arguments;


    /**
     * Makes submitInitialSearch start the search at most once per fragment instance, even if
     * onCreateView runs again.
     */
    private boolean pendingSearch = true;

    private boolean isHomeMode = false;

    /**
     * When titleState becomes 0 while the page is in RESULT and the result fragment exists, focus
     * is moved into layout4.
     */
    private final Observable.OnPropertyChangedCallback resultFocusListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if(mFragmentManager == null){
                TVCommonLog.i("LeftNavSearchFragment", "onPropertyChanged mFragmentManager is null");
                return ;
            }
            LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);

            // The cast holds because this listener is only registered on viewModel.titleState in
            // initView.
            ObservableInt titleState = (ObservableInt) observable;
            int state = titleState.get();
            if (frag != null &&
                    state == 0 &&
                    scrollState == ScrollState.RESULT) {
                binding.layout4.requestFocus();
            }
        }
    };
    /**
     * Clears the view model's search result whenever showResultEmpty turns false.
     */
    private final Observable.OnPropertyChangedCallback stateChangeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ObservableBoolean showResultEmpty = (ObservableBoolean) sender;
            if (!showResultEmpty.get()) {
                viewModel.clearSearchResult();
            }
        }
    };

    //state change
    private final Observable.OnPropertyChangedCallback scrollStateListener = new Observable.OnPropertyChangedCallback() {
        // Runs on every change of viewModel.focusState, including the ones this class sets through
        // updateScrollState and onBackPressed.
        @Override
        public void onPropertyChanged(Observable observable, int i) {

            if(viewModel ==null) {
                return ;
            }

            int newState = viewModel.focusState.get();
            // Setting the same state again has no effect, so repeated focus moves inside one area
            // do not realign the page.
            if (scrollState == newState) {
                return;
            }
            TVCommonLog.i("LeftNavSearchFragment", "mScrollStateChanged: " + scrollState + " >>> " + newState);

            // Any of these lookups can return null before the delayed transaction has attached the
            // fragments.
            GridPageFragment keywordFragment = (GridPageFragment) mFragmentManager.findFragmentByTag(FT_TAG_KEYWORD);
            LeftNavSearchKeyboardFragment keyboardFragment = (LeftNavSearchKeyboardFragment) mFragmentManager.findFragmentByTag(FT_TAG_KEYBOARD);
            LeftNavSearchHomeFragment homeFragment = (LeftNavSearchHomeFragment) mFragmentManager.findFragmentByTag(FT_TAG_HOME);
            boolean focusHomeRecycleView = false;

            if (newState == ScrollState.SUGGESTION) {
                //tip: 虽然显示了，但是焦点在按键
                navController.alignKeyword2(false);

                viewModel.hasResult.set(true);
                viewModel.hasHistory.set(true);
                // needRefresh is one-shot: it is cleared here, so the valid-check report and flag
                // resets happen only on the first SUGGESTION entry after it is raised.
                if (viewModel.needRefresh.get()) {
                    viewModel.needRefresh.set(false);
                    viewModel.hasSuggest.set(false);
                    SearchReporter.reportValidCheck(viewModel.getSearchType());
                    viewModel.hasMore.set(true);
                }
                if (keyboardFragment != null) {
                    keyboardFragment.resetFocus();
                }
            } else if (newState == ScrollState.RESULT) {
                if (keyboardFragment != null) {
                    keyboardFragment.resetFocus();
                }


                // Coming from the keyboard state, the result list itself takes focus. From any
                // other state, layout4 is focused only if it does not already hold focus, and
                // alignResult2 gets true only when arriving from HOME.
                if (scrollState == ScrollState.NONE) {
                    navController.alignResult2(true);
                    LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
                    if (frag != null) {
                        frag.binding.resultList.requestFocus();
                    }
                } else {
                    if (!binding.layout4.hasFocus()) {
                        LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
                        if (frag != null) {
                            binding.layout4.requestFocus();
                        }
                    }
                    if(scrollState ==ScrollState.HOME) {
                        navController.alignResult2(true);
                    }else {
                        navController.alignResult2(false);
                    }
                }
            } else if (newState == ScrollState.HOME) {
                // Entering HOME from RESULT also resets the search state. focusHomeRecycleView
                // stops the home list from being asked for focus twice in that case.
                if (scrollState == ScrollState.NONE) {
                    navController.alignHome2(false);
                } else if (scrollState == ScrollState.RESULT) {
                    navController.alignHome2(true);
                    if (homeFragment != null) {
                        homeFragment.getRecyclerView().requestFocus();
                        focusHomeRecycleView = true;
                    }
                    resetSearchState();
                } else {
                    navController.alignHome2(true);
                }

                if (keyboardFragment != null) {
                    keyboardFragment.resetFocus();
                }
                if (!focusHomeRecycleView && homeFragment != null) {
                    homeFragment.getRecyclerView().requestFocus();
                }
            } else if (newState == ScrollState.NONE) {
                // Returning to the keyboard state passes true to alignKeyboard2 only when leaving
                // RESULT, then moves focus to the keyboard's default key.
                if (scrollState == ScrollState.RESULT) {
                    navController.alignKeyboard2(true);
                } else {
                    navController.alignKeyboard2(false);
                }
                if (keyboardFragment != null) {
                    keyboardFragment.requestDefaultFocus();
                }
            }
            // scrollState is updated before the exposure report is scheduled. Each handled change
            // posts its own message and earlier ones are not removed, so quick changes can produce
            // several traversals.
            scrollState = newState;
            handler.sendEmptyMessageDelayed(MSG_REPORT_PAGE_IN, 1000L);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the child manager is needed by later lookups, and the view model must
        // exist before initView binds it and registers callbacks on it.
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentManager = getChildFragmentManager();
        initHomeFlag();
        this.initViewModel();
        this.initView();
        this.submitInitialSearch();
        View view = rootView;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    public void initHomeFlag(){
        // isHomeMode is set by comparing getHomeScrollState() with the RESULT value.
        isHomeMode = getHomeScrollState() == ScrollState.RESULT;
    }

    public void initView() {
        // Inflated with no parent and attached to the supplied container by hand, so setContainer
        // must already have been called.
        binding = DataBindingUtil.inflate(getLayoutInflater(), ResourceIds2.leftNavSearchLayout, null, false);
        rootView = binding.getRoot();
        this.container.addView(rootView);
        ViewGroup.LayoutParams lp2 = this.container.getLayoutParams();
        // Only margin-capable params get the initial narrow margin; lp stays unset otherwise.
        if (lp2 instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams) lp2;
            lp.leftMargin = leftMarginNarrow;
        }
        binding.setPresenter(this.viewModel);
        // Fixed widths for the layout3 and layout1 areas, given in design pixels and converted for
        // the screen.
        ViewUtils.setLayoutWidth(binding.layout3, AutoDesignUtils.designpx2px(378f));
        ViewUtils.setLayoutWidth(binding.layout1, AutoDesignUtils.designpx2px(1700f));
        navController = new LeftNavSearchPageLayoutCalibrator(binding.focusRootLayout);
        this.handler = new MainHandler(Looper.getMainLooper());
        // Any queued creation message is removed first, so only one delayed fragment creation is
        // pending at a time.
        this.handler.removeMessages(MSG_FRAGMENT_CREATE);
        this.handler.sendEmptyMessageDelayed(MSG_FRAGMENT_CREATE, 50L);

        // Registered before the delayed creation message runs, so state changes made while the
        // fragments are being added are already observed.
        this.viewModel.titleState.addOnPropertyChangedCallback(this.resultFocusListener);
        this.viewModel.showResultEmpty.addOnPropertyChangedCallback(this.stateChangeListener);
        this.viewModel.setResultListener(searchCallback);
        this.viewModel.setBindingRefresher(this);
    }

    private int getHomeScrollState() {
        return 1;
    }

    private int getResultScrollState() {
        return 3;
    }

    public LeftNavSearchViewModel createViewModel() {
        // Scoped to the activity, so any other fragment of that activity asking for this class
        // gets the same instance. The short-video play helper is attached only when the host is a
        // TVActivity.
        LeftNavSearchViewModel model = ViewModelProviders.of(getActivity()).get(LeftNavSearchViewModel.class);
        model.initViewModel(getResultScrollState());
        FragmentActivity activity = getActivity();
        if(activity instanceof TVActivity){
            ShortVideoPlayHelper helper = new ShortVideoPlayHelper((TVActivity) activity, model.getSubTabs());
            helper.observe2();
        }
        return model;
    }

    /**
     * Returns true only when the result fragment is resumed, has its binding and list, and the
     * list is not in the middle of a layout pass; without a fragment manager it returns false.
     */
    public boolean isResultReady(){
        if(mFragmentManager == null){
            return false;
        }
        LeftNavSearchResultFragment result = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
        boolean ready = false;
        if(result!=null && result.isResumed() &&result.binding!=null && result.binding.resultList!=null ){
            ready = !result.binding.resultList.isComputingLayout();
        }
        TVCommonLog.isDebug();
        return ready;
    }

    private void initViewModel() {
        this.viewModel = createViewModel();
        this.viewModel.setOwner(this);
        getTVLifecycle().addObserver(viewModel);
    }


    private void submitInitialSearch() {
        // runs the search passed in with the action values only once
        if (actionValues != null && viewModel != null && pendingSearch) {
            pendingSearch = false;
            // The keyword comes from the "search_keyword" action value, not from the keyword
            // field. The referrer is set even when it is empty, but a search starts only for a
            // non-empty keyword, with the three flags set first.
            String keyword = actionValues.getString("search_keyword");
            viewModel.setReferrer(keyword);
            if(!TextUtils.isEmpty(keyword)) {
                viewModel.hasResultShown =true;
                viewModel.resultCache = true;
                viewModel.isRefreshing =true;
                viewModel.startSearch(keyword, 4, UUID.randomUUID().toString());
            }
        }
    }

    /**
     * Keeps the keyword and action values in fields, and builds a bundle carrying the action
     * values under "extra_data" for the keyboard fragment.
     */
    public static LeftNavSearchFragment newInstance(String keyword, ActionValueMap actionValues) {
        LeftNavSearchFragment fragment = new LeftNavSearchFragment();
        fragment.keyword = keyword;
        fragment.actionValues = actionValues;

        fragment.arguments = new Bundle();
        fragment.arguments.putSerializable("extra_data", actionValues);
        return fragment;
    }

    /**
     * Must be called before onCreateView, because initView adds the root view to this container.
     * It also makes the container visible.
     */
    public void setContainer(FrameLayout container) {
        this.container = container;
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the result fragment's enterSearchFocus outcome only when that fragment's root holds
     * focus and focusState is 2 (RESULT); otherwise it returns false.
     */
    public boolean canResultConsumeBack(){
        if(mFragmentManager == null){
            return false;
        }
        LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
        if(frag != null){
            if(frag.binding.getRoot().hasFocus() && viewModel.focusState.get() ==2) {
                return frag.enterSearchFocus();
            }
        }
        return false;
    }

    /**
     * Makes the result fragment leave its search-focus mode when the view model reports an update.
     */
    public void refreshResult(){
        if(mFragmentManager == null){
            return;
        }
        LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
        if(frag != null){
            frag.exitSearchFocus();
        }
    }


    /**
     * Returns true when back was handled inside the page. From RESULT, the result fragment gets
     * the key first if it has focus; otherwise focus goes back to home or suggestion. From HOME or
     * SUGGESTION it returns to the keyboard. In NONE it reports the exit and returns false, so the
     * caller handles leaving.
     */
    public boolean onBackPressed() {
        if (mFragmentManager == null || viewModel == null) {
            return false;
        }
        FragmentManager fragmentManager = mFragmentManager;
        boolean handled = false;
        LeftNavSearchKeyboardFragment keyboard = (LeftNavSearchKeyboardFragment) fragmentManager.findFragmentByTag(FT_TAG_KEYBOARD);
        if (scrollState == ScrollState.RESULT) {
            LeftNavSearchResultFragment fragment = TvVideoUtils.castIfInstance(fragmentManager.findFragmentByTag(FT_TAG_RESULT), LeftNavSearchResultFragment.class);
            if (fragment != null && fragment.fragmentHasFocus()) {
                handled = fragment.onBackPressed();
            }
            if (!handled) {
                // When focusState.getLastValue() is HOME, back returns to the home area; any other
                // value returns to the suggestion area.
                if (viewModel.focusState.getLastValue() ==ScrollState.HOME) {
                    viewModel.focusState.set(ScrollState.HOME);
                    binding.layout1.requestFocus();
                } else {
                    viewModel.focusState.set(ScrollState.SUGGESTION);
                    binding.layout3.requestFocus();
                }
                handled = true;
            }
        } else if (scrollState == ScrollState.HOME) {
            LeftNavSearchHomeFragment fragment = TvVideoUtils.castIfInstance(fragmentManager.findFragmentByTag(FT_TAG_HOME), LeftNavSearchHomeFragment.class);
            if (fragment != null && fragment.fragmentHasFocus()) {
                handled = fragment.onBackPressed();
            }
            if (!handled) {
                viewModel.focusState.set(ScrollState.NONE);
                if (keyboard != null) {
                    keyboard.requestDefaultFocus();
                }
                handled = true;
            }
        } else if (scrollState == ScrollState.SUGGESTION) {
            viewModel.focusState.set(ScrollState.NONE);
            if (keyboard != null) {
                keyboard.requestDefaultFocus();
            }
            handled = true;
        } else {
            viewModel.reportExit();
            handled = false;
        }
        return handled;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            // Exposure tracking for the page's views is cleared and submitted again each time the
            // fragment resumes.
            ViewExposeService.getInstance().clearAndResubmit(binding.getRoot());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The global focus listener added in layoutHomeTwoColumns is removed before the child
        // fragments are torn down.
        binding.getRoot().getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);

        //意味着 创建view时 查找fm,销毁view时 释放fm
        releaseResources();
    }

    /**
     * The result fragment leaves search focus before it is removed. commitAllowingStateLoss lets
     * the removal go through even after instance state has been saved. Nulling mFragmentManager
     * afterwards makes every later callback that checks it return early; for example, the
     * resetSearchState call below finds isResultReady false and skips setting the loading flag.
     */
    private void releaseResources() {
        if (mFragmentManager != null) {
            LeftNavSearchResultFragment frag = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if(frag!=null) {
                frag.exitSearchFocus();
                ft.remove(frag);
            }
            removeFragmentByTag(ft,FT_TAG_HOME);
            removeFragmentByTag(ft,FT_TAG_KEYWORD);
            removeFragmentByTag(ft,FT_TAG_KEYBOARD);
            ft.commitAllowingStateLoss();
            mFragmentManager = null;
        }

        if (viewModel != null) {
            viewModel.keywordVisible.set(false);
            viewModel.keyboardReady.set(false);
            viewModel.showHistory.set(false);
            resetSearchState();
            viewModel.setResultListener(null);
            viewModel.setBindingRefresher(null);
            viewModel.titleState.removeOnPropertyChangedCallback(this.resultFocusListener);
            viewModel.showResultEmpty.removeOnPropertyChangedCallback(stateChangeListener);
            viewModel.focusState.removeOnPropertyChangedCallback(scrollStateListener);
        }
        if(handler!=null) {
            // Drops any pending fragment-creation and page-exposure messages, so neither runs
            // after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        if(container!=null&&rootView!=null){
            // Detaches the root view that initView added to the container.
            container.removeView(rootView);
        }



    }

    /**
     * Uses mFragmentManager directly; it is only called from releaseResources inside its null
     * check.
     */
    private void removeFragmentByTag(FragmentTransaction ft, String tag) {
        Fragment frag = mFragmentManager.findFragmentByTag(tag);
        if (frag != null) {
            ft.remove(frag);
        }
    }

    /**
     * While the view model is loading, focus moves are logged and ignored, so focusState keeps its
     * current value.
     */
    private void updateScrollState(int newState) {
        if (this.viewModel.isLoading()) {
            TVCommonLog.i("LeftNavSearchFragment", "updateScrollStateOneFocusChanged: inStateTransition: skip state: " + newState);
            return;
        }

        viewModel.focusState.set(newState);
    }

    /**
     * titleState becomes -1, which notifies resultFocusListener but never moves focus because it
     * only acts on 0. If showResultEmpty was true, setting it false makes stateChangeListener
     * clear the result. executePendingBindings then applies these changes to the views immediately
     * instead of on the next frame.
     */
    public void resetSearchState() {
        if(isResultReady()){
            viewModel.setSearchLoading(true);
        }
        viewModel.reportHelper.resetLimits();
        viewModel.titleState.set(-1);
        viewModel.showResultEmpty.set(false);
        viewModel.showNoResult.set(false);

        binding.executePendingBindings();
    }


    /**
     * Moves focus to the keyboard's default key, or logs when the keyboard fragment has not been
     * added.
     */
    private void focusKeyboard() {
        LeftNavSearchKeyboardFragment keyboard = (LeftNavSearchKeyboardFragment) mFragmentManager.findFragmentByTag(FT_TAG_KEYBOARD);
        if (keyboard != null) {
            keyboard.requestDefaultFocus();
        } else {
            TVCommonLog.i("LeftNavSearchFragment", "focusOnView keyboard not exist!");
        }
    }

    /**
     * In RESULT, focus returns to layout4 if the result fragment exists; in every other case it
     * goes to the keyboard.
     */
    public void restoreFocus() {
        if (scrollState == ScrollState.RESULT) {
            LeftNavSearchResultFragment fragment = (LeftNavSearchResultFragment) mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
            if (fragment != null) {
                binding.layout4.requestFocus();
            } else {
                focusKeyboard();
            }
        } else {
            focusKeyboard();
        }
    }



    public View getContainer() {
        return container;
    }

    /**
     * Called through the view model, which receives this fragment through setBindingRefresher in
     * initView, to flush pending binding changes at once.
     */
    @Override
    public void notifyBinding() {
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    /**
     * Delegates to whichever of the home area (layout1) or result area (layout4) holds focus, if
     * its fragment is an ActionProvider. Otherwise, or when the view or fragment manager is gone,
     * it returns the default action or null.
     */
    @Override
    public Action getAction() {
        if(binding == null || mFragmentManager == null) {
            return null;
        }
        if (binding.layout1.hasFocus()) {
            Fragment fragment = mFragmentManager.findFragmentByTag(FT_TAG_HOME);
            return (fragment instanceof ActionProvider) ? ((ActionProvider) fragment).getAction() : FocusActionHelper.createDefaultAction();
        } else if (binding.layout4.hasFocus()) {
            Fragment fragment = mFragmentManager.findFragmentByTag(FT_TAG_RESULT);
            return (fragment instanceof ActionProvider) ? ((ActionProvider) fragment).getAction() : FocusActionHelper.createDefaultAction();
        }
        return FocusActionHelper.createDefaultAction();
    }

    @Override
    public boolean isActionAvailable() {
        // Matches getAction, which only delegates when layout1 or layout4 holds focus.
        return binding.layout1.hasFocus() || binding.layout4.hasFocus();
    }


    /**
     * Values stored in viewModel.focusState and mirrored in scrollState; canResultConsumeBack
     * compares against the literal 2, which equals RESULT.
     */
    private static class ScrollState {
        public final static int NONE = 0;//聚焦按键
        public final static int SUGGESTION = 1;//聚焦瀑布
        public final static int RESULT = 2;//聚焦结果
        public final static int HOME = 3;//聚焦首页
    }
}
