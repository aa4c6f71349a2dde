/*
 * Shows and tracks dialog and half-screen events for the fragment manager it is added to, as a
 * headless fragment found by a fixed tag. While resumed it is registered on the event bus, and
 * each ShowDialogEvent it receives is queued in dialogEvents and shown either as a dialog or in
 * the container view. Hiding works by marking queued events with needsReshow and calling
 * showNextEvent. That pops the parent back stack down to the newest unmarked event, or pops
 * everything through the oldest event when all are marked. Account changes, detail playing-vid
 * changes and back-stack shrinkage all feed into that same path. The suppressed flag blocks both
 * showing and hiding.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config2.PlayerUtils;
import app.follow.event.StateHolder;
import ui.panel.VideoListDataSyncHelper;
import ui.panel.VideoListDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogFragmentManager extends TvWidgetFragment implements ShowDialogEvent.LifecycleListener {
    /**
     * Argument keys written by createInstance and read back in onCreate; Fragment arguments
     * survive recreation, so the settings do too.
     */
    protected static final String KEY_AUTO_HIDE = "key.auto_hide";
    protected static final String KEY_ID = "key.id";
    public static final int DEFAULT_CONTAINER_ID = R.id.dialog_container;
    public static final int HALF_CONTAINER_ID = R.id.half_container;

    /**
     * Per-instance log tag, so logs from several managers in one activity can be told apart.
     */
    private String logTag = PlayerUtils.describe(this);

    /**
     * Set only from the arguments in onCreate. When false, accountListener is never registered and
     * scheduleRefresh does nothing.
     */
    private boolean autoHideWhenAccountChanged = false;
    /**
     * 账号切换时未处于前台，待 onResume 时再处理
     */
    public boolean accountChangedWhilePaused = false;
    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy, both only when
     * autoHideWhenAccountChanged is set; unlike this fragment itself, it stays subscribed while
     * paused.
     */
    private final Object accountListener = new AccountListener();

    /**
     * The account subscriber; its class is public, as the event bus calls a subscriber's method
     * through reflection, which refuses a method of a class it cannot reach (an anonymous one).
     */
    public class AccountListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAccountChanged(StateHolder event) {
            // Hiding needs a resumed fragment, because hideDismissableEvents returns early
            // otherwise. A change that arrives while paused is only flagged here, and onResume
            // replays it through scheduleRefresh.
            if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
                //恢复时立即执行
                scheduleRefresh();
            } else {
                //否则等到 onResume 的时候再执行
                accountChangedWhilePaused = true;
            }
        }
    }

    /**
     * Read from the arguments in onCreate, defaulting to DEFAULT_CONTAINER_ID when the key is
     * missing; it stays 0 if the fragment has no arguments at all.
     */
    private int containerId;
    /**
     * A single Runnable instance, so removeRunnableOnMainThread in scheduleRefresh and onPause can
     * cancel a pending post of it.
     */
    private final Runnable refreshRunnable = this::hideDismissableEvents;

    /**
     * Registered in onResume and unregistered in onDestroy, only when the parent fragment is a
     * OneDetailCoverPageFragment; only the detail playing-vid change acts.
     */
    private final VideoListDataUtils.VideoListSyncCallback userChangeListener = new VideoListDataUtils.VideoListSyncCallback() {
        @Override
        public void onPanelVidChanged(String panelCid, String newVid, String oldVid) {
        }

        @Override
        public void onDetailPlayingVidChanged(String detailCid, String newVid, String oldVid) {
            // While not resumed, the change is dropped here rather than deferred, unlike the
            // account change above.
            if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
                hideEventsExcept(newVid);
            }
        }
    };


    /**
     * Events in arrival order, oldest first, so index 0 is the bottom of the stack and the end is
     * the newest. Copy-on-write lets the lifecycle callback remove entries while other methods
     * iterate over snapshots.
     */
    private final List<ShowDialogEvent> dialogEvents = new CopyOnWriteArrayList<>();
    /**
     * When true, onShowDialogEvent drops new events and showNextEvent does nothing, so nothing is
     * shown or popped.
     */
    private boolean suppressed = false;
    /**
     * Back-stack entry count last seen, taken in onResume and refreshed on every change, so a
     * shrinking stack can be detected.
     */
    private int backStackCount;
    /**
     * Kept as a field so that the same listener instance can be removed in onPause.
     */
    FragmentManager.OnBackStackChangedListener backStackListener = this::checkBackStackChanged;


    /**
     * 将全屏事件管理对话框注入到 Activity
     *
     * @param autoHideWhenAccountChanged 是否在账号切换的时候，自动关闭弹窗
     */
    public static DialogFragmentManager injectIntoActivity(FragmentActivity activity,
                                                           boolean autoHideWhenAccountChanged) {
        // The add is committed asynchronously, so the returned fragment is not attached yet when
        // this returns.
        return injectIfNeededIn2(activity.getSupportFragmentManager(), false, autoHideWhenAccountChanged,
                DEFAULT_CONTAINER_ID);
    }

    /**
     * 将全屏事件管理对话框注入到 Activity
     *
     * @param autoHideWhenAccountChanged 是否在账号切换的时候，自动关闭弹窗
     */
    public static DialogFragmentManager injectIntoActivityImmediately(FragmentActivity activity,
                                                                      boolean autoHideWhenAccountChanged) {
        // Commits synchronously, so the fragment is attached and findable by tag as soon as this
        // returns.
        return injectIfNeededIn2(activity.getSupportFragmentManager(), true, autoHideWhenAccountChanged,
                DEFAULT_CONTAINER_ID);
    }

    /**
     * 在另一个fragment里面注册一个新的 DialogManager
     */
    public static DialogFragmentManager injectIntoChildFragment(Fragment fragment) {
        // Installs into the child manager, so the fragment's getParentFragmentManager is that
        // child manager and its back stack is the one popped.
        return injectIfNeededIn2(fragment.getChildFragmentManager(), false, false, DEFAULT_CONTAINER_ID);
    }
    public static DialogFragmentManager injectIntoChildFragmentWithAutoHide(Fragment fragment, boolean autoHide) {
        return injectIfNeededIn2(fragment.getChildFragmentManager(), false, autoHide, DEFAULT_CONTAINER_ID);
    }

    /**
     * 将全屏事件管理对话框注入到 manager 中
     *
     * @param manager                    要注入到的 manager
     * @param now                        是否立即执行
     * @param autoHideWhenAccountChanged 是否在账号切换的时候，自动关闭弹窗
     * @param containerId                显示的 containerId
     */
    public static DialogFragmentManager injectIfNeededIn2(FragmentManager manager, boolean now,
                                                        boolean autoHideWhenAccountChanged, int containerId) {
        // Lookup is by the base tag. A manager added under another tag, such as
        // PlayerDialogManagerFragment's, is not found here.
        DialogFragmentManager fragment = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()),
                DialogFragmentManager.class);
        // An existing instance is reused and only its suppression is refreshed. In a
        // BasePlayerActivity it is suppressed while the player is full screen; elsewhere it is
        // unsuppressed. The other arguments are ignored in this case.
        if (fragment != null) {
            if (fragment.getActivity() instanceof BasePlayerActivity) {
                fragment.setSuppressed2(BaseLifecycleManager.isFullScreen());
            } else {
                fragment.setSuppressed2(false);
            }
            return fragment;
        }
        TVCommonLog.i(getFragmentTag(), "injectIfNeededIn() called with: manager = ["
                + manager + "], now = [" + now + "]"
                + ", autoHideWhenAccountChanged = [" + autoHideWhenAccountChanged
                + "], containerId = [" + containerId + "]");
        DialogFragmentManager dialogFragmentManager = createInstance(autoHideWhenAccountChanged, containerId);
        // Added without a container view, so the fragment has no UI and only listens and drives
        // the back stack. A lookup made before an asynchronous commit runs will not find it.
        FragmentTransaction transaction = manager.beginTransaction().add(dialogFragmentManager, getFragmentTag());
        if (now) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
        return dialogFragmentManager;
    }

    /**
     * Acts only when the stack shrinks, for example from 3 to 2 entries after a back press, by
     * popping down to the newest unmarked event. Growth from 2 to 3 just updates the stored count.
     */
    private void checkBackStackChanged() {
        if (backStackCount > getParentFragmentManager().getBackStackEntryCount()) {
            showNextEvent(false);
        }
        backStackCount = getParentFragmentManager().getBackStackEntryCount();
    }

    /**
     * 从 activity 中移除 DialogFragmentManager
     */
    public static void disableForActivity(FragmentActivity activity) {
        disable2(activity.getSupportFragmentManager());
    }

    /**
     * 从 manager 中移除 DialogFragmentManager
     */
    public static void disable2(FragmentManager manager) {
        // Lookup uses the base tag, so only a manager added under that tag is removed.
        TVCommonLog.i(getFragmentTag(), "disable() called with: manager = [" + manager + "]");
        DialogFragmentManager dialogFragmentManager = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()),
                DialogFragmentManager.class);
        if (dialogFragmentManager != null) {
            // A fragment already being removed is skipped, so a second remove transaction is not
            // committed for it.
            if (dialogFragmentManager.isRemoving()) {
                return;
            }
            FragmentManager childFragmentManager = manager;
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.remove(dialogFragmentManager);
            transaction.commitNowAllowingStateLoss();
        }
    }

    public static String getFragmentTag() {
        return "DialogFragmentManager";
    }

    /**
     * Pops by the back-stack name built from the fragment's hash code, so only an entry recorded
     * under that same name matches. With flag 0 the entries above it are popped and it stays;
     * POP_BACK_STACK_INCLUSIVE pops it as well.
     */
    private static void popBackStackImmediateFor(FragmentManager fragmentManager, Fragment fragment,
                                                        int flag) {
        fragmentManager.popBackStackImmediate(String.valueOf(fragment.hashCode()), flag);
    }

    /**
     * Same lookup as above, but the pop is enqueued and runs later instead of immediately.
     */
    private static void popBackStackFor(FragmentManager fragmentManager, Fragment fragment, int flag) {
        fragmentManager.popBackStack(String.valueOf(fragment.hashCode()), flag);
    }

    /**
     * Callers must ensure event.fragment is a HalfScreenCoverCallback; hideEvent checks this
     * before calling.
     */
    private static void hideEventFragment(ShowDialogEvent event) {
        ((HalfScreenCoverCallback) event.fragment).onReset();
    }

    /**
     * Posted target of updatePlayerSuppressed; it runs that method again, now on the main thread.
     */
    private void updatePlayerSuppressedLater(boolean suppressed) {
        updatePlayerSuppressed(suppressed);
    }

    /**
     * Stores the settings as arguments rather than fields, so onCreate restores them after the
     * system recreates the fragment.
     */
    protected static DialogFragmentManager createInstance(boolean autoHideWhenAccountChanged, int containerId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_AUTO_HIDE, autoHideWhenAccountChanged);
        arguments.putInt(KEY_ID, containerId);

        DialogFragmentManager dialogFragment = new DialogFragmentManager();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * Pops on the main thread, posting there when called from another thread. isImmediate chooses
     * between a synchronous pop and an enqueued one.
     */
    private void dismissFragment(FragmentManager fragmentManager, Fragment fragment, boolean isImmediate,
                                 int flag) {
        // After state is saved, FragmentManager rejects back-stack pops with an
        // IllegalStateException, so the dismissal is skipped instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        if (isImmediate) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                popBackStackImmediateFor(fragmentManager, fragment, flag);
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(() -> popBackStackImmediateFor(fragmentManager, fragment, flag));
            }
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                popBackStackFor(fragmentManager, fragment, flag);
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(() -> popBackStackFor(fragmentManager, fragment, flag));
            }
        }
    }

    /**
     * Removing before posting collapses several account changes that arrive before the main loop
     * runs into one hideDismissableEvents call.
     */
    public void scheduleRefresh() {
        if (autoHideWhenAccountChanged) {
            ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
            ThreadPoolUtils.postRunnableOnMainThread(refreshRunnable);
        }
    }

    /**
     * Only HalfScreenCoverCallback fragments get onReset; others are left to the back-stack pop.
     * The call is moved to the main thread when needed.
     */
    private void hideEvent(ShowDialogEvent event) {
        if (event.fragment instanceof HalfScreenCoverCallback) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                hideEventFragment(event);
            } else {
                MainThreadUtils.post(() -> hideEventFragment(event));
            }
        }
    }

    /**
     * Off the main thread the call is reposted and returns at once, so the player update happens
     * later.
     */
    private void updatePlayerSuppressed(boolean suppressed) {
        if (!MainThreadChecker.isMainThread()) {
            MainThreadUtils.post(() -> updatePlayerSuppressedLater(suppressed));
            return;
        }
        // Only a current player fragment that is a BasePlayerFragment is told; any other player
        // fragment, or none, gets no update.
        AbstractPlayerFragment scope =
                MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (scope instanceof BasePlayerFragment) {
            // 有的窗口播放界面没有实现这个接口
            ((BasePlayerFragment) scope).updateHalfScreen(suppressed);
        }
    }

    /**
     * 设置是否抑制全屏事件抑制状态发生变化
     *
     * @param isSuppressed 是否需要抑制
     */
    public static void setSuppress2(FragmentManager manager, boolean isSuppressed) {
        // Does nothing when no manager with the base tag exists in this manager; it never creates
        // one.
        TVCommonLog.i(getFragmentTag(), "setSuppress() called with: manager = [" + manager + "]"
                + ", isSuppressed = [" + isSuppressed + "]");
        DialogFragmentManager fragment = TvVideoUtils.castIfInstance(manager.findFragmentByTag(getFragmentTag()),
                DialogFragmentManager.class);
        if (fragment != null) {
            fragment.setSuppressed2(isSuppressed);
        }
    }

    /**
     * 账号切换后关闭支持自动隐藏的弹窗
     */
    private void hideDismissableEvents() {
        // Marks every auto-hide event, then hides through showNextEvent(true). Events without
        // supportAutoHide stay, so the newest of them becomes the top; if every event is marked,
        // all are popped.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // Iterates a snapshot, since the lifecycle callback may remove events while this loop
        // runs.
        List<ShowDialogEvent> events = new ArrayList<>(dialogEvents);
        for (ShowDialogEvent event : events) {
            if (event.supportAutoHide) {
                event.needsReshow = true;
            }
        }

        showNextEvent(true);
    }

    /**
     * Marks each half-screen event whose cid differs from the given one. For example, event cid
     * "a" with cid "b" is marked, while an empty cid on either side marks nothing.
     * showNextEvent(true) still runs either way.
     */
    public void hideEventsExcept(String cid) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        List<ShowDialogEvent> events = new ArrayList<>(dialogEvents);
        for (ShowDialogEvent event : events) {
            if (event.fragment instanceof HalfScreenCoverCallback) {
                final String eventCid = ((HalfScreenCoverCallback) event.fragment).getCid();
                if (!TextUtils.isEmpty(eventCid) && !TextUtils.isEmpty(cid) && !TextUtils.equals(eventCid, cid)) {
                    event.needsReshow = true;
                }
            }
        }
        showNextEvent(true);
    }

    /**
     * @param downOverDuration 是否立即关闭
     */
    public void showNextEvent(boolean downOverDuration) {
        // Scans from the newest event for the first one not marked needsReshow. The back stack is
        // popped down to it, leaving that event on top, or, if none is found, hideAllFragments
        // removes all. For example, with [A, B, C] and only C marked, entries above B are popped.
        if (isSuppressed()) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        List<ShowDialogEvent> eventList = new ArrayList<>(dialogEvents);
        ShowDialogEvent oldEvent = null;
        // Iterates backwards so that the newest unmarked event is chosen, not the oldest.
        for (int i = eventList.size() - 1; i >= 0; i--) {
            ShowDialogEvent e = eventList.get(i);
            if (!e.needsReshow) {
                oldEvent = e;
                break;
            }
        }
        if (oldEvent != null) {
            // Flag 0 keeps oldEvent's own entry, so it becomes the visible event again.
            dismissFragment(fragmentManager, oldEvent.fragment, downOverDuration, 0);
        } else {
            hideAllFragments(true, downOverDuration);
        }
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * 获取当前显示的事件
     */
    public ShowDialogEvent getVisibleEvent() {
        // Newest event whose isShown() is true, scanning from the end; null when none is shown or
        // the list is empty.
        ShowDialogEvent oldEvent = null;
        List<ShowDialogEvent> eventList = new ArrayList<>(dialogEvents);
        for (int i = eventList.size() - 1; i >= 0; i--) {
            ShowDialogEvent e = eventList.get(i);
            if (e != null && e.isShown()) {
                oldEvent = e;
                break;
            }
        }
        return oldEvent;
    }

    /**
     * 关闭当前显示的事件
     *
     * @return 是否有事件被关闭
     */
    public boolean dismissTopEvent() {
        // Returns true whenever a visible event was marked, even if showNextEvent then does
        // nothing because the manager is suppressed.
        ShowDialogEvent visibleEvent = getVisibleEvent();
        if (visibleEvent == null) {
            return false;
        }
        visibleEvent.needsReshow = true;
        showNextEvent(true);
        return true;
    }

    /**
     * Only the oldest event is touched directly. The inclusive pop of its entry also removes every
     * entry added after it. With an empty list the pop is skipped, but the player is still told
     * the half screen is gone and the half root view is removed.
     */
    public void hideAllFragments(boolean isRestoreFocus, boolean isImmediate) {
        TVCommonLog.i(logTag, "hideAllFragment() isRestoreFocus = ["
                + isRestoreFocus + "], isImmediate = [" + isImmediate + "] " + this);
        ShowDialogEvent event;
        if (!dialogEvents.isEmpty()) {
            event = dialogEvents.get(0);
            // A null first entry returns early, which also skips the player update and view
            // removal below.
            if (event == null) {
                return;
            }
            FragmentManager fragmentManager = getParentFragmentManager();

            // With isRestoreFocus the fragment gets onReset, on the main thread. Otherwise it gets
            // onClose, called directly on the current thread.
            if (isRestoreFocus) {
                hideEvent(event);
            } else {
                if (event.fragment instanceof HalfScreenCoverCallback) {
                    ((HalfScreenCoverCallback) event.fragment).onClose();
                }
            }

            dismissFragment(fragmentManager, event.fragment, isImmediate, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        updatePlayerSuppressed(false);
        FragmentActivity a = getActivity();
        if (a instanceof BaseActivity) {
            ((BaseActivity) a).removeHalfRootView();
        }
    }

    /**
     * 判断是否当前有正在展现的事件
     *
     * @return 判断是否当前有正在展现的事件
     */
    public boolean hasVisibleEvent() {
        return getVisibleEvent() != null;
    }

    /**
     * 返回当前是否处于抑制显示的状态
     */
    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * 设置是否抑制显示
     *
     * @param suppressed 置是否抑制显示
     */
    public void setSuppressed2(boolean suppressed) {
        // Only changes the flag: already shown events stay as they are, and events dropped while
        // suppressed are not replayed.
        TVCommonLog.i(logTag, "setSuppressed() called with: suppressed = [" + suppressed + "]");
        this.suppressed = suppressed;
    }

    @Override
    public void onLifecycleEvent(ShowDialogEvent event, Lifecycle.Event lifecycleEvent) {
        // Only ON_DESTROY matters. It drops the event from the queue and clears its listener, so
        // later scans no longer see it; equal before and after counts in the log mean it was not
        // queued.
        if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
            int before = dialogEvents.size();
            dialogEvents.remove(event);
            event.setPrimaryListener(null);
            int after = dialogEvents.size();
            TVCommonLog.i(logTag, "onDialogDestroy() : event = [" + event + "], "
                    + before + "->" + after);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always present when created through createInstance. Without them, both
        // settings keep their field defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            autoHideWhenAccountChanged = arguments.getBoolean(KEY_AUTO_HIDE, false);
            containerId = arguments.getInt(KEY_ID, DEFAULT_CONTAINER_ID);
        }

        if (autoHideWhenAccountChanged) {
            InterfaceTools.getEventBus().register(accountListener);
        }
    }

    @Override
    public void onDestroy() {
        // The detail sync callback is unregistered here, not in onPause, under the same
        // parent-type check used when registering it.
        super.onDestroy();
        if (autoHideWhenAccountChanged) {
            InterfaceTools.getEventBus().unregister(accountListener);
        }
        if (this.getParentFragment() instanceof OneDetailCoverPageFragment) {
            VideoListDataSyncHelper.getInstance().unregisterSyncCallback(userChangeListener);
        }
        dialogEvents.clear();
    }

    @Override
    public void onPause() {
        // Undoes the onResume registrations, so while paused no ShowDialogEvent is received and no
        // back-stack changes are tracked. A pending refresh post is also cancelled.
        InterfaceTools.getEventBus().unregister(this);
        ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
        getParentFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        InterfaceTools.getEventBus().register(this);
        if (this.getParentFragment() instanceof OneDetailCoverPageFragment) {
            VideoListDataSyncHelper.getInstance().registerSyncCallback(userChangeListener);
        }
        // The count is taken before the listener is added, so pops made while paused are not
        // treated as a shrink.
        backStackCount = getParentFragmentManager().getBackStackEntryCount();
        getParentFragmentManager().addOnBackStackChangedListener(backStackListener);
        // Replays an account change that arrived while paused. The flag is cleared first, so it is
        // handled only once.
        if (accountChangedWhilePaused) {
            accountChangedWhilePaused = false;
            scheduleRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent event) {
        // A suppressed manager drops the event outright; it is not queued for later.
        if (isSuppressed()) {
            TVCommonLog.i(logTag, "onShowDialogEvent: isSuppressed: " + this + ", event: " + event);
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        // Duplicates are detected through equals and ignored, so the same event is not shown
        // twice.
        if (dialogEvents.contains(event)) {
            return;
        }
        // Queued before it is shown, so listeners called during showing already see it in
        // dialogEvents.
        dialogEvents.add(event);
        if (event.isDialog()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Setting this fragment as primary listener makes the event's ON_DESTROY remove it
            // from dialogEvents.
            event.setPrimaryListener(this);
            event.showDialog(fragmentManager, transaction);
        } else {
            // The half-screen path runs only when arguments exist. initHalfContainer on a
            // BaseActivity comes before the view lookup, so the container can exist by the time it
            // is searched for.
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).initHalfContainer();
                }
                if (getActivity() != null && getActivity().findViewById(containerId) != null) {
                    // The player is switched to half-screen suppression before the fragment
                    // transaction is started.
                    updatePlayerSuppressed(true);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    event.setPrimaryListener(this);
                    event.showFragment(fragmentManager, transaction, containerId);
                } else {
                    // The event stays in dialogEvents although nothing was shown for it.
                    TVCommonLog.e(logTag, "onShowDialogEvent: can not find view by id: " + containerId);
                }
            }
        }
    }

}
