/*
 * Keeps a stack of full-screen page fragments inside one player activity and shows only the top
 * one. Pages come from the launching intent or startPage. PageFragmentFactory resolves each page
 * to a fragment class, and the page is then either reused from preloadedFragments or built and
 * added to the container. currentFragment receives most forwarded activity calls, while
 * localPageList keeps the stack order and is updated by mInnerIxvaRenCallback as pages attach and
 * detach. removeFragmentPage either finishes the activity or reveals the page below, and while
 * paused or stopped it defers that reveal until onResume. Page lifecycle events are relayed to
 * registered IxvaRen callbacks.
 */
package com.lanvenex.video.activity.onepage.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import app.ui.UiScheduler;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.WeakHashSet;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.solrania.PlayerDialogManagerFragment;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.framemgr.IxvaRenEvent;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.scene.OnePageConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import page.IxvaRenDispatcher;

import app.page.factory.PageFragmentFactory;

import pageinfo.PageInfoProvider;

import app.ixvaren.IxvaRenCallback;
import app.ixvaren.PageManager2;

import app.player2.DetailPageEvents;

import playmodel.MultiPlayModel;

import collection.ParamMap;

public class OnePageActivity extends BasePlayerActivity<MultiPlayModel> implements PageManager2 {
    private static final String TAG = "OnePageActivity";
    /**
     * Receivers for the events that mInnerIxvaRenCallback turns into IxvaRenEvent notifications;
     * filled through registerIxvaRenCallbacks and emptied in onDestroy.
     */
    private final WeakHashSet ixvaRenCallbacks = new WeakHashSet();
    /**
     * The page that forwarded activity calls go to. It is set in onCreate and switched by
     * addPageFragment, reusePageFragment, popBackStackToPage and removeFragmentPage. Many
     * overrides below read it without a null check, so they depend on onCreate having set it.
     */
    protected BaseOnePageFragment currentFragment = null;
    protected FragmentManager fragmentManager = null;
    protected ViewGroup onePageRootView = null;
    protected TvFocusLayout focusLayout = null;
    /**
     * True from an add commit until that fragment's onAttached arrives. While it is set, the next
     * addPageFragment flushes pending transactions first, so the earlier add is applied before the
     * new one.
     */
    public boolean mPendingForAddFragment = false;
    /**
     * Set when the page below had to be revealed while the activity was paused or stopped;
     * showPendingPage clears it on resume.
     */
    private boolean pendingShowPage = false;
    /**
     * Page stack in order, with the bottom page at index 0 and the top page last. Being
     * copy-on-write, loops over it read a snapshot even if attach or detach callbacks change it
     * during the loop.
     */
    protected final CopyOnWriteArrayList<BaseOnePageFragment> localPageList = new CopyOnWriteArrayList<>();
    /**
     * Hidden page fragments kept for reuse, keyed by fragment class simple name, so it holds at
     * most one per class. preloadPage and the recycling branch of removeFragmentPage fill it, and
     * startPageInternal takes entries out.
     */
    private final HashMap<String, BaseOnePageFragment> preloadedFragments = new HashMap<>();
    /**
     * Set to true by the attach and detach callbacks and reset to false on every getLocalPageList
     * call.
     */
    public final AtomicBoolean mSizeChanged = new AtomicBoolean(false);
    /**
     * Stores the activity's latest lifecycle event in lifecycleEvent; added in onCreate and
     * removed in onDestroy.
     */
    private LifecycleEventObserver lifecycleObserver = (owner, event) -> OnePageActivity.this.onLifecycleEvent(owner, event);
    /**
     * Holds ON_ANY until the first event arrives; only isInBackground reads it.
     */
    private Lifecycle.Event lifecycleEvent = Lifecycle.Event.ON_ANY;

    // Re-enables asynchronous UI once the delayed message posted by openAsyncUi arrives
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the message code that openAsyncUi posts is acted on. Returning false lets the
            // Handler also run its own handleMessage, which does nothing for a plain Handler.
            if (msg.what == 32) {
                UiScheduler.setAsyncEnabled(true);
            }
            return false;
        }
    });

    @Override
    protected final boolean needRemoveHalfRootView() {
        return false;
    }

    /**
     * Called from onResume. It does nothing unless a reveal was deferred. While the manager's
     * state is saved it also returns early and leaves the flag set, so a later resume can retry.
     */
    private void showPendingPage() {
        if (!this.pendingShowPage || this.fragmentManager.isStateSaved()) {
            return;
        }
        this.pendingShowPage = false;
        // Undoes the overlay that removeFragmentPage showed when it deferred the reveal.
        removeOverlay();
        try {
            // Flushes the commit that hid or removed the old top page, so the hidden check below
            // sees the current state. A failure is only logged.
            this.fragmentManager.executePendingTransactions();
        } catch (IllegalStateException exception) {
            TVCommonLog.i(TAG, "showFragment error:" + exception);
        }
        TVCommonLog.i(TAG, "showFragment fragment = " + this.currentFragment);
        // The page is shown again only if it is still attached, still hidden and not marked
        // finishing. It is raised back to RESUMED because hiding capped it at STARTED.
        if (this.currentFragment.isAdded() && this.currentFragment.isHidden() && !checkIsFinishing(this.currentFragment)) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.show(this.currentFragment);
            transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.RESUMED);
            commitTransaction(transaction);
        }
    }

    private void clearLocalPageList() {
        this.localPageList.clear();
    }

    /**
     * Returns the entry just below the top, or null when fewer than two pages are listed; with [A,
     * B, C] it returns B.
     */
    private BaseOnePageFragment getPreviousPage() {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        if (fragmentList.isEmpty()) {
            return null;
        }
        if (fragmentList.size() > 1) {
            return fragmentList.get(fragmentList.size() - 2);
        }
        return null;
    }

    /**
     * Reports background only when checkPause is true and the last activity event was ON_PAUSE or
     * ON_STOP. With checkPause false it always reports foreground, so removeFragmentPage reveals
     * the page below at once.
     */
    private boolean isInBackground(boolean checkPause) {
        if (checkPause && (this.lifecycleEvent == Lifecycle.Event.ON_PAUSE || this.lifecycleEvent == Lifecycle.Event.ON_STOP)) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a leaving top page is removed or kept hidden for reuse. With reuse disabled
     * it is always removed. With reuse enabled, it is kept only when it reports isSkipAnimation
     * and no page of the same class name is already stored, so a stored entry is never
     * overwritten.
     */
    private boolean canDestroyFragment(BaseOnePageFragment pageFragment, String className) {
        if (!OnePageConfig.isSupportReuseDetailPage()) {
            return true;
        }
        if (!pageFragment.isSkipAnimation() || this.preloadedFragments.containsKey(className)) {
            return true;
        }
        return false;
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        this.lifecycleEvent = event;
    }

    /**
     * Looks the dialog-manager fragment up by its tag in the activity-level manager and asks
     * whether it has a visible event; onBackPressed then swallows the key.
     */
    private boolean isSolraNiaShowing() {
        Fragment fragment = getActivitySupportFragmentManager().findFragmentByTag(PlayerDialogManagerFragment.getFragmentTag());
        if (fragment instanceof PlayerDialogManagerFragment) {
            return ((PlayerDialogManagerFragment) fragment).hasVisibleEvent();
        }
        return false;
    }

    /**
     * Runs only when onCreate received saved state. Each added page fragment that lacks
     * mInnerIxvaRenCallback as a listener is marked finishing and removed in one transaction.
     * Because this runs before startPageInternal registers the listener on the new page, every
     * page already in the manager at that point matches.
     */
    private void removeAutoRecoveredFragments() {
        TVCommonLog.i(TAG, "removeAutoRecoveredFragments");
        List<Fragment> fragmentList = this.fragmentManager.getFragments();
        if (fragmentList.isEmpty()) {
            TVCommonLog.i(TAG, "removeAutoRecoveredFragments, empty");
            return;
        }
        boolean commit = false;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentList) {
            if ((fragment instanceof BaseOnePageFragment) && fragment.isAdded()) {
                BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
                if (!pageFragment.hasPageListener(this.mInnerIxvaRenCallback)) {
                    pageFragment.markFinishing();
                    transaction.remove(fragment);
                    commit = true;
                    TVCommonLog.i(TAG, "removeAutoRecoveredFragments, remove:" + fragment);
                }
            }
        }
        if (commit) {
            // A plain commit is used here because during onCreate the manager's state is not
            // saved.
            transaction.commit();
        }
    }

    /**
     * Brings a stored fragment back as the new top page. The old current page is hidden and capped
     * at STARTED, the new arguments go in through restoreState, and the page is resumed. The page
     * is added to localPageList here because it is already attached, so no onAttached call will
     * add it.
     */
    private void reusePageFragment(BaseOnePageFragment pageFragment, Bundle bundle) {
        TVCommonLog.i(TAG, "reusePageFragment, fragment is " + pageFragment);
        pageFragment.addPageListener(this.mInnerIxvaRenCallback);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (this.currentFragment != null && pageFragment != this.currentFragment && this.currentFragment.isAdded()) {
            transaction.hide(this.currentFragment);
            transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.STARTED);
        }
        pageFragment.setReuseState(BaseOnePageFragment.ReuseState.REUSE_PROCESSING);
        this.currentFragment = pageFragment;
        // Async UI is turned off for detail cover pages while they take new arguments; openAsyncUi
        // turns it back on 5000 ms after the page resumes.
        closeAsyncUi(pageFragment);
        pageFragment.restoreState(bundle);
        // A page recycled by removeFragmentPage was hidden and must be shown. A page from
        // preloadPage was added but never hidden, so it needs no show.
        if (pageFragment.isHidden()) {
            transaction.show(this.currentFragment);
            TVCommonLog.i(TAG, "reusePageFragment original fragment is Hidden");
        } else {
            TVCommonLog.i(TAG, "reusePageFragment original fragment is show, use preloaded fragment");
        }
        transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.RESUMED);
        commitTransaction(transaction);
        addToLocalPageList(pageFragment);
    }

    /**
     * Resolves the page class from actionId and the arguments. When no fragment is passed and
     * reuse is enabled, the stored fragment of that class is taken out of preloadedFragments. If
     * it reports isReusable, it is reused and the method returns; otherwise it stays out of the
     * map and a new instance is built. A missing fragment throws when debug logging is off and is
     * only logged when it is on.
     */
    private void startPageInternal(int actionId, Bundle bundle, BaseOnePageFragment fragment) {
        TVCommonLog.i(TAG, "startPage actionId = " + actionId + ",fragment = " + fragment);
        Class<?> fragmentClass = PageFragmentFactory.resolveFragmentClass(actionId, bundle);
        if (fragment == null && fragmentClass != null && OnePageConfig.isSupportReuseDetailPage()) {
            fragment = this.preloadedFragments.remove(fragmentClass.getSimpleName());
            if (fragment != null && fragment.isReusable()) {
                DetailPageEvents.reportOnePageStart(fragment);
                reusePageFragment(fragment, bundle);
                return;
            }
        }
        if (fragment == null && fragmentClass != null) {
            fragment = PageFragmentFactory.newFragmentInstance(actionId, fragmentClass, bundle);
        }
        if (fragment == null) {
            if (!TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("startPage, fragment is NULL!!");
            }
            TVCommonLog.i(TAG, "startPage, fragment is NULL!!");
            return;
        }
        // The host views, status bar, player layer and scene listener are handed over before
        // addPageFragment commits the fragment.
        fragment.setHostComponents(this, this.mTvStatusBar, getPlayerLayer());
        fragment.setFocusLayouts(this.onePageRootView, this.focusLayout);
        fragment.setSceneListener(this);
        DetailPageEvents.reportOnePageStart(fragment);
        // This subclass hook runs only for newly added pages, never on the reuse path, which has
        // already returned.
        onPageStarted(actionId);
        addPageFragment(fragment);
    }

    @Override
    protected boolean isBackPressBlocked() {
        return this.currentFragment.shouldKeepPlayer();
    }

    /**
     * Adds a page on top of the stack. It returns silently once the manager has saved state. A
     * finishing activity throws only in debug builds; otherwise the add goes ahead after a log.
     * The old current page is hidden and capped at STARTED so that only the new page reaches
     * RESUMED, and the new page is tagged with its page id.
     */
    protected void addPageFragment(PageInfoProvider fragment) {
        if (!(fragment instanceof BaseOnePageFragment)) {
            throw new IllegalArgumentException("type miss match BaseOnePageFragment :" + fragment);
        }
        if (isFinishing()) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalStateException("addFragmentPage error, activity is finishing!!");
            }
            TVCommonLog.i(TAG, "addFragmentPage error, activity is finishing!!");
        }
        if (this.fragmentManager.isStateSaved()) {
            return;
        }
        FrameManager.getInstance().beginWaitPageCreated();
        // If an earlier add has not attached yet, it is forced through now. Both exception types
        // are logged and ignored, so the new add still proceeds.
        if (this.mPendingForAddFragment) {
            try {
                TVCommonLog.i(TAG, "addFragmentPage executePendingTransactions!!");
                this.fragmentManager.executePendingTransactions();
            } catch (IllegalStateException exception) {
                TVCommonLog.i(TAG, "addFragmentPage executePendingTransactions e:" + exception);
            } catch (IllegalArgumentException exception2) {
                TVCommonLog.i(TAG, "addFragmentPage executePendingTransactions e:" + exception2);
            }
        }
        BaseOnePageFragment oldFragment = (BaseOnePageFragment) fragment;
        oldFragment.addPageListener(this.mInnerIxvaRenCallback);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (this.currentFragment != null && oldFragment != this.currentFragment && this.currentFragment.isAdded() && !checkIsFinishing(this.currentFragment)) {
            transaction.hide(this.currentFragment);
            transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.STARTED);
        }
        transaction.add(R.id.onePageContainer, oldFragment, oldFragment.getPageId());
        oldFragment.markAdding();
        transaction.show(oldFragment);
        commitTransaction(transaction);
        this.mPendingForAddFragment = true;
        // currentFragment switches at once even though the commit may still be pending;
        // localPageList gains the page only later, in onAttached.
        this.currentFragment = oldFragment;
    }

    /**
     * Returns the live list, not a copy, and resets mSizeChanged on every call.
     */
    protected CopyOnWriteArrayList<BaseOnePageFragment> getLocalPageList() {
        if (this.mSizeChanged.get()) {
            this.mSizeChanged.set(false);
        }
        return this.localPageList;
    }

    /**
     * Returns the first page pushed (index 0), or null when the stack is empty.
     */
    protected BaseOnePageFragment getBottomPage() {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        if (fragmentList.isEmpty()) {
            return null;
        }
        return fragmentList.get(0);
    }

    /**
     * Returns the most recently pushed page, or null when the stack is empty.
     */
    protected BaseOnePageFragment getTopPage() {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        if (fragmentList.isEmpty()) {
            return null;
        }
        return fragmentList.get(fragmentList.size() - 1);
    }

    @Override
    public void addBackground() {
        this.currentFragment.addBackground();
    }

    @Override
    public boolean isScrolling() {
        return this.currentFragment.isScrolling();
    }

    @Override
    public boolean isSupportZDialog() {
        return this.currentFragment.isPlayerLayerVisible();
    }

    /**
     * Skips the push only when the page is already the top entry, so a repeated attach or reuse of
     * the top page adds no duplicate. A page deeper in the list would still be appended again.
     */
    public void addToLocalPageList(BaseOnePageFragment page) {
        if (!this.localPageList.isEmpty() && this.localPageList.get(this.localPageList.size() - 1) == page) {
            return;
        }
        this.localPageList.add(page);
    }

    /**
     * Builds a page ahead of time and adds it capped at STARTED, so it is created but never
     * resumed, then stores it by class simple name. It does nothing when the activity is
     * finishing, state is saved, the class cannot be resolved, one of that class is already
     * stored, or a page of exactly that class is on the stack. The class is resolved without
     * arguments.
     */
    protected void preloadPage(int actionId, Bundle actionExtra) {
        if (isFinishing()) {
            TVCommonLog.i(TAG, "addFragmentPage error, activity is finishing!!");
            return;
        }
        if (this.fragmentManager.isStateSaved()) {
            return;
        }
        Class<?> fragmentClass = PageFragmentFactory.resolveFragmentClass(actionId, null);
        if (fragmentClass == null) {
            return;
        }
        if (this.preloadedFragments.get(fragmentClass.getSimpleName()) != null) {
            return;
        }
        if (findPageByClass(fragmentClass) != null) {
            return;
        }
        if (actionExtra == null) {
            // Placeholder arguments so the page can be built ahead of a real jump
            actionExtra = new Bundle();
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("channel_id", "chosen");
            actionValueMap.put("cover_id", "mzc00200iyue5he");
            actionValueMap.put("isrec", "1");
            actionValueMap.put("islock", "1");
            actionValueMap.put("follow_video_scene_args", "1224--33871");
            actionExtra.putInt("action_id", 1);
            actionExtra.putSerializable("actionArgs", actionValueMap);
            actionExtra.putString("from_package_name", getPackageName());
            actionExtra.putSerializable("extra_data", actionValueMap);
        }
        BaseOnePageFragment pageFragment = PageFragmentFactory.newFragmentInstance(actionId, fragmentClass, actionExtra);
        if (pageFragment == null) {
            if (!TVCommonLog.isDebug()) {
                // Same rule as startPageInternal: a missing fragment throws when debug logging is
                // off and is only logged when it is on.
                throw new IllegalArgumentException("preloadFragment, fragment is NULL!!");
            }
            TVCommonLog.i(TAG, "preloadFragment, fragment is NULL!!");
            return;
        }
        pageFragment.setFocusLayouts(this.onePageRootView, this.focusLayout);
        // PRELOADING marks the page for BaseOnePageFragment's reuse logic. The listener is added
        // so the page's events reach this activity like those of any other page.
        pageFragment.setReuseState(BaseOnePageFragment.ReuseState.PRELOADING);
        pageFragment.addPageListener(this.mInnerIxvaRenCallback);
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.onePageContainer, pageFragment, pageFragment.getPageId());
        transaction.setMaxLifecycle(pageFragment, Lifecycle.State.STARTED);
        pageFragment.markAdding();
        transaction.commit();
        this.preloadedFragments.put(pageFragment.getClass().getSimpleName(), pageFragment);
    }

    /**
     * Consults the page's finishing mark only when the config enables the check; otherwise every
     * page counts as not finishing.
     */
    public boolean checkIsFinishing(BaseOnePageFragment fragment) {
        if (OnePageConfig.isNeedCheckFinishing()) {
            return fragment.isFinishing();
        }
        return false;
    }

    public void closeAsyncUi(Fragment pageFragment) {
        if (pageFragment instanceof OneDetailCoverPageFragment) {
            UiScheduler.setAsyncEnabled(false);
        }
    }

    /**
     * With the sync-commit option on, a normal commit is tried first. If it throws
     * IllegalStateException, for example after state was saved, it falls back to
     * commitAllowingStateLoss. With the option off, it always commits allowing state loss.
     */
    public void commitTransaction(FragmentTransaction fragmentTransaction) {
        if (OnePageConfig.isUseSyncCommit()) {
            try {
                fragmentTransaction.commit();
                return;
            } catch (IllegalStateException e) {
                TVCommonLog.i(TAG, "commitTransaction error:" + e);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * The event collector is told about the touch before dispatch and again after it with the
     * result. The current page gets first refusal, and the normal activity dispatch runs only if
     * the page is not attached or does not consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean ret = false;
        if (this.currentFragment.isAdded() && this.currentFragment.dispatchTouchEvent(ev)) {
            ret = true;
        }
        if (!ret) {
            ret = super.dispatchTouchEvent(ev);
        }
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false);
        return ret;
    }

    /**
     * Climbs from the view through its parents until the next parent is onePageRootView. That
     * leaves view as a direct child of the container, which is a page's root view. The climb ends
     * with null for a null view or one outside the container, including the container itself. For
     * example, a button inside page B climbs to B's root, which equals B.getView().
     */
    public BaseOnePageFragment findFragmentByView(View view) {
        while (true) {
            ViewParent parent = null;
            if (view != null) {
                parent = view.getParent();
            }
            if (parent instanceof View) {
                if (parent != this.onePageRootView) {
                    view = (View) parent;
                } else {
                    break;
                }
            } else {
                view = null;
                break;
            }
        }
        if (view == null) {
            return null;
        }
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        for (BaseOnePageFragment fragment : fragmentList) {
            if (fragment.getView() == view) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Searches only inside the current page's view; returns null when no page is attached or its
     * view is not created yet.
     */
    public View findHalfContainerView(int id) {
        BaseOnePageFragment baseOnePageFragment = this.currentFragment;
        if (baseOnePageFragment == null || !baseOnePageFragment.isAdded()) {
            return null;
        }
        if (this.currentFragment.getView() != null) {
            return this.currentFragment.getView().findViewById(id);
        }
        return null;
    }

    /**
     * Returns the page directly above the given one, or null when the given page is not listed or
     * is the top page.
     */
    public BaseOnePageFragment findNextPage(BaseOnePageFragment pageFragment) {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        int index = fragmentList.indexOf(pageFragment);
        if (index != -1 && index + 1 < fragmentList.size()) {
            return fragmentList.get(index + 1);
        }
        return null;
    }

    /**
     * Scans from the bottom and returns the first page with that action id, or null.
     */
    public BaseOnePageFragment findPageByActionId(int actionId) {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        for (BaseOnePageFragment fragment : fragmentList) {
            if (fragment.getActionId() == actionId) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns the lowest such page.
     */
    public BaseOnePageFragment findPageByClass(Class<?> fragmentClass) {
        CopyOnWriteArrayList<BaseOnePageFragment> fragmentList = getLocalPageList();
        for (BaseOnePageFragment fragment : fragmentList) {
            if (fragment.getClass() == fragmentClass) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The current page is popped through FrameManager's back handling, and any other page is
     * removed through FrameManager; both calls pass the page id. A null page is ignored.
     */
    public final void finishFragment(BaseOnePageFragment pageFragment) {
        if (pageFragment == null) {
            return;
        }
        if (pageFragment == this.currentFragment) {
            FrameManager.getInstance().popBackFragment(this, pageFragment, pageFragment.getPageId());
        } else {
            FrameManager.getInstance().removeFragment(this, pageFragment, pageFragment.getPageId());
        }
    }

    /**
     * Falls back to the top of localPageList when there is no current page; does nothing when both
     * are missing.
     */
    public final void finishTopPage() {
        BaseOnePageFragment top = this.currentFragment;
        if (top == null) {
            top = getTopPage();
        }
        if (top != null) {
            FrameManager.getInstance().popBackFragment(this, top, top.getPageId());
        }
    }

    @Override
    public int getActionId() {
        return this.currentFragment.getActionId();
    }

    /**
     * Returns the activity-level manager captured in onCreate. It is needed because
     * getSupportFragmentManager is overridden to return the current page's child manager.
     */
    public FragmentManager getActivitySupportFragmentManager() {
        return this.fragmentManager;
    }

    @Override
    public String getCurrentPageName() {
        BaseOnePageFragment baseOnePageFragment = this.currentFragment;
        if (baseOnePageFragment != null) {
            return baseOnePageFragment.getClass().getSimpleName();
        }
        return super.getCurrentPageName();
    }

    @Override
    public String getDTReportPageId() {
        // Returns an empty string when there is no current page.
        PageInfoProvider pageInfo = this.currentFragment;
        if (pageInfo == null) {
            return "";
        }
        return pageInfo.getReportName();
    }

    @Override
    protected String getExtras() {
        return this.currentFragment.getExtras();
    }

    @Override
    public Action getFocusAction() {
        return this.currentFragment.getChildAction();
    }

    public ViewGroup getOnePageRootView() {
        return this.onePageRootView;
    }

    @Override
    public String getPageExtra() {
        return this.currentFragment.getSourceName();
    }

    @Override
    public String getPageSourceForAd() {
        return this.currentFragment.getPageTypeCode();
    }

    @Override
    protected String getPathName() {
        return this.currentFragment.getPageType();
    }

    @Override
    public PlayerLifecycleOwner getPlayerLifecycleOwner() {
        // Lets the current page provide the player lifecycle owner, with the activity itself as
        // the fallback.
        BaseOnePageFragment pageFragment = getCurrentPageFragment();
        if (pageFragment != null) {
            return pageFragment.getPlayerLifecycleOwner();
        }
        return this;
    }

    /**
     * Redirects to the current page's child manager, so code that asks the activity for its
     * manager works inside the page. Until a page is attached, it logs an error and returns the
     * activity's own manager. onCreate relies on this to capture the activity-level manager in
     * fragmentManager.
     */
    @Override
    public final FragmentManager getSupportFragmentManager() {
        BaseOnePageFragment baseOnePageFragment = this.currentFragment;
        if (baseOnePageFragment == null || !baseOnePageFragment.isAdded()) {
            TVCommonLog.e(TAG, "getSupportFragmentManager mCurrentPageFragment is null or StateIllegal!");
            return super.getSupportFragmentManager();
        }
        return this.currentFragment.getChildFragmentManager();
    }

    /**
     * View models are scoped to the current page once it is attached, and to the activity before
     * that.
     */
    @Override
    public ViewModelStore getViewModelStore() {
        BaseOnePageFragment baseOnePageFragment = this.currentFragment;
        if (baseOnePageFragment != null && baseOnePageFragment.isAdded()) {
            return this.currentFragment.getViewModelStore();
        }
        return super.getViewModelStore();
    }

    /**
     * Does nothing when the dialog-manager fragment is absent.
     */
    public void hideHalfPlayerFragmentsBeforeJump() {
        Fragment fragment = getActivitySupportFragmentManager().findFragmentByTag(PlayerDialogManagerFragment.getFragmentTag());
        if (!(fragment instanceof PlayerDialogManagerFragment)) {
            return;
        }
        ((PlayerDialogManagerFragment) fragment).hideAllFragments(false, true);
    }

    public boolean isInitGlideDelay() {
        return AppInitHelper.getInstance().openTaskOpt();
    }

    @Override
    public boolean isOpenDefaultReport() {
        return this.currentFragment.isReportEnabled();
    }

    /**
     * True when reuse is enabled and a fragment of the resolved class is stored. It does not check
     * isReusable, so startPageInternal may still build a new page.
     */
    public boolean isWillReusePageFragment(int actionId, Bundle actionExtra) {
        if (!OnePageConfig.isSupportReuseDetailPage()) {
            return false;
        }
        Class<?> fragmentClass = PageFragmentFactory.resolveFragmentClass(actionId, actionExtra);
        if (fragmentClass == null || this.preloadedFragments.get(fragmentClass.getSimpleName()) == null) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches with the flag fixed to true; the overload below lets the caller choose it.
     */
    public void notifyIxvaRenChanged(IxvaRenEvent event, BaseOnePageFragment pageFragment, String pageId) {
        IxvaRenDispatcher.dispatchWithFlag(this.ixvaRenCallbacks, this, pageFragment, pageId, event, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The current page handles the result before the base activity does.
        this.currentFragment.dispatchActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is offered in turn to the player layer, a visible dialog event, the current page's own
     * onBackPressed, and FrameManager popping the current page. Only if none of them consumes it
     * does the default activity back run. The player layer is skipped when the current player type
     * is full-screen only.
     */
    @Override
    public void onBackPressed() {
        PlayerLayer playerLayer = getPlayerLayer();
        boolean z = true;
        if (playerLayer != null) {
            PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
            if (!(currentPlayerType != null && currentPlayerType.isOnlyFullScreen()) && playerLayer.handleBackPressed2()) {
                return;
            }
        }
        if (isSolraNiaShowing()) {
            return;
        }
        // z stays true only if the attached page consumed back itself.
        if (!this.currentFragment.isAdded() || !this.currentFragment.onBackPressed()) {
            z = false;
        }
        if (z) {
            return;
        }
        FrameManager manager = FrameManager.getInstance();
        BaseOnePageFragment baseOnePageFragment = this.currentFragment;
        if (manager.popBackFragment(this, baseOnePageFragment, baseOnePageFragment.getPageId())) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * currentFragment is created from the intent before super.onCreate. Because it is not attached
     * yet, the getSupportFragmentManager call after super.onCreate yields the activity-level
     * manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; pages are rebuilt from the intent
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        setContentLayout(ResourceIds2.activityOnePage);
        this.onePageRootView = (ViewGroup) findViewById(R.id.onePageContainer);
        this.focusLayout = (TvFocusLayout) findViewById(R.id.onePageFocusLayout);
        setClipChildren(false);
        int actionId = TvVideoUtils.getActionIdExtra(getIntent());
        // actionId 0 throws only in debug builds; otherwise 0 goes on to the factory.
        if (actionId == 0 && TVCommonLog.isDebug()) {
            throw new IllegalArgumentException("actionId can't be NULL!");
        }
        this.currentFragment = PageFragmentFactory.createFragment(actionId, getIntent().getExtras());
        super.onCreate(savedInstanceState);
        this.fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Runs only on recreation, before the new page is added, so it removes nothing that
            // this instance adds.
            removeAutoRecoveredFragments();
        }
        getLifecycle().addObserver(this.lifecycleObserver);
        FrameManager.getInstance().onOnePageCreate(this);
        enablePlayerLayer();
        // The fragment created above is passed in, so startPageInternal skips both the reuse
        // lookup and the factory.
        startPageInternal(actionId, getIntent().getExtras(), this.currentFragment);
    }

    @Override
    protected boolean isSinglePageInActivity() {
        return false;
    }

    /**
     * Clears the stack, the pending-add flag and all registered receivers after the base class has
     * torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(this.lifecycleObserver);
        FrameManager.getInstance().onOnePageDestroy(this);
        this.mPendingForAddFragment = false;
        clearLocalPageList();
        this.ixvaRenCallbacks.clear();
    }

    @Override
    public void onExecute(Intent intent) {
        if (this.currentFragment.isAdded()) {
            this.currentFragment.onExecute(intent);
        }
    }

    @Override
    protected JSONObject onMediaInfoQuery() {
        return this.currentFragment.getPageExtra();
    }

    /**
     * The new intent replaces the old one so later getIntent calls read its extras. startPage then
     * pushes the page with no fragment supplied, so a stored fragment may be reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int actionId = TvVideoUtils.getActionIdExtra(intent);
        if (actionId == 0 && TVCommonLog.isDebug()) {
            throw new IllegalArgumentException("actionId can't be NULL!");
        }
        startPage(actionId, intent.getExtras());
    }

    /**
     * Adds the dialog-manager fragment to the activity-level manager, then tells the current page,
     * or the top page if the current one is not attached, that the player went full screen.
     */
    @Override
    public void onPlayerBecomeFullScreen(PlayerLayer player, ParamMap<View, Integer> params) {
        super.onPlayerBecomeFullScreen(player, params);
        PlayerDialogManagerFragment.injectInto(getActivitySupportFragmentManager());
        if (this.currentFragment != null && this.currentFragment.isAdded()) {
            this.currentFragment.onPlayerShow(player, params);
        } else {
            BaseOnePageFragment pageFragment = getTopPage();
            if (pageFragment != null && pageFragment.isAdded()) {
                pageFragment.onPlayerShow(player, params);
            }
        }
    }

    @Override
    public void onPlayerBecomeMiniScreen(PlayerLayer player, ParamMap<View, Integer> params) {
        super.onPlayerBecomeMiniScreen(player, params);
        PlayerDialogManagerFragment.suppressFragments(getActivitySupportFragmentManager());
        if (this.currentFragment != null && this.currentFragment.isAdded()) {
            this.currentFragment.onPlayerHide(player, params);
        } else {
            BaseOnePageFragment pageFragment = getTopPage();
            if (pageFragment != null && pageFragment.isAdded()) {
                pageFragment.onPlayerHide(player, params);
            }
        }
    }

    /**
     * Uses the page's answer only when it is attached and returns non-empty text; otherwise the
     * base activity answers.
     */
    @Override
    public String onQuery() {
        if (this.currentFragment.isAdded()) {
            String result = this.currentFragment.onQuery();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return super.onQuery();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PageInfoProvider pageInfo = this.currentFragment;
        if (pageInfo != null) {
            pageInfo.onRestart();
        }
    }

    @Override
    protected void onResume() {
        // Runs after super.onResume, when the manager's state is no longer saved, so the deferred
        // show can be committed.
        super.onResume();
        showPendingPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "onStop");
        }
    }

    @Override
    protected void onVoiceQuery(HashMap<String, String[]> params) {
        if (this.currentFragment.isAdded()) {
            this.currentFragment.setPageParams(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window-focus flag is passed straight to the current page as its visibility.
        this.currentFragment.onVisibilityChanged(hasFocus);
    }

    /**
     * Acts only for detail cover pages. Any earlier pending message is removed, so repeated
     * resumes restart the full 5000 ms wait before async UI is re-enabled.
     */
    public void openAsyncUi(Fragment fragment) {
        if (!(fragment instanceof OneDetailCoverPageFragment)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 32;
        this.mainHandler.removeMessages(32);
        this.mainHandler.sendMessageDelayed(message, 5000);
    }

    /**
     * Walks localPageList from the top down, marking and removing every page above top in one
     * transaction, then makes top current and shows it if it is hidden. If top is not listed,
     * every listed page is removed. The list itself is not edited here; entries leave it through
     * onDetach. With [A, B, C] and top A, C and then B are removed.
     */
    public boolean popBackStackToPage(BaseOnePageFragment top) {
        if (top == null) {
            if (TVCommonLog.isDebug()) {
                // A null target throws in debug builds; otherwise the method returns false. Every
                // other call returns true.
                throw new IllegalArgumentException("popBackStackToPage fragment is NULL");
            }
            return false;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        CopyOnWriteArrayList<BaseOnePageFragment> localPageList = getLocalPageList();
        for (int i = localPageList.size() - 1; i >= 0; i--) {
            BaseOnePageFragment onePageFragment = localPageList.get(i);
            if (onePageFragment == top) {
                break;
            }
            onePageFragment.markFinishing();
            transaction.remove(onePageFragment);
        }
        this.currentFragment = top;
        if (this.currentFragment.isAdded() && this.currentFragment.isHidden() && !checkIsFinishing(this.currentFragment)) {
            transaction.show(this.currentFragment);
            transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.RESUMED);
        }
        commitTransaction(transaction);
        return true;
    }

    /**
     * On an empty stack this passes null, with the debug-build throw described above.
     */
    public void popBackToBottomPage() {
        popBackStackToPage(getBottomPage());
    }

    @Override
    public void registerIxvaRenCallbacks(IxvaRenCallback callback) {
        this.ixvaRenCallbacks.add(callback);
    }

    /**
     * With checkActive set, only the current page is handled; with it cleared, any page is. The
     * last remaining page, or a stack with no page below the top, finishes the activity. A top
     * page is removed or recycled and the page below becomes current. A page lower in the stack is
     * just removed and the current page is kept. With [A, B, C], removing C shows B and makes B
     * current.
     */
    @Override
    public final void removeFragmentPage(Fragment fragment, boolean checkActive, boolean preDetachPage) {
        if (!(fragment instanceof BaseOnePageFragment)) {
            return;
        }
        if (isFinishing()) {
            TVCommonLog.i(TAG, "removeFragmentPage return , activity is finishing");
            return;
        }
        if (this.fragmentManager.isStateSaved()) {
            TVCommonLog.i(TAG, "removeFragmentPage return , state saved");
            return;
        }
        BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
        TVCommonLog.i(TAG, "removeFragmentPage fragment = " + fragment + "pageId = " + pageFragment.getPageId() + ", needPendingShowPre = " + preDetachPage);
        // With checkActive set and the page not current, the whole call does nothing.
        if (!checkActive || this.currentFragment == pageFragment) {
            if (getBottomPage() == pageFragment && getLocalPageList().size() == 1) {
                pageFragment.markFinishing();
                finish();
                return;
            }
            BaseOnePageFragment pre = getPreviousPage();
            if (pre == null) {
                finish();
                return;
            }
            String key = pageFragment.getClass().getSimpleName();
            if (getTopPage() == pageFragment) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                if (canDestroyFragment(pageFragment, key)) {
                    pageFragment.markFinishing();
                    transaction.remove(pageFragment);
                } else {
                    transaction.hide(pageFragment);
                    transaction.setMaxLifecycle(pageFragment, Lifecycle.State.STARTED);
                    pageFragment.setReuseState(BaseOnePageFragment.ReuseState.RECYCLE_PROCESSING);
                    this.preloadedFragments.put(key, pageFragment);
                }
                // preDetachPage decides whether a paused or stopped activity defers the reveal.
                // When the reveal is deferred and the page below is hidden, an overlay covers the
                // gap and showPendingPage finishes the job on resume. When that page is already
                // visible, nothing more is needed.
                if (!isInBackground(preDetachPage)) {
                    transaction.show(pre);
                    transaction.setMaxLifecycle(pre, Lifecycle.State.RESUMED);
                } else if (pre.isHidden()) {
                    this.pendingShowPage = true;
                    showOverlay();
                    TVCommonLog.i(TAG, "removeFragmentPage mPendingActionToShowPage = true");
                }
                commitTransaction(transaction);
                // The page below becomes current right away, even when its show is deferred.
                this.currentFragment = pre;
            } else {
                FragmentTransaction transaction2 = this.fragmentManager.beginTransaction();
                pageFragment.markFinishing();
                transaction2.remove(pageFragment);
                commitTransaction(transaction2);
            }
            // The entry is dropped at once rather than on onDetach, so getTopPage and
            // getPreviousPage are correct for an immediate next call. A recycled page leaves the
            // list here even though it stays attached.
            removeFromLocalPageList(pageFragment);
        }
    }

    public void removeFromLocalPageList(BaseOnePageFragment pageFragment) {
        this.localPageList.remove(pageFragment);
    }

    @Override
    public void removeIxvaRenCallback(IxvaRenCallback callback) {
        this.ixvaRenCallbacks.remove(callback);
    }

    /**
     * Non-null arguments replace the intent's extras so getIntent reflects the latest page. Null
     * arguments leave the intent unchanged and reach startPageInternal as null.
     */
    public final void startPage(int actionId, Bundle actionExtra) {
        if (actionExtra != null) {
            Intent intent = getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.replaceExtras(actionExtra);
            setIntent(intent);
        }
        startPageInternal(actionId, actionExtra, null);
    }

    protected void onPageStarted(int actionId) {
    }

    @Override
    public BaseOnePageFragment getCurrentPageFragment() {
        return this.currentFragment;
    }

    /**
     * The destroy callback passes its finishing value as the flag here.
     */
    public void notifyIxvaRenChanged(IxvaRenEvent lifecycle, BaseOnePageFragment pageFragment, String pageId, boolean checkActive) {
        IxvaRenDispatcher.dispatchWithFlag(this.ixvaRenCallbacks, this, pageFragment, pageId, lifecycle, checkActive);
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
        PlayerLifecycles.addLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver lifecycleObserver) {
        PlayerLifecycles.removeLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver lifecycleObserver) {
        PlayerLifecycles.addTvLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver lifecycleObserver) {
        PlayerLifecycles.removeTvLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    protected boolean isStartFpsMonitorOnCreate() {
        return false;
    }

    @Override
    public boolean isIgnoreDatongPgin() {
        return true;
    }

    /**
     * Registered on every page this activity adds, preloads or reuses. It turns each page's
     * lifecycle callbacks into IxvaRenEvent notifications for ixvaRenCallbacks, and every method
     * ignores fragments that are not page fragments. Whether a page has this listener is also how
     * removeAutoRecoveredFragments tells this activity's own pages from others.
     */
    public IxvaRenCallback mInnerIxvaRenCallback = new IxvaRenCallback() {
        @Override
        public void onAttached(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            TVCommonLog.i(OnePageActivity.TAG, "onFragmentAttached :" + fragment);
            OnePageActivity.this.mSizeChanged.set(true);
            OnePageActivity.this.mPendingForAddFragment = false;
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            // The page is pushed on attach; the clear just above lets the next addPageFragment
            // skip flushing pending transactions.
            OnePageActivity.this.addToLocalPageList(pageFragment);
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_ATTACHED, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onDetach(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            TVCommonLog.i(OnePageActivity.TAG, "onFragmentDetached :" + fragment);
            OnePageActivity.this.mSizeChanged.set(true);
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            // The page leaves the stack before receivers are notified. This callback unregisters
            // itself only afterwards, so the detach event still goes out.
            OnePageActivity.this.removeFromLocalPageList(pageFragment);
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_DETACHED, pageFragment, pageFragment.getPageId());
            pageFragment.removePageListener(OnePageActivity.this.mInnerIxvaRenCallback);
        }

        @Override
        public void onPreAdd(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            TVCommonLog.i(OnePageActivity.TAG, "onFragmentPreAdd :" + fragment);
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_PRE_ADD, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onPreRemove(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_PRE_REMOVE, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onPause(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_PAUSE, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onDestroy(FragmentActivity activity, Fragment fragment, String tag, boolean finishing) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            // Unlike the other events, this one passes the fragment's finishing value as the
            // dispatch flag instead of true.
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_DESTROYED, pageFragment, pageFragment.getPageId(), finishing);
        }

        @Override
        public void onResume(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            // Each resume of a detail cover page restarts the delayed re-enabling of async UI.
            OnePageActivity.this.openAsyncUi(pageFragment);
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_RESUME, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onCreate(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            // Creating a detail cover page turns async UI off until openAsyncUi's delayed message
            // arrives.
            OnePageActivity.this.closeAsyncUi(fragment);
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_CREATE, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onStart(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_START, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onStop(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_STOP, pageFragment, pageFragment.getPageId());
        }

        @Override
        public void onViewCreated(FragmentActivity activity, Fragment fragment, String tag) {
            if (!(fragment instanceof BaseOnePageFragment)) {
                return;
            }
            BaseOnePageFragment pageFragment = (BaseOnePageFragment) fragment;
            OnePageActivity.this.notifyIxvaRenChanged(IxvaRenEvent.ON_VIEW_CREATED, pageFragment, pageFragment.getPageId());
        }
    };

    @Override
    public boolean canConsumeFirstJump() {
        return true;
    }

    public boolean needTvStatusBar() {
        return true;
    }
}
