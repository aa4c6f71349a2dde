/*
 * Keeps a single record of the app's pages, both activities and fragment pages, in an
 * AppStackManager. Application activity callbacks and the fragment callbacks that onOnePageCreate
 * registers on PageManager2 hosts feed that record. startAction offers an action id to the
 * registered factories in priority order. It is throttled by a two-second window that
 * beginWaitPageCreated opens and that page creation, a fragment resume or a timeout closes. The
 * popBack methods remove entries and, depending on mTaskMode, bring the previous page's task
 * forward. init must run first, because it registers the activity callbacks and is the only place
 * mActivityManager is set.
 */
package com.tencent.qqlivetv.framemgr;

import com.tencent.qqlivetv.dynamicload.utils.ActivityLifeState;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ixvaren.PageIndexProvider;
import app.ixvaren.IxvaRenCallback;
import app.ixvaren.IxvaRenDispatcher;
import app.ixvaren.PageManager2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.activity.TvBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameManager {

    //静态属性
    public final String mTag = FrameManager.class.getSimpleName();
    /**
     * Shared by every instance and by MyComparator; holds one factory per type, and
     * registerFrameFactory refuses to replace an existing one.
     */
    public static HashMap<FrameFactoryType, FrameFactoryIf> sFactoryMap = new HashMap<FrameFactoryType, FrameFactoryIf>();

    //单例对象
    private static FrameManager mFrameManager = null;

    //设置的属性
    private Context mAppContext;
    private ActivityManager mActivityManager;
    /**
     * Set only by init, so a second init call cannot register the lifecycle callbacks twice.
     */
    private volatile boolean mInited = false;
    private StartActionCallback mStartActionCallback;

    //内部属性
    private final ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(); //activity回调
    private final IxvaRenCallback mFragmentLifecycleCallbacks = new FragmentIxvaRenCallbacks();
    /**
     * Together with mJumpTime, this forms the throttle window that startAction checks; both are
     * cleared by resetWaitStatus.
     */
    private volatile boolean mWaitPageCreated = false; //等待页面创建
    private volatile long mJumpTime; //上次跳转时间
    /**
     * Classes whose first stack entry clearStack keeps when asked to keep roots; being a Set,
     * repeated registration of one class has no effect.
     */
    private Set<Class> mRootActivityClasses = new HashSet<Class>();
    /**
     * When set, startActivity and startTvActivityForResult treat any launch whose target class is
     * not this one as a start of the normal stack.
     */
    private Class<?> mDoubleStackHomeClass = null;
    /**
     * Only read by moveToFront in task mode 4, where it must equal the previous activity's exact
     * class.
     */
    private Class<?> mNormalHomeClassDoReOrder = null; //明码双栈首页的ReOrder
    private volatile boolean mAppForeground = false; //app是是否到前台
    /**
     * Created lazily by addGaldaZoProxy; getTopActivity uses its first element as a fallback when
     * the stack has no top activity.
     */
    private ArrayList<Activity> mJumpProxyList = null;
    private ActivityStartCallback mActivityStartCallback = null;
    /**
     * Class name of the activity or fragment page resumed most recently; pause callbacks clear it
     * only while it still names the pausing page, and isActivityOnTop compares against it.
     */
    public String mGlobalTopVideoPageName;
    public FirstActivityCallBack mFirActivityCallBack = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    public final AppStackManager mAppStackManager = new AppStackManager();
    private Activity mDoubleStackHomeActivity = null;
    /**
     * Set by the start methods when the target is not the double-stack home, cleared by
     * onPageCreate for any page that is not home-exclusive, and read by popBackActivity to hold
     * back moving the home task forward.
     */
    private final AtomicBoolean mPendingStartNormalStackActivity = new AtomicBoolean(false);
    /**
     * moveToFront acts only for mode 3 (previous page in another task) and mode 4 (same task);
     * with the default of 1 it does nothing.
     */
    private int mTaskMode = 1;
    /**
     * Fallback launcher for startFrame when the stack has no top activity; set and cleared by the
     * onCocos2dActivity methods.
     */
    private Activity mCocos2dActivity = null; //主界面宿主activity
    /**
     * Only stored and returned by this class.
     */
    private int mIsSupportPendingIntent = 1;
    /**
     * Used as a set: every value is true, keys are held weakly, so an observer disappears once
     * nothing else references it.
     */
    private final Map<IxvaRenCallback, Boolean> mLifecycleObservers = Collections.synchronizedMap(new WeakHashMap<IxvaRenCallback, Boolean>());

    /**
     * A single Runnable instance, so beginWaitPageCreated can cancel a pending reset before
     * posting a new one.
     */
    private Runnable mDelayResetStatus = this::resetWaitStatus;

    //私有构造
    private FrameManager() {
    }

    /**
     * check pushed action to clear same
     */
    private void pushClearSameAction(String pageId, int defaultNum, int pageType) {
       // Runs 3000 ms after a page is recorded (see onPageCreate) and receives the page's class
       // name as its pageId argument.
       mAppStackManager.checkPageLimited(pageId, defaultNum, pageType);
    }


    /**
     * add one page container
     */
    private void addOnePageContainer(Activity ativity, String pageId) {
        TVCommonLog.i(mTag, "addOnePageContainer = " + ativity);
        mAppStackManager.addFragmentContainer(ativity, pageId);
    }

    /**
     * add one outer activity
     */
    private void addOuterActivity(String pageId) {
        mAppStackManager.addNormalActivity(null, pageId);
    }

    /**
     * add fragment
     */
    private void addFragment(Activity ativity, Fragment fragment, String pageId) {
        TVCommonLog.i(mTag, "addFragment = " + fragment);
        mAppStackManager.addFragment(ativity, fragment, pageId);
    }


    /**
     * add activity
     */
    private void addNormalActivity(Activity activity, String pageId) {
        TVCommonLog.i(mTag, "addNormalActivity = " + activity);
        mAppStackManager.addNormalActivity(activity, pageId);
    }

    /**
     * get stack manager
     */
    public AppStackManager getStackMgr() {
        return mAppStackManager;
    }

    /**
     * get top fragment page
     */
    public Fragment getTopFragmentPage() {
        return mAppStackManager.getTopFragment();
    }


    /**
     * get top page of the given class
     */
    public <T> T getTopPageByClass(Class<T> tClass) {
        return mAppStackManager.getTopPage(tClass);
    }


    /**
     * get top page, may be null
     */
    public Object getTopPageGeneric() {
        return mAppStackManager.getTopPageGeneric();
    }


    /**
     * get pre page generic
     */
    public Object getPrePageGeneric() {
        return mAppStackManager.getPrePageGeneric();
    }


    /**
     * Repeated adds of the same observer are ignored; the caller must keep its own strong
     * reference, since the map holds keys weakly.
     */
    public void addIxvaRenCallbacks(IxvaRenCallback callback) {
        if(!mLifecycleObservers.containsKey(callback)) {
            mLifecycleObservers.put(callback, true);
        }
    }


    public void removeIxvaRenCallback(IxvaRenCallback callback) {
        mLifecycleObservers.remove(callback);
    }

    /**
     * 通知
     */
    public void notifyIxvaRenChanged(IxvaRenEvent action, FragmentActivity activity, Fragment fragment, String pageId) {
        // Public events always pass finishing as false; this private overload has no other caller
        // here, so ON_DESTROYED observers always see false.
        notifyIxvaRenChanged(action, activity, fragment, pageId, false);
    }

    private void notifyIxvaRenChanged(IxvaRenEvent action, FragmentActivity activity, Fragment fragment, String pageId, boolean finishing) {
        Set<IxvaRenCallback> items;
        synchronized (mLifecycleObservers) {
            // Iterating a synchronizedMap's key set needs the map's own lock, and copying it lets
            // an observer add or remove observers during dispatch without a
            // ConcurrentModificationException.
            items = new HashSet<IxvaRenCallback>(mLifecycleObservers.keySet());
        }
        for(IxvaRenCallback cb: items) {
            // WeakHashMap accepts a null key, so a null entry is skipped rather than dereferenced.
            if (cb != null) {
                switch (action) {
                    case ON_CREATE:
                        cb.onCreate(activity, fragment, pageId);
                        break;
                    case ON_ATTACHED:
                        cb.onAttached(activity, fragment, pageId);
                        break;
                    case ON_VIEW_CREATED:
                        cb.onViewCreated(activity, fragment, pageId);
                        break;
                    case ON_START:
                        cb.onStart(activity, fragment, pageId);
                        break;
                    case ON_RESUME:
                        cb.onResume(activity, fragment, pageId);
                        break;
                    case ON_PAUSE:
                        cb.onPause(activity, fragment, pageId);
                        break;
                    case ON_STOP:
                        cb.onStop(activity, fragment, pageId);
                        break;
                    case ON_DESTROYED:
                        cb.onDestroy(activity, fragment, pageId, finishing);
                        break;
                    case ON_DETACHED:
                        cb.onDetach(activity, fragment, pageId);
                        break;
                    // Any event value not listed above is dropped without notifying anyone.
                    default:
                        break;
                }
            }
        }
    }


    /**
     * fragment page lifecycle callbacks
     */
    private class FragmentIxvaRenCallbacks implements IxvaRenCallback {

        @Override
        public void onAttached(FragmentActivity activity, Fragment fragment, String pageId) {
            TVCommonLog.i(mTag, "onAttached fragment = " + fragment);
        }

        @Override
        public void onCreate(FragmentActivity activity, Fragment fragment, String pageId) {
            // Only relays creation to observers; the stack entry for the fragment is made earlier,
            // in onPreAdd.
            notifyIxvaRenChanged(IxvaRenEvent.ON_CREATE, activity, fragment, pageId);
        }

        @Override
        public void onStart(FragmentActivity activity, Fragment fragment, String pageId) {
            // Start, stop, detach and pre-remove go to IxvaRenDispatcher with this object, rather
            // than through notifyIxvaRenChanged.
            IxvaRenDispatcher.dispatchStart(this, activity, fragment, pageId);
        }

        @Override
        public void onResume(FragmentActivity activity, Fragment fragment, String pageId) {
            mGlobalTopVideoPageName = fragment.getClass().getName();
            // A resumed page ends the wait window, so a new startAction is allowed right away
            // instead of after the two-second timeout.
            resetWaitStatus();
            // If the resumed fragment is not the current top, its entry is moved to the top by
            // pageId, so stack order follows resume order, as when returning to an older page.
            if (getTopPageGeneric() != fragment) {
                mAppStackManager.resumeToTop(pageId);
            }
            notifyIxvaRenChanged(IxvaRenEvent.ON_RESUME, activity, fragment, pageId);
        }


        @Override
        public void onPause(FragmentActivity activity, Fragment fragment, String pageId) {
            String fragmentClassName = fragment.getClass().getName();
            // Clearing only on a match keeps the newer name: A resumes (name A), B resumes (name
            // B), then A pauses; B is not A, so B stays.
            if (TextUtils.equals(mGlobalTopVideoPageName, fragmentClassName)) {
                mGlobalTopVideoPageName = null;
            }
            notifyIxvaRenChanged(IxvaRenEvent.ON_PAUSE, activity, fragment, pageId);
        }

        @Override
        public void onStop(FragmentActivity activity, Fragment fragment, String pageId) {
            IxvaRenDispatcher.dispatchStop(this, activity, fragment, pageId);
        }

        @Override
        public void onDestroy(FragmentActivity activity, Fragment fragment, String pageId, boolean finishing) {
            TVCommonLog.i(mTag, "onDestroy fragment = " + fragment);
            // The finishing flag is not used here; destruction removes the fragment's stack entry
            // through onPageDestroy with type 1.
            onPageDestroy(1, activity, fragment, pageId);
        }

        @Override
        public void onDetach(FragmentActivity activity, Fragment fragment, String pageId) {
            IxvaRenDispatcher.dispatchDetach(this, activity, fragment, pageId);
        }

        @Override
        public void onPreAdd(FragmentActivity activity, Fragment fragment, String pageId) {
            TVCommonLog.i(mTag, "onPreAdd fragment = " + fragment);
            // Records the fragment as a type 1 page before it is added, which also clears the
            // pending normal-stack flag unless the host is home-exclusive.
            onPageCreate(1, activity, fragment, pageId);
        }

        @Override
        public void onPreRemove(FragmentActivity activity, Fragment fragment, String pageId) {
            IxvaRenDispatcher.dispatchPreRemove(this, activity, fragment, pageId);
        }

        @Override
        public void onViewCreated(FragmentActivity activity, Fragment fragment, String pageId) {
            TVCommonLog.i(mTag, "onViewCreated");
        }
    }

    /**
     * activity lifecycle callbacks
     */
    private class ActivityLifecycleCallbacks extends ActivityLifecycleCallbacksImpl {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only TvBaseActivity instances, plugin activities other than the excluded main class,
            // and activities in the launcher package are counted; others never reach the stack.
            if ((activity instanceof TvBaseActivity) || isNormalPluginActivity(activity)
                    || isLauncherActivity(activity)) {
                TVCommonLog.i(mTag, "ActivityLifecycleCallbacks onActivityCreated activity = " + activity);
                // A size of zero means no page is recorded yet; the callback fires before this
                // activity is added.
                if (getActivitySize() == 0 && mFirActivityCallBack != null) {
                    mFirActivityCallBack.onFirstActivityCreate();
                }
                // PageManager2 hosts are not added as normal activities; their fragment pages
                // reach the stack through onPreAdd once onOnePageCreate registers the callbacks.
                if (!(activity instanceof PageManager2)) {
                    onPageCreate(0, activity, null, null);
                }
            }
        }


        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!(activity instanceof PageManager2)) {
                // Not filtered by class here; onPageDestroy with type 0 applies the same class
                // filter as creation.
                onPageDestroy(0, activity, null, null);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String actityName = activity.getClass().getName();
            // Same match-only clearing as the fragment pause above, so an older activity's late
            // pause does not erase a newer top name.
            if (TextUtils.equals(mGlobalTopVideoPageName, actityName)) {
                mGlobalTopVideoPageName = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resumed activity sets the top name, even ones that are not tracked on the
            // stack.
            mGlobalTopVideoPageName = activity.getClass().getName();
            if (getTopActivity() != activity) {
                if (!(activity instanceof PageManager2)) {
                    TVCommonLog.i(mTag, "onActivityResumed, resumeToTop");
                    // Moves the existing entry to the top when an activity below it comes back,
                    // for example after the page above finishes; PageManager2 hosts are left to
                    // their fragment pages.
                    mAppStackManager.resumeToTop(activity);
                }
            }
        }

    }

    /**
     * Listener after first activity create
     */
    public interface FirstActivityCallBack {

        void onFirstActivityCreate();
    }

    public void setFirActivityCallBack(FirstActivityCallBack firActivityCallBack) {
        this.mFirActivityCallBack = firActivityCallBack;
    }

    public void setDoubleStackHomeClass(Class<?> doubleStackHomeClass) {
        mDoubleStackHomeClass = doubleStackHomeClass;
    }


    public void setNormalHomeClassDoReOrder(Class<?> normalHomeClassDoReOrder) {
        mNormalHomeClassDoReOrder = normalHomeClassDoReOrder;
    }


    public void setTaskMode(int taskMode) {
        mTaskMode = taskMode;
    }


    /**
     * 获取单例对象
     */
    public synchronized static FrameManager getInstance() {
        // Synchronized, so two threads making the first call still share one instance.
        if (mFrameManager == null) {
            mFrameManager = new FrameManager();
        }
        return mFrameManager;
    }


    /**
     * 注册工厂
     */
    public boolean registerFrameFactory(FrameFactoryType type, FrameFactoryIf factoryImpl) {
        TVCommonLog.i(mTag, "registerFrameFactory type = " + type.ordinal());
        // The first registration wins; a second one for the same type returns false and leaves the
        // existing factory in place.
        if (sFactoryMap.containsKey(type)) {
            return false;
        } else {
            sFactoryMap.put(type, factoryImpl);
        }
        return true;
    }


    /**
     * 反注册
     */
    public boolean unRegisterFrameFactory(FrameFactoryType type) {
        if (sFactoryMap.containsKey(type)) {
            sFactoryMap.remove(type);
            return true;
        }
        return false;
    }

    private static class MyComparator implements Comparator<FrameFactoryType>, Serializable {
        @Override
        public int compare(FrameFactoryType lhs, FrameFactoryType rhs) {
            // Higher priority ordinals sort first (rhs minus lhs): priority ordinals 0 for lhs and
            // 2 for rhs give 2, so rhs comes first. Equal priorities fall back to type ordinal, so
            // distinct types never compare as equal and the TreeSet keeps all of them. Every
            // compared type must be present in sFactoryMap.
            int diff = sFactoryMap.get(rhs).getPriority().ordinal() - sFactoryMap.get(lhs).getPriority().ordinal();
            return diff != 0 ? diff : lhs.ordinal() - rhs.ordinal();
        }
    }

    /**
     * 初始化
     */
    public void init(Application app) {
        if (!mInited) {
            TVCommonLog.i(mTag, "frame manager init");
            // The application context is kept, rather than an activity, so no activity is held by
            // this singleton.
            this.mAppContext = app.getApplicationContext();
            app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mActivityManager = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
            mInited = true;
        }
    }

    private void removeActivity(String pageId) {
        mAppStackManager.removeStack(pageId);
    }


    /**
     * 启动界面
     */
    public boolean startAction(Activity context, int actionId, ActionValueMap pos) {
        return startAction(context, actionId, pos, null, false);
    }

    /**
     * 启动界面带回调
     */
    public boolean startAction(Activity context, int actionId, ActionValueMap pos, IActionResultCallback callback) {
        return startAction(context, actionId, pos, callback, false);
    }


    public boolean startAction(Activity context, int actionId, ActionValueMap pos, IActionResultCallback callback, boolean ignoreJumpWaitTime) {
        TVCommonLog.i(mTag, "startAction actionId = " + actionId + "，ignoreJumpWaitTime=" + ignoreJumpWaitTime);
        // A null launcher or a non-positive action id fails at once, before the throttle or any
        // factory runs.
        if (context == null || actionId <= 0) {
            TVCommonLog.i(mTag, "startAction fail : context == null or values == null");
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // The throttle applies only while a wait is open: with a jump at 10000 ms, a call at 11500
        // (1500 ≤ 2000) is refused and one at 12500 passes. A jump time of 0 means no earlier
        // jump.
        if (!ignoreJumpWaitTime && mWaitPageCreated && (mJumpTime != 0) && (now - mJumpTime) <= 2000) {
            TVCommonLog.i(mTag, "startAction fail : last startAction not finished");
            return false;
        }
        // The jump time is stamped before the factories run, so it is updated even if no factory
        // matches.
        mJumpTime = now;
        Set<FrameFactoryType> keys = sFactoryMap.keySet();
        // The ordered set is rebuilt on every call, so registrations and unregistrations since the
        // last call take effect.
        Set<FrameFactoryType> treeSet = new TreeSet<FrameFactoryType>(new MyComparator());
        for (FrameFactoryType key : keys) {
            treeSet.add(key);
        }
        boolean match = false;
        for (FrameFactoryType key : treeSet) {
            if (mStartActionCallback != null) {
                // Fires once per factory tried, not once per action: if the third of three
                // factories matches, it fires three times.
                mStartActionCallback.onStartAction(actionId);
            }
            FrameFactoryIf factoryImpl = sFactoryMap.get(key);
            // The first factory to return true ends the search; with no factories, or none
            // matching, the result is false.
            match = factoryImpl.startAction(context, actionId, pos, callback);
            if (match) {
                break;
            }
        }
        return match;
    }


    /**
     * 启动界面，由当前顶层activity（或主界面宿主）发起
     */
    public boolean startFrame(int actionId) {
        return startFrame(actionId, null);
    }

    public boolean startFrame(int actionId, ActionValueMap pos) {
        Activity activity = getTopActivity();
        if (activity == null) {
            // If neither a top activity nor a host activity exists, startAction receives null and
            // returns false.
            activity = mCocos2dActivity;
        }
        return startAction(activity, actionId, pos);
    }

    public void onCocos2dActivityCreate(Activity activity) {
        mCocos2dActivity = activity;
    }

    public void onCocos2dActivityFinish() {
        mCocos2dActivity = null;
    }

    /**
     * 栈顶页面在其他任务中时，把该任务移到前台
     */
    public boolean moveToFrontIfNeed(Activity activity) {
        Activity topActivity = getTopActivity();
        if (activity == null || topActivity == null || mActivityManager == null
                || topActivity.getTaskId() == activity.getTaskId()) {
            // No move when either activity is missing, before init, or when both are already in
            // the same task.
            return false;
        }
        TVCommonLog.i(mTag, "moveToFrontIfNeed topActivity = " + topActivity);
        moveTaskToFrontWithout(topActivity.getTaskId());
        return true;
    }

    public int isSupportPendingIntent() {
        return mIsSupportPendingIntent;
    }

    public void setIsSupportPendingIntent(int isSupportPendingIntent) {
        mIsSupportPendingIntent = isSupportPendingIntent;
    }

    public void setStartActionCallback(StartActionCallback callback) {
        mStartActionCallback = callback;
    }


    public interface StartActionCallback {
        void onStartAction(int actionId);
    }


    public interface IActionResultCallback {

        void onActionSuccess();
    }


    /**
     * 开始等待页面创建
     */
    public void beginWaitPageCreated() {
        TVCommonLog.i(mTag, "beginWaitPageCreated");
        mWaitPageCreated = true;
        //超时后重置等待状态
        mHandler.removeCallbacks(mDelayResetStatus);
        mHandler.postDelayed(mDelayResetStatus, 2000);
    }

    /**
     * 是否在等待页面创建完成
     */
    public boolean isWaitActivity() {
        return mWaitPageCreated;
    }


    /**
     * activity定义通知
     */
    public void notifyActivityLife(Activity activity, int state, String fromId) {
        TVCommonLog.i(mTag, "notifyActivityLife activity = " + activity + " state = " + state + " pageId = " + fromId);
        // States are compared by ActivityLifeState ordinal, so reordering that enum changes what each
        // int means.
        if (state == ActivityLifeState.AS_CREATE.ordinal()) {
            // A created page ends the wait window and is recorded; finish-back also pops its
            // stack, plain finish only removes the entry, and other states are ignored.
            resetWaitStatus();
            onPageCreate(0, activity, null, fromId);
        } else if (state == ActivityLifeState.AS_FINISH_BACK.ordinal()) {
            popBackActivity(activity, true);
        } else if (state == ActivityLifeState.AS_FINISH.ordinal()) {
            removeSingleActivity(activity);
        }
    }

    /**
     * activity定义通知
     */
    public void notifyActivityLife(int state, String fromId, int id) {
        TVCommonLog.i(mTag, "notifyActivityLife state = " + state + " pageId = " + fromId + " taskId = " + id);
        // Same dispatch keyed by page id instead of an activity; the task id argument is only
        // logged.
        if (state == ActivityLifeState.AS_CREATE.ordinal()) {
            resetWaitStatus();
            onPageCreate(0, null, null, fromId);
        } else if (state == ActivityLifeState.AS_FINISH_BACK.ordinal()) {
            popBack(fromId, true);
        } else if (state == ActivityLifeState.AS_FINISH.ordinal()) {
            removeActivity(fromId);
        }
    }


    public void onStrictTrimMemory() {
       mAppStackManager.onStrictTrimMemory();
    }


    /**
     * 重置等待状态
     */
    public void resetWaitStatus() {
        // Called from many callbacks, so it skips the log when nothing is set.
        if (mWaitPageCreated || mJumpTime != 0) {
            TVCommonLog.i(mTag, "resetWaitStatus");
            mWaitPageCreated = false;
            mJumpTime = 0;
        }
    }

    public void onOnePageCreate(PageManager2 pageManager) {
        // The same callbacks object is registered on every host; onOnePageDestroy removes it from
        // that host.
        pageManager.registerIxvaRenCallbacks(mFragmentLifecycleCallbacks);
    }

    public void onOnePageDestroy(PageManager2 pageManager) {
        pageManager.removeIxvaRenCallback(mFragmentLifecycleCallbacks);
    }

    /**
     * record page creation
     */
    public void onPageCreate(int type, Activity activity, Fragment fragment, String pageId) {
        // 如果不是启动首页，将启动普通任务栈的状态清除
        if (!isHomeExclusiveTaskActivity(activity)) {
            mPendingStartNormalStackActivity.set(false);
        }

        boolean addMergeOnePage = false;
        String className = null;
        // Upper bound on same-class instances unless the page supplies its own; the cap below is
        // also 3.
        int defaultNum = 3;
        if (type == 0) {
            resetWaitStatus();
            addNormalActivity(activity, pageId);
            if (activity instanceof TvBaseActivity) {
                TvBaseActivity tvActivity = (TvBaseActivity) activity;
                className = activity.getClass().getName();
                addMergeOnePage = true;
                // Activities supply their limit through getMaxInstanceNum; fragment pages use
                // getPageIndex for the same purpose.
                defaultNum = tvActivity.getMaxInstanceNum();
            }
        } else if (type == 1) {
            addFragment(activity, fragment, pageId);
            if (fragment instanceof PageIndexProvider) {
                PageIndexProvider specialFragment = (PageIndexProvider) fragment;
                className = fragment.getClass().getName();
                addMergeOnePage = true;
                defaultNum = specialFragment.getPageIndex();
            }
        }
        if (addMergeOnePage) {
            // The limit is capped at 3: a limit of 5 becomes 3, and 1 stays 1. The trim runs 3000
            // ms later on the main looper, and the class name is copied into an effectively final
            // local for the lambda.
            int maxNum = Math.min(defaultNum, 3);
            String finalClassName = className;
            mHandler.postDelayed(() -> pushClearSameAction(finalClassName, maxNum, type), 3000);
        }
    }

    /**
     * process page destroy
     */
    public void onPageDestroy(int type, Activity activity, Fragment fragment, String pageId) {
        TVCommonLog.i(mTag, "onPageDestroy activity = " + activity + ", fragment = " + fragment);
        // Type 0 removes only activities that creation would have tracked; type 1 removes a
        // fragment page; any other type removes the activity without a class check.
        if (type == 0) {
            if (activity instanceof TvBaseActivity || isNormalPluginActivity(activity)
                    || isLauncherActivity(activity)) {
                mAppStackManager.removeSingleActivity(activity);
            }
        } else if (type == 1) {
            removeFragment(activity, fragment, pageId);
        } else {
            mAppStackManager.removeSingleActivity(activity);
        }
    }


    /**
     * pop back the last page
     */
    public void popBack() {
        ActionStack stack = mAppStackManager.lastActionStack();
        if (stack == null) {
            return;
        }
        // Type 1 entries are fragment pages; anything else is popped as an activity with its stack
        // popped too.
        if (stack.mType == 1) {
            popBackFragment(stack.mActivity, stack.mFragment, stack.mPageId);
        } else {
            popBackActivity(stack.mActivity, true);
        }
    }


    /**
     * @param back 是否从activity弹出页面栈
     * @param id   页面id，可以标识fragment
     */
    public void popBack(String id, boolean back) {
        // An empty id or an unknown page does nothing; for fragment pages the back flag is not
        // used.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ActionStack stack = mAppStackManager.getStack(id);
        if (stack == null) {
            return;
        }
        int type = stack.mType;
        if (type == 0) {
            popBackActivity(stack.mActivity, back);
        } else {
            popBackFragment(stack.mActivity, stack.mFragment, id);
        }
    }

    /**
     * pop back fragment
     */
    public boolean popBackFragment(Activity callActivity, Fragment callFragment, String fromId) {
        if (callFragment == null) {
            return false;
        }
        ActionStack preStack = mAppStackManager.getPreStack(fromId);
        Activity preActivity = preStack != null ? preStack.mActivity : null;
        // When the previous entry lives in the same PageManager2 host, the fragment is removed in
        // place (third argument false) with no task move, and the method returns true.
        if (preActivity == callActivity && callActivity instanceof PageManager2) {
            ((PageManager2) callActivity).removeFragmentPage(callFragment, true, false);
            removeFragment(callActivity, callFragment, fromId);
            return true;
        }
        int preTaskId = -1;
        int curTaskId = callActivity.getTaskId();
        if (preStack != null) {
            Activity preTaskAct = preStack.mActivity;
            // The previous task id comes from its activity, or from the task id the entry recorded
            // when it has no activity, and stays -1 when there is no previous entry.
            preTaskId = preTaskAct == null ? preStack.mTaskId : preTaskAct.getTaskId();
        }
        // Different tasks: the previous task may be brought forward by moveToFront, then the
        // fragment is removed if the host is a PageManager2. The result is true even for other
        // hosts, for example preTaskId 12 against curTaskId 15.
        if (preTaskId != curTaskId) {
            moveToFront(preTaskId, curTaskId, preActivity, callActivity);
            TVCommonLog.i(mTag, "moveActivityToFront = " + preTaskId);
            if (callActivity instanceof PageManager2) {
                ((PageManager2) callActivity).removeFragmentPage(callFragment, true, true);
                removeFragment(callActivity, callFragment, fromId);
                return true;
            }
            return true;
        }
        // Same task: the same steps, but a host that is not a PageManager2 returns false and its
        // fragment stays recorded.
        moveToFront(preTaskId, curTaskId, preActivity, callActivity);
        TVCommonLog.i(mTag, "moveActivityToFront = " + preTaskId);
        if (callActivity instanceof PageManager2) {
            ((PageManager2) callActivity).removeFragmentPage(callFragment, true, true);
            removeFragment(callActivity, callFragment, fromId);
            return true;
        }
        return false;
    }


    /**
     * pop back activity, real remove
     */
    public void popBackActivity(Activity activity, boolean back) {
        TVCommonLog.i(mTag, "popBackActivity activity = " + activity);
        if (activity == null) {
            return;
        }
        if (back) {
            // The stack is popped before the single entry is removed, so getTopStack below sees
            // the page that will be shown next.
            mAppStackManager.popStackFromActivity(activity);
        }
        mAppStackManager.removeSingleActivity(activity);
        int preTaskId = -1;
        Activity preTaskAct = null;
        ActionStack preStack = mAppStackManager.getTopStack();
        if (preStack != null) {
            preTaskAct = preStack.mActivity;
            preTaskId = preTaskAct == null ? preStack.mTaskId : preTaskAct.getTaskId();
        }
        int curTaskId = (activity).getTaskId();
        if (preTaskId != curTaskId) {
            // The double-stack home's task is not brought forward while a normal-stack launch is
            // pending. With no home set, both ids are -1, so an empty stack also takes this
            // branch.
            if (preTaskId == getDoubleStackHomeTaskId()) {
                if (!mPendingStartNormalStackActivity.get()) {
                    moveToFront(preTaskId, curTaskId, preTaskAct, activity);
                }
            } else {
                moveToFront(preTaskId, curTaskId, preTaskAct, activity);
            }
        } else {
            moveToFront(preTaskId, curTaskId, preTaskAct, activity);
        }
    }

    public void finishAllActivity() {
        // Stack entries, jump proxies and page id numbering are all reset together.
        mAppStackManager.finishAllActivity();
        clearGaldaZoProxy();
        PageIdGenerator.reset();
    }

    public void terminateApp() {
        TVCommonLog.i(mTag, "terminateApp");
        try {
            finishAllActivity();
            int myPid = android.os.Process.myPid();
            // killProcess on the own pid normally does not return; System.exit follows for the
            // case where it does, and exceptions are logged only.
            android.os.Process.killProcess(myPid);
            System.exit(0);
        } catch (Exception e) {
            TVCommonLog.i(mTag, "terminateApp Exception " + e.toString());
        }
    }


    public void setAppForeGround(boolean foreGround) {
        TVCommonLog.i(mTag, "setAppForeGround foreGround = " + foreGround);
        mAppForeground = foreGround;
    }

    public void checkOnActivityResumed(Activity activity) {
        TVCommonLog.i(mTag, "checkOnActivityResumed activity = " + activity);
        if (activity == null) {
            return;
        }
        // Only a non-null activity marks the app as in the foreground; nothing here sets it back
        // to false except setAppForeGround.
        mAppForeground = true;
    }

    public boolean isAppForeground() {
        return mAppForeground;
    }

    /**
     * 获取bottom activity
     *
     * @return Returns the activity at the bottom of this stack
     */
    public Activity getBottomActivity() {
        return mAppStackManager.bottomActivity();
    }

    /**
     * @return Returns the activity on top of this stack
     */
    public Activity getTopActivity() {
        Activity topActivity = mAppStackManager.topActivityNotNull();
        // When the stack has no non-null top activity, the first jump proxy stands in for it.
        if (topActivity == null && (!isEmptyJumpProxy())) {
            topActivity = mJumpProxyList.get(0);
        }
        return topActivity;
    }

    /**
     * whether home is on top
     */
    public boolean isHomeOnTop() {
        ActionStack actionStack = mAppStackManager.getTopStack();
        // For a fragment top, the result comes from the reflective base class check alone; only a
        // missing class falls through to the activity name checks.
        if (actionStack != null && actionStack.mType == 1) {
            Fragment fragment = actionStack.mFragment;
            if (fragment != null) {
                try {
                    Class<?> homeFrgClass = Class.forName("com.lanvenex.video.ui.home.AbsHomeUIFragment");
                    return homeFrgClass.isAssignableFrom(fragment.getClass());
                } catch (ClassNotFoundException e) {
                    TVCommonLog.i(mTag, "isHomeOnTop, isActivityOnTop, class not found");
                }
            }
        }
        // These checks use exact name equality with the last resumed page, so subclasses of these
        // activities do not count.
        return isActivityOnTop("com.lanvenex.video.activity.HomeActivity")
                || isActivityOnTop("com.lanvenex.video.activity.LeftNavHomeActivity")
                || isActivityOnTop("com.lanvenex.launcher.activity.LauncherHomeActivity")
                || isActivityOnTop("com.lanvenex.launcher.activity.LauncherSceneHomeActivity")
                || isActivityOnTop("com.lanvenex.launcher.activity.LauncherLeftNavHomeActivity");
    }

    /**
     * 传入界面是否真实在顶层
     */
    public boolean isActivityOnTop(String activityName) {
        // An empty name never matches, even when no top page name is recorded.
        if (!TextUtils.isEmpty(activityName) && TextUtils.equals(activityName, mGlobalTopVideoPageName)) {
            return true;
        }
        return false;
    }


    /**
     * 获取pre top pagename
     */
    public String getPreActivityName() {
        return mAppStackManager.getPreActivityName();
    }

    /**
     * 获取pre pagename
     */
    public String getPrePageName() {
        return mAppStackManager.getPrePageName();
    }

    /**
     * get pre normal task activity
     */
    public Activity getPreNormalTaskActivity() {
        // Passes the registered double-stack home activity, which is null until
        // setDoubleStackHomeActivity is called.
        return mAppStackManager.preNormalTaskActivity(mDoubleStackHomeActivity);
    }

    /**
     * 获取top pagename
     */
    public String getTopPageName() {
        return mAppStackManager.getTopPageName();
    }

    public String getGlobalTopVideoPageName() {
        return mGlobalTopVideoPageName;
    }

    /**
     * @return The previous Activity, can be null
     */
    public Activity getPreActivity() {
        return mAppStackManager.preActivity();
    }

    /**
     * get pre activity
     */
    public Activity getPreActivity(Class<?> cls, Activity toFind) {
        return mAppStackManager.getPreActivity(cls, toFind);
    }


    /**
     * @return The num of activity
     */
    public int getActivitySize() {
        return mAppStackManager.getStackSize();
    }


    /**
     * whether is launcher activity
     */
    public boolean isLauncherActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean launcher = false;
        try {
            String packageName = activity.getClass().getName();
            if (!TextUtils.isEmpty(packageName)) {
                // A substring match, so classes in subpackages of that package also count; a
                // failure while reading the name leaves the result false.
                launcher = packageName.contains("com.lanvenex.launcher.activity");
            }
        } catch (Exception e) {
            TVCommonLog.e(mTag, "isLauncherActivity jdge error:" + e.getMessage());
        }
        return launcher;
    }


    /**
     * isPluginActivity
     *
     * @return true is plugin activity
     */
    public boolean isNormalPluginActivity(Activity activity) {
        // The named main activity is excluded before the plugin check.
        if (activity != null && !"com.lanvenex.video.activity.MainActivity".equals(activity.getClass().getName())) {
            return isPluginActivity(activity);
        }
        return false;
    }

    private boolean isPluginActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            final String normalPluginActivity = "com.evvira.rogers.vplugin.grab.a.PluginActivity";
            // Only the direct superclass is compared, so an activity two levels below that base
            // class does not count.
            String parent = activity.getClass().getSuperclass().getName();
            if (TextUtils.equals(normalPluginActivity, parent)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean isTopPageInstanceOf(Class<?> clazz) {
        String pageName = mAppStackManager.getTopPageName();
        // Exact class name match against the top page name; isTopPageSubOf below accepts
        // subclasses instead.
        return TextUtils.equals(clazz.getName(), pageName);
    }


    /**
     * is top page is sub of
     */
    public boolean isTopPageSubOf(Class<?> clazz) {
        Class<?> cl = mAppStackManager.getTopPageClass();
        if (cl == null) {
            return false;
        }
        return clazz.isAssignableFrom(cl);
    }


    /**
     * 跳转activity
     *
     * @param context 上下文
     * @param intent  要跳转的intent
     */
    public void startActivity(Context context, Intent intent) {
        TVCommonLog.i(mTag, "startActivity last step");
        if (context == null || intent == null) {
            return;
        }
        // Opening the wait window before launching makes startAction refuse new jumps until the
        // page is created, resumed, or two seconds pass.
        beginWaitPageCreated();
        String intentTargetName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        // A launch whose component is absent or differs from the double-stack home marks a pending
        // normal-stack start. It also launches from the previous normal-task activity when one
        // exists.
        if (mDoubleStackHomeClass != null && !TextUtils.equals(mDoubleStackHomeClass.getName(), intentTargetName)) {
            mPendingStartNormalStackActivity.set(true);//有通过代码从双栈首页启动普通栈的标记
            // 当打开普通界面的时候，上一个界面有可能是双栈首页，则拿当前栈里的上一个普通栈界面
            Activity preTaskActivity = getPreNormalTaskActivity();
            if (preTaskActivity != null) {
                context = preTaskActivity;
            }
        }
        boolean isContextActivity = context instanceof Activity;
        // Android requires FLAG_ACTIVITY_NEW_TASK when the launcher is not an Activity; launching
        // from the double-stack home activity also adds it.
        if (!isContextActivity || context == mDoubleStackHomeActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (mActivityStartCallback != null) {
            // The callback receives the current top activity, not the launch target.
            mActivityStartCallback.onStartActivity(getTopActivity());
        }
        ContextOptimizer.startActivity(context, intent);
        // overridePendingTransition(0, 0) disables the transition animation; it applies only when
        // the launcher is an Activity.
        if (isContextActivity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 跳转activity
     *
     * @param activity    当前的Activity
     * @param intent      要跳转的intent
     * @param requestCode 返回码
     */
    public void startTvActivityForResult(Activity activity, Intent intent, int requestCode) {
        TVCommonLog.i(mTag, "startTvActivityForResult last step");
        if (activity == null || intent == null) {
            return;
        }
        beginWaitPageCreated();
        String intentTargetName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (mDoubleStackHomeClass != null && !TextUtils.equals(mDoubleStackHomeClass.getName(), intentTargetName)) {
            mPendingStartNormalStackActivity.set(true);//有通过代码从双栈首页启动普通栈的标记
        }
        // A request code of -1 means no result is awaited; with a real code, launches from the
        // double-stack home go through PageResultManager. Unlike startActivity, the launcher is
        // never swapped.
        if (requestCode != -1 && activity == mDoubleStackHomeActivity) {
            PageResultManager.getInstance().startPageForResult(activity, intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        activity.overridePendingTransition(0, 0);
    }


    private void moveTaskToFrontWithout(int curTaskId) {
        // Needs mActivityManager, which is set only by init.
        mActivityManager.moveTaskToFront(curTaskId, ActivityManager.MOVE_TASK_NO_USER_ACTION);
    }


    /**
     * 设置跟Activity
     */
    public void setRootActivityClass(Class cls) {
        mRootActivityClasses.add(cls);
    }

    public void clearStack(boolean clearRoot) {
        clearStack(clearRoot, false);
    }


    /**
     * clear stack
     */
    public void clearStack(boolean clearRoot, boolean clearSelf) {
        if (mAppContext != null) {
            Intent intent = new Intent();
            // Restricting the broadcast to this package keeps other apps from receiving it; it is
            // ordered, so receivers run one at a time.
            if (mAppContext != null) {
                intent.setPackage(mAppContext.getPackageName());
            }
            intent.setAction("com.lanvenex.video.framemgr.action.CLEAR_STACK");
            mAppContext.sendOrderedBroadcast(intent, null);
        }
        ActionStack topStack = mAppStackManager.getTopStack();
        List<ActionStack> keep = new ArrayList<>();
        for (Class<?> cls : mRootActivityClasses) {
            ActionStack actionStack = mAppStackManager.getFirstStackByActivityClass(cls);
            // Root entries are kept only when clearRoot is true, and only the first entry for each
            // root class; with clearSelf true as well, the top entry is also kept.
            if (clearRoot && actionStack != null) {
                keep.add(actionStack);
            }
        }

        if (clearSelf && topStack != null) {
            keep.add(topStack);
        }
        mAppStackManager.clearStackExceptKeep(keep);
    }

    public interface ActivityStartCallback {

        void onStartActivity(Activity passed);
    }


    public void setActivityStartCallback(ActivityStartCallback callback) {
        mActivityStartCallback = callback;
    }

    public void moveToFront(int preTaskId, int curTaskId, Activity preActivity, Activity activity) {
        if (preTaskId != curTaskId) {
            // Mode 3 brings the previous task forward when it differs, but for a TvBaseActivity
            // only once that activity has stopped.
            if (mTaskMode == 3) {
                if (activity instanceof TvBaseActivity) {
                    TvBaseActivity tvBaseActivity = (TvBaseActivity)activity;
                    if (tvBaseActivity.isActivityStopped()) {
                        moveTaskToFrontWithout(preTaskId);
                    }
                } else {
                    moveTaskToFrontWithout(preTaskId);
                }
            }
        } else {
            if (mTaskMode == 4) {
                // Mode 4 applies only inside one task, when the previous activity is exactly the
                // reorder class. Starting the current activity's class with
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings its existing instance forward instead of
                // creating a new one.
                if (preActivity != null && preActivity.getClass() == mNormalHomeClassDoReOrder) {
                    if (activity != null && preActivity != activity) {
                        Intent intent = new Intent(preActivity, activity.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ContextOptimizer.startActivity(preActivity, intent);
                    }
                }
            }
        }
    }

    private boolean isHomeExclusiveTaskActivity(Activity activity) {
        if (activity == null || mDoubleStackHomeClass == null) {
            return false;
        }
        boolean exclusive = false;
        try {
            String packageName = activity.getClass().getName();
            if (!TextUtils.isEmpty(packageName)) {
                // A substring test on the simple name: a home class whose simple name is Home
                // matches any activity whose full class name contains Home.
                exclusive = packageName.contains(mDoubleStackHomeClass.getSimpleName());
            }
        } catch (Exception e) {
            TVCommonLog.e(mTag, "isLauncherActivity jdge error:" + e.getMessage());
        }
        return exclusive;
    }

    public boolean isSupportTipsShow(String fromId) {
        boolean flag = false;
        Activity activity = getTopActivity();
        // Tips are allowed only when the top activity is a TvBaseActivity that accepts this id;
        // otherwise the result is false.
        if (activity instanceof TvBaseActivity) {
            flag = ((TvBaseActivity) activity).isSupportBroadcastTips(fromId);
        }
        return flag;
    }

    /**
     * get double stack task id
     */
    private int getDoubleStackHomeTaskId() {
        // -1 when no home activity is set; popBackActivity compares task ids against this value.
        return mDoubleStackHomeActivity == null ? -1 : mDoubleStackHomeActivity.getTaskId();
    }

    public void addGaldaZoProxy(Activity activity) {
        if (mJumpProxyList == null) {
            mJumpProxyList = new ArrayList<>();
        }
        // Duplicates are allowed; the first element is what getTopActivity falls back to.
        mJumpProxyList.add(activity);
    }


    /**
     * clear activity
     */
    public void clearGaldaZoProxy(Activity keepActivity) {
        if (mJumpProxyList == null || mJumpProxyList.size() <= 0) {
            return;
        }

        ArrayList<Activity> temp = new ArrayList<>();
        temp.addAll(mJumpProxyList);
        // The list is copied before iterating because finishing an activity can lead to
        // removeGaldaZoProxy changing mJumpProxyList.
        for (int i = 0; i < temp.size(); i++) {
            Activity activity = temp.get(i);
            // Every proxy except keepActivity is finished unless it is already finishing.
            if (activity != null && activity != keepActivity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Afterward the list holds only keepActivity, added even if it was not in the list before,
        // or nothing when keepActivity is null.
        mJumpProxyList.clear();
        if (keepActivity != null) {
            mJumpProxyList.add(keepActivity);
        }
    }

    public boolean isEmptyJumpProxy() {
        if (mJumpProxyList == null || mJumpProxyList.size() == 0) {
            return true;
        }
        return false;
    }

    public boolean isEmptyStack() {
        return mAppStackManager.isEmptyStack();
    }

    public void removeGaldaZoProxy(Activity activity) {
        // remove drops only the first occurrence when the same activity was added twice.
        if (mJumpProxyList != null && mJumpProxyList.contains(activity)) {
            mJumpProxyList.remove(activity);
        }
    }

    public void clearGaldaZoProxy() {
        clearGaldaZoProxy(null);
    }

    /**
     * return last jump time
     */
    public long getJumpTime() {
        return mJumpTime;
    }


    public Activity getActivityByClass(Class<?> cls) {
        return mAppStackManager.getActivity(cls);
    }

    /**
     * remove fragment
     */
    public void removeFragment(Activity callActivity, Fragment callFragment, String pageId) {
        mAppStackManager.removeFragment(callActivity, callFragment, pageId);
    }


    /**
     * remove single activity
     */
    public void removeSingleActivity(Activity activity) {
        ActionStack tmp = mAppStackManager.getStack(activity);
        ActionStack top = mAppStackManager.getTopStack();
        // In the foreground, removing the top entry is a real back step that may move tasks;
        // otherwise, or for a lower entry, the entry is just removed.
        if (isAppForeground() && (tmp == top)) {
            popBackActivity(activity, true);
        } else {
            mAppStackManager.removeSingleActivity(activity);
        }
    }


    public Activity getDoubleStackHomeActivity() {
        return mDoubleStackHomeActivity;
    }

    public void setDoubleStackHomeActivity(Activity doubleStackHomeActivity) {
        // Read by startActivity for the new-task flag and by startTvActivityForResult for routing.
        // popBackActivity uses its task id, and getPreNormalTaskActivity passes it on.
        mDoubleStackHomeActivity = doubleStackHomeActivity;
    }

}
