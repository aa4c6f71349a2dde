/*
 * Base page fragment for the one-page activity flow: it forwards each Android lifecycle callback
 * to registered IxvaRenCallback listeners through dispatchLifecycleEvent, and drives page
 * reporting, player-layer report parameters and focus saving around those callbacks. Pages can be
 * preloaded off screen, recycled and reused, tracked by ReuseState. While recycling or reusing,
 * dispatchLifecycleEvent replays whole ranges of IxvaRenEvent values, so listeners see a full
 * teardown or start-up even though the fragment itself is not rebuilt. A coarser SimpleLifecycle
 * tracks adding, attached, finishing and detached and feeds isFinishing, while host objects arrive
 * through setHostComponents or, for the activity, lazily from getActivity.
 */
package com.lanvenex.video.ui.onepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.WeakHashSet;
import com.lanvenex.video.widget.TvFocusLayout;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.data.DataRWProxy;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.framemgr.PageIdGenerator;
import com.tencent.qqlivetv.framemgr.IxvaRenEvent;
import com.tencent.qqlivetv.monitor.MonitorConst;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.ixvaren.IxvaRenCallback;
import app.ixvaren.PageManager2;
import app.perf.RunningReportManager;
import app.report4.NormalPageReportStrategy;
import app.report4.PageReportStrategy;

import evmedor.EvmeDor;

import collection.ParamMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pageinfo.PageInfoProvider;
import pageinfo.PageInfoProviderDefaults;

import page.IxvaRenDispatcher;

/**
 * OnePage页面基类
 */
public abstract class BaseOnePageFragment extends TvWidgetFragment implements PageInfoProvider, PlayerWindowOwner {

    //日志标签
    private String tag = "OnePageFragment_";
    //页面ID
    private final String pageId;
    //Page的名字
    private String simpleName;
    //TvActivity环境
    public TVActivity activity = null;
    //状态条
    public StatusBar statusBar = null;
    //播放器对象
    protected PlayerLayer playerLayer = null;
    //场景监听器
    protected ISceneListener sceneListener;
    //焦点根视图
    protected ViewGroup pageRootView = null;
    //焦点子视图
    protected TvFocusLayout focusLayout = null;
    //保存的焦点视图
    protected View focusedView = null;
    //是否延迟
    private boolean delayLanding = false;
    //页面生命周期监听集合
    private final WeakHashSet pageListeners = new WeakHashSet();

    /**
     * Registered in onCreate and removed in onDestroy; it only records the latest androidx
     * lifecycle event into lifecycleEvent, which handleRecycle checks.
     */
    private final LifecycleEventObserver lifecycleObserver;

    /**
     * isFinishing relies on the declared order of SimpleLifecycle, so FINISHING and DETACHED must
     * stay the last two values.
     */
    private SimpleLifecycle simpleLifecycle = SimpleLifecycle.WAITING_TO_ADD;

    /**
     * ON_ANY stands for no event seen yet, so handleRecycle cannot act before the first real
     * pause.
     */
    private Lifecycle.Event lifecycleEvent = Lifecycle.Event.ON_ANY;//最近一次生命周期的变化

    /**
     * 页面复用状态
     */
    private ReuseState reuseState = ReuseState.IN_USING;
    //页面报告
    private final PageReportStrategy pageReporter = new NormalPageReportStrategy();

    /**
     * Copy of the player layer's report parameters taken in onPause; the next
     * initPlayerLayerParams applies it once and clears it.
     */
    private Map<String, ?> pageParams = null;

    /**
     * pageId is the class simple name plus a generated id, and the log tag gets the same suffix,
     * so each instance logs under its own tag.
     */
    public BaseOnePageFragment() {
        lifecycleObserver = (owner, event) -> onLifecycleChanged(owner, event);
        pageId = getClass().getSimpleName() + PageIdGenerator.generatePageId();
        tag += pageId;
    }
    //根视图获取
    private View getRootView() {
        // Cached after the first successful lookup or after setFocusLayouts; when the activity is
        // not a OnePageActivity nothing is cached and every call logs and returns null.
        if (pageRootView == null) {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof OnePageActivity)) {
                TVCommonLog.e(tag, "getRootView activity not match!");
                return null;
            }
            pageRootView = ((OnePageActivity) activity).getOnePageRootView();
            if (pageRootView == null) {
                TVCommonLog.e(tag, "getRootView rootView is null!");
                return null;
            }
        }
        return pageRootView;
    }
    //生命周期改变主要是设置生命周期状态
    private void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        lifecycleEvent = event;
    }

    /**
     * Undoes the off-screen translation that onViewCreated applies during preloading; with no view
     * it throws when debug logging is on and only logs otherwise.
     */
    private void recoverContentViewPosition() {
        View contentView = getView();
        if (contentView != null) {
            contentView.setTranslationX(0);
            contentView.setTranslationY(0);
            contentView.requestLayout();
        } else {
            if (TVCommonLog.isDebug()) {
                //警告
                throw new IllegalStateException("recoverContentViewPosition view is NULL!");
            } else {
                TVCommonLog.i(tag, "recoverContentViewPosition view is NULL");
            }
        }
    }
//焦点子视图恢复
    private void restoreFocus() {
        TVCommonLog.isDebug();
        // Reverses saveFocus by making focusLayout non-focusable again; the saved view regains
        // focus only while its parent is a visible ViewGroup, so a hidden or detached view is
        // skipped.
        if (focusLayout != null) {
            focusLayout.setFocusable(false);
        }
        if (focusedView != null && focusedView.getParent() instanceof ViewGroup
                && ((ViewGroup) focusedView.getParent()).getVisibility() == View.VISIBLE) {
            focusedView.requestFocus();
        }
    }

    private void handleRecycle() {
        // Covers a recycle request that arrives after the fragment is already paused, when the
        // ON_PAUSE branch of dispatchLifecycleEvent has already passed; the stop-to-detach run is
        // replayed here instead, flagged only for ON_DESTROYED, and the page becomes reusable.
        if (reuseState == ReuseState.RECYCLE_PROCESSING &&
                lifecycleEvent == Lifecycle.Event.ON_PAUSE) {
            List<IxvaRenEvent> events =
                    getEventsBetween(IxvaRenEvent.ON_STOP, IxvaRenEvent.ON_DETACHED);
            for (IxvaRenEvent e : events) {
                //回收生命周期分发
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(tag, "reuse state changed : " + e);
                }
                IxvaRenDispatcher.dispatchWithFlag(pageListeners, activity, this, pageId, e,
                        e == IxvaRenEvent.ON_DESTROYED);
            }
            //可以复用
            reuseState = ReuseState.REUSE_ABLE;
        }
    }
    //两个生命周期之间
    private List<IxvaRenEvent> getEventsBetween(IxvaRenEvent start,
                                                      IxvaRenEvent end) {
        // Ranges follow the declaration order of IxvaRenEvent: when start comes first both ends
        // are included, when start comes later the range wraps past the last value and begins just
        // after start, and equal ends give an empty list.
        List<IxvaRenEvent> list = new ArrayList<>();
        int s = start.ordinal();
        int e = end.ordinal();
        if (s < e) {    //顺序执行
            list.addAll(Arrays.asList(IxvaRenEvent.values())
                    .subList(s, e + 1));
        } else if (s > e) {
            // Example with 10 values, start 8 and end 2: i runs from 9 to 12, giving indices 9, 0,
            // 1, 2.
            for (int i = s + 1; i <= e + IxvaRenEvent.values().length; i++) {
                list.add(IxvaRenEvent.values()[i % IxvaRenEvent.values().length]);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "getEventsToReuseState :" + list);
        }
        return list;
    }

    //获取焦点view
    private View getFocusView() {
        View view = getRootView();
        if (view == null) {
            TVCommonLog.e(tag, "getFocusView rootView is null!");
            return null;
        }
        // A blocked page stores no focus view, so the next restoreFocus requests nothing.
        if (isFocusBlocked()) {
            return null;
        }
        return view.findFocus();
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        // Computed lazily and cached; it also serves as the page type and the default report name.
        if (simpleName == null) {
            simpleName = getClass().getSimpleName();
        }
        return simpleName;
    }

    /***
     * 半屏浮层是否可见
     *
     * @return isSolraNiaVisible
     */
    protected boolean isSolraNiaVisible() {
        // Any other fragment under the dialog tag, or none at all, counts as not visible.
        Fragment contentFragment = getChildFragmentManager().findFragmentByTag(
                DialogFragmentManager.getFragmentTag());
        if (!(contentFragment instanceof DialogFragmentManager)) {
            return false;
        }
        return ((DialogFragmentManager) contentFragment).hasVisibleEvent();
    }

    /**
     * 更新页面上的上报参数
     *
     * @param playerLayer 播放器对象
     */
    public void initPlayerLayerParams(PlayerLayer playerLayer) {
        if (playerLayer == null) {
            return;
        }
        TVCommonLog.i(tag, "initPlayerLayerPageParams");
        // The layer's params are reset first, then bound to this page's key as a virtual page, and
        // only then is the saved map restored.
        DatongReportHelper.resetPageParams(playerLayer);
        //保存page key
        DatongReportHelper.setLayerPageKey(playerLayer, this.getPageKey());
        DatongReportHelper.setVirtualPage(playerLayer);
        if (pageParams != null) {
            DatongReportHelper.setPageParams(playerLayer, pageParams);
            // Cleared after use, so a saved map is restored at most once, whichever of onCreate or
            // onResume comes first.
            pageParams = null;
        }
    }

    /**
     * 是否正在回收
     */
    public boolean isRecycling() {
        return reuseState == ReuseState.RECYCLE_PROCESSING;
    }

    /**
     * 当前页面是否可复用
     */
    public boolean isReusable() {
        return reuseState == ReuseState.REUSE_ABLE;
    }
    
    /**
     * 生命周期分发
     *
     * @param page Page对象
     * @param pageId pageID
     * @param event 即其他模块分发过来的事件
     */
    public void dispatchLifecycleEvent(BaseOnePageFragment page, String pageId,
                                       IxvaRenEvent event) {
        // A recycling page turns its ON_PAUSE into the whole run from ON_PAUSE to ON_DETACHED and
        // becomes reusable, and a reusing page turns ON_RESUME into the run from ON_PRE_ADD to
        // ON_RESUME and returns to IN_USING. Every other event is forwarded singly.
        if (reuseState == ReuseState.RECYCLE_PROCESSING &&
                event == IxvaRenEvent.ON_PAUSE) { //正在回收
            List<IxvaRenEvent> events = getEventsBetween(event, IxvaRenEvent.ON_DETACHED);
            for (IxvaRenEvent e : events) {
                //回收生命周期分发
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(tag, "reuse state changed : " + e);
                }
                IxvaRenDispatcher.dispatchWithFlag(pageListeners, activity, page, pageId, e,
                        e == IxvaRenEvent.ON_DESTROYED);
            }
            reuseState = ReuseState.REUSE_ABLE;
            //复用时候不需要分发其他的事件
        } else if (reuseState == ReuseState.REUSE_PROCESSING &&
                event == IxvaRenEvent.ON_RESUME) {    //正在重建
            List<IxvaRenEvent> events =
                    getEventsBetween(IxvaRenEvent.ON_PRE_ADD, IxvaRenEvent.ON_RESUME);
            for (IxvaRenEvent e : events) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(tag, "reuse state changed : " + e);
                }
                IxvaRenDispatcher.dispatch(pageListeners, activity, page, pageId, e);
            }
            reuseState = ReuseState.IN_USING;
        } else {
            IxvaRenDispatcher.dispatch(pageListeners, activity, page, pageId, event);
        }
    }
    //通知页面加载完成
    public void notifyPageLoadFinished() {
        TVCommonLog.i(tag, "onPageLoadFinished");
        pageReporter.onPageLoaded();
    }

    /**
     * 播放器渲染view上浮时的回调
     */
    public void onPlayerShow(PlayerLayer playerLayer, ParamMap<View, Integer> options) {
        // isAdded guards getChildFragmentManager, which throws for a fragment not attached to a
        // host; child dialog fragments stay suppressed while the player is shown, and onPlayerHide
        // lifts that.
        if (isAdded()) {
            DialogFragmentManager.setSuppress2(getChildFragmentManager(), true);
        }
    }

    /**
     * 播放器渲染view下沉时的回调
     */
    public void onPlayerHide(PlayerLayer playerLayer, ParamMap<View, Integer> options) {
        if (isAdded()) {
            DialogFragmentManager.setSuppress2(getChildFragmentManager(), false);
        }
    }

    /**
     * 标记add动画
     */
    public void markAdding() {
        // ADDING is set before ON_PRE_ADD goes out; onAttach later moves the stage to ATTACHED.
        simpleLifecycle = SimpleLifecycle.ADDING;
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_PRE_ADD);
    }

    /**
     * 标记remove动画
     */
    public void markFinishing() {
        // From here on isFinishing is true, since DETACHED is the only later stage.
        simpleLifecycle = SimpleLifecycle.FINISHING;
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_PRE_REMOVE);
    }


    /**
     * 页面可见性变化
     */
    public void onVisibilityChanged(boolean visible) {
        pageReporter.onPageChanged(getPageId());
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
    //代理启动Activity
    public void proxyStartActivityForResult(Intent intent, int requestCode) {
        // The field may still be null before onAttach or setHostComponents, so it is filled from
        // getActivity on demand; with no activity the request throws when debug logging is on and
        // is dropped otherwise.
        if (activity == null) {
            activity = (TVActivity) getActivity();
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("proxyStartActivityForResult, activity is NULL");
            }
        }
    }

    /**
     * 保存焦点
     */
    protected void saveFocus() {
        // focusLayout stays focusable until restoreFocus turns it off on the next onResume.
        focusedView = getFocusView();
        if (focusLayout != null) {
            focusLayout.setFocusable(true);
        }
    }

    /**
     * 添加
     *
     * @param listener mPageListeners弱引用监听分发
     */
    public void addPageListener(IxvaRenCallback listener) {
        // The contains check keeps each listener registered once, so each event reaches it once.
        if (!pageListeners.contains(listener)) {
            //加入到弱引用
            pageListeners.add(listener);
        }
    }

    /**
     * 清除焦点
     */
    public void clearSavedFocus() {
        focusedView = null;
    }

    /**
     * 保存页面上的上报参数
     *
     * @param playerLayer 播放器对象
     */
    public void savePlayerLayerParams(PlayerLayer playerLayer) {
        if (playerLayer == null) {
            return;
        }
        TVCommonLog.i(tag, "savePlayerLayerPageParams");
        Map<String, ?> map = DataRWProxy.getPageParams(playerLayer);

        // The map is copied so the reset that follows cannot alter the saved values, and clearing
        // the page key then unties the layer from this page.
        pageParams = map == null ? null : new HashMap<>(map);
        DatongReportHelper.resetPageParams(playerLayer);
        //清除page key
        DatongReportHelper.setLayerPageKey(playerLayer, null);
    }
    @Override
    public PlayerLayer getPlayerLayer() {
        return playerLayer;
    }

    public void setDelayLanding(boolean delayLanding) {
        this.delayLanding = delayLanding;
    }
//根视图，焦点视图设置
    public void setFocusLayouts(ViewGroup focusLayoutParent, TvFocusLayout focusLayout) {
        this.pageRootView = focusLayoutParent;
        this.focusLayout = focusLayout;
    }
   //是否正在结束
    @Override
    public boolean isFinishing() {
        // Finishing means the stage is FINISHING or DETACHED, or the page is still ATTACHED but
        // already on the recycle path (REUSE_ABLE or RECYCLE_PROCESSING); WAITING_TO_ADD and
        // ADDING never count.
        if (simpleLifecycle.ordinal() >= SimpleLifecycle.FINISHING.ordinal()) {
            return true;
        }
        if (simpleLifecycle.ordinal() == SimpleLifecycle.ATTACHED.ordinal() &&
                (reuseState == ReuseState.REUSE_ABLE
                || reuseState == ReuseState.RECYCLE_PROCESSING)
        ) {
            return true;
        }

        return false;
    }
//是否需要处理onActivityResult事件
    @Override
    protected boolean isNeedHandleOnActivityResultEvent() {
        if (activity == null) {
            activity = (TVActivity) getActivity();
        }
        // Under a PageManager2 host only the current page handles results, so pages behind it
        // ignore them; other hosts always handle them.
        if (activity instanceof PageManager2) {
            return ((PageManager2) activity).getCurrentPageFragment() == this;
        }
        return true;
    }
//宿主事件环境
    public void setHostComponents(TVActivity activity, StatusBar statusBar, PlayerLayer playerView) {
        this.activity = activity;
        this.statusBar = statusBar;
        this.playerLayer = playerView;
    }

    public void setSceneListener(ISceneListener listener) {
        sceneListener = listener;
    }
   //上报着陆
    public void reportLanding() {
        // The report type follows setDelayLanding, and the custom page name defaults to empty.
        RunningReportManager.getInstance().reportFps(delayLanding ? MonitorConst.Type.DELAY_LANDING : MonitorConst.Type.LANDING, getReportName(), getCustomPageName());
    }

    /**
     * 设置页面复用标志
     *
     * @param state
     */
    public void setReuseState(ReuseState state) {
        // Leaving PRELOADING for IN_USING first brings the content view back on screen;
        // handleRecycle then catches a recycle request made after the page was already paused.
        if (reuseState.ordinal() == ReuseState.PRELOADING.ordinal()
                && state.ordinal() == ReuseState.IN_USING.ordinal()) {
            //预加载进入使用，需要重置内容View位置
            recoverContentViewPosition();
        }
        reuseState = state;

        handleRecycle();
    }

    /**
     * 移除
     *
     * @param listener mPageListeners弱引用监听分发
     */
    public void removePageListener(IxvaRenCallback listener) {
        pageListeners.remove(listener);
    }

    public void restoreState(Bundle outState) {

    }

    @Override
    public int getPageIndex() {
        return 1;
    }

    //页面对应的actionId，由启动参数"action_id"带入
    @Override
    public int getActionId() {
        Bundle arguments = getArguments();
        // Missing arguments or a missing key give 0.
        return arguments == null ? 0 : arguments.getInt("action_id", 0);
    }

    //路径记录中页面的名字
    @Override
    public String getPageType() {
        return getPageName();
    }

    //广告的页面来源，与BaseActivity.getPageSourceForAd一样默认为"0"
    @Override
    public String getPageTypeCode() {
        return "0";
    }

    //页面来源
    @Override
    public String getSourceName() {
        return "";
    }

    //页面内获得焦点的子页面的action
    @Override
    public Action getChildAction() {
        return null;
    }

    //播放器浮层是否可见
    @Override
    public boolean isPlayerLayerVisible() {
        return false;
    }

    //给页面加上背景
    @Override
    public void addBackground() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onAttach");
        }
        // ON_ATTACHED goes out before activity is filled from getActivity, so listeners receive
        // whatever setHostComponents set, possibly null.
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_ATTACHED);
        if (activity == null) {
            activity = (TVActivity) getActivity();
        }
        simpleLifecycle = SimpleLifecycle.ATTACHED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EvmeDor.trackEvent("event_one_page_on_create");
        super.onCreate(savedInstanceState);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onCreate");
        }
        //注册生命周期观察者
        getLifecycle().addObserver(lifecycleObserver);

        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_CREATE);


        pageReporter.onPageStart(getPageId(), getReportName(), isReportEnabled());

        // Page reporting starts before the landing report; landing is skipped while the Evvivo
        // activity is on top or when a subclass turns shouldReportLanding off.
        if (!EvvivoUtils.isEvvivoActivityOnTop() && shouldReportLanding()) {
            reportLanding();
        }
        // Does nothing until setHostComponents has supplied a player layer.
        initPlayerLayerParams(getPlayerLayer());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onDestroy");
        }
        getLifecycle().removeObserver(lifecycleObserver);
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_DESTROYED);
        // Closes the report started in onCreate under the same page id.
        pageReporter.onPageEnd(getPageId());
        setSceneListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onDetach");
        }
        // Listeners get ON_DETACHED while activity is still set; afterwards the page is removed
        // from FrameManager and the reference is dropped, so later calls fall back to getActivity.
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_DETACHED);
        FrameManager.getInstance().removeFragment(activity, this, pageId);
        activity = null;
        simpleLifecycle = SimpleLifecycle.DETACHED;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onPause");
        }
        // For a page in RECYCLE_PROCESSING this dispatch replays the whole pause-to-detach run.
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_PAUSE);

        //保存页面的上报参数
        savePlayerLayerParams(getPlayerLayer());

        // && binds tighter than ||, so focus is cleared only when the page is finishing and also
        // recycling or reusable; e.g. ATTACHED with REUSE_ABLE clears it, while FINISHING with
        // IN_USING saves it.
        if (!isFinishing() || !isRecycling() && !isReusable()) {
            saveFocus();
        } else {
            clearSavedFocus();
        }
    }

    @Override
    public void onResume() {
        EvmeDor.trackEvent("event_one_page_on_resume");
        super.onResume();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onResume");
        }
        // For a page in REUSE_PROCESSING this dispatch replays ON_PRE_ADD through ON_RESUME;
        // report params then return to the layer, the report is scheduled after getStartDelay, and
        // saved focus is restored.
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_RESUME);

        initPlayerLayerParams(getPlayerLayer());
        pageReporter.scheduleReport(getStartDelay());

        restoreFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onStart");
        }
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onStop");
        }
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_STOP);
    }

    /**
     * 预加载时将内容View移到屏幕下方
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onViewCreated");
        }
        if (reuseState.ordinal() == ReuseState.PRELOADING.ordinal()) {
            int rootViewHeight = getRootView() != null ? getRootView().getHeight() : 0;
            // A preloading page is pushed down by the larger of root height and screen height,
            // e.g. root 1000 and screen 1080 give 1080, so it sits below the visible area until
            // setReuseState moves it to IN_USING.
            int translationY = Math.max(rootViewHeight, AppUtils.getScreenHeight());
            if (view != null) {
                //预加载为不可见
                view.setTranslationX(0);
                view.setTranslationY(translationY);
            } else {
                if (TVCommonLog.isDebug()) {
                    //警告
                    throw new IllegalStateException("onViewCreated view is NULL, preload error!");
                } else {
                    TVCommonLog.i(tag, "onViewCreated view is NULL, preload error!");
                }
            }
        }
        dispatchLifecycleEvent(this, pageId, IxvaRenEvent.ON_VIEW_CREATED);
    }

    //正常使用intent启动
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Routes through the host activity, so the result arrives at the activity;
        // dispatchActivityResult is the entry for handing it back to this page's onActivityResult.
        proxyStartActivityForResult(intent, requestCode);
    }


    //焦点是否被阻止保存
    public abstract boolean isFocusBlocked();

    public boolean hasPageListener(IxvaRenCallback listener) {
        return pageListeners.contains(listener);
    }

    //是否上报
    public boolean isReportEnabled() {
        return true;
    }
    //启动延迟
    protected long getStartDelay() {
        return 0;   //默认为0
    };

    //自定义PageName
    protected String getCustomPageName() {
        return "";
    }

    //获取report字段
    public String getReportName() {
        return getPageName();
    }

    public String getPageKey() {
        return PageInfoProviderDefaults.getPageKey(this);
    }

    public boolean shouldKeepPlayer() {
        return PageInfoProviderDefaults.shouldKeepPlayer(this);
    }

    //页面加载完成是否着陆上报
    protected boolean shouldReportLanding() {
        return true;
    }

    /**
     * 是否跳过切换动画
     */
    public boolean isSkipAnimation() {
        return false;
    }

    public JSONObject getPageExtra() {
        return PageInfoProviderDefaults.getPageExtra(this);
    }
    //设置页面参数
    public void setPageParams(HashMap<String, String[]> params) {
        PageInfoProviderDefaults.setPageParams(this, params);
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    @Override
    public PlayerLifecycleOwner getPlayerLifecycleOwner() {
        return this;
    }

    @Override
    public String toString() {
        return "BaseOnePageFragment{" +
                "mPageId='" + pageId + '\'' +
                ", mActionId=" + getActionId() +
                ", mActivity=" + activity +
                '}';
    }
    /**
     * 页面复用的状态
     */
    public enum ReuseState {
        /**
         * PRELOADING keeps the view off screen until IN_USING, RECYCLE_PROCESSING ends in
         * REUSE_ABLE after the teardown replay, and REUSE_PROCESSING ends in IN_USING after the
         * start-up replay.
         */
        PRELOADING, // 预加载中，page的view位于屏幕下方
        RECYCLE_PROCESSING, // 回收中
        REUSE_ABLE, // 可复用
        REUSE_PROCESSING, // 重复使用中
        IN_USING // 正在使用
    }

    /**
     * isFinishing compares these by ordinal, so the declared order is part of its logic.
     */
    public enum SimpleLifecycle {
        WAITING_TO_ADD,
        ADDING,
        ATTACHED,
        FINISHING,
        DETACHED
    }
}
