/*
 * Hosts a video detail cover page and adds its child page fragment, a
 * DoubleRowDetailCoverPageFragment, at most once per lifecycle. The add is guarded by an atomic
 * flag and can come from four places: view creation when not full screen, a 2 s timer on resume
 * while full screen, the player hiding while full screen, or an explicit call. The cover id is
 * taken from the child first, then from the observed CoverControlInfo, then from the arguments.
 * The event bus is registered in onResume and unregistered in onPause, so the subscriber methods,
 * such as the chase-cloud handler, only run while resumed. Argument binding and small-window
 * restore run as page actions on ixvaRen.
 */
package com.lanvenex.video.ui.detail;

import detailhelper.DetailBackToTinyEvent;
import ad.AdSourceInfo;
import ad.AdSourceUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.statusbar.FeatureSwitches;
import app.statusbar.GoHomeSmallBarReporter;

import command.CommandHolder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.detail.DetailCoverPageBackLogic;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRen;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenHelper;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenOwner;
import com.lanvenex.video.ui.detail.lifecycle.OneIxvaRenRegistry;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.page.IPageEventListener;
import com.tencent.qqlivetv.arch.viewmodels.CounterViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailPageEvent;
import com.tencent.qqlivetv.detail.event.DetailTabEvent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.playhelper.PlayHelper;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.detail2.DetailCoverViewModel;
import app.detail2.DetailPageUtils;
import app.detail2.PreDrawCounter;
import app.detail2.DetailBackgroundHelper;

import app.config2.PlayerUtils;
import app.config2.PendingStringHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import player.callback.StopListener;

import ad2.TVMediaPlayerUtils;

import app.functional.Consumer;

import app.follow.event.TextHolder;
import app.follow.event.ChaseCloudEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.home.JceDeepCopy;

import app.frame.ActionReportCache;

import app.player.PlayerPausePolicy;

import app.keys.WindowTypeHolder;

import app.report3.EventReporter;

import app.logopt.LogOptHelper;

import app.detail4.DoubleRowDetailCoverPageFragment;

import app.action.ActionProvider;
import app.action.ActionWithExtra;

import app.account.AccountStatusHelper;

import app.thirdpay2.ThirdPayProxy;

import playmodel.DetailCoverPlayModel;

import playback.PlayModelStorage;

import app.looper.LooperMonitor;
import app.looper.CpuLoadThreshold;

import collection.ArrayMap2;
import collection.ParamMap;

public final class OneDetailCoverPageFragment extends BaseOneDetailPageFragment implements PlayerPausePolicy, OneIxvaRenOwner {
    /**
     * Per-instance tag built from the name and this instance. It is used for logging and as the
     * key for ixvaRen and for the LogOptHelper begin/end pair.
     */
    private final String logTag2 = PlayerUtils.describeWithName("OneDetailCoverPageFragment", this);
    private String pageName = "DetailCoverActivity";
    private IPlayerType lastPlayerType;

    /**
     * Kept in a field so the very same Runnable instance can be posted and later removed; a new
     * method reference would not match on removal.
     */
    private final Runnable checkActivityTask = this::checkActivityReady;
    private final DetailBackgroundHelper eventRegistrar = new DetailBackgroundHelper();
    private CoverControlInfo coverControlInfo = null;

    /**
     * compareAndSet on this flag lets only the first caller commit the child page fragment.
     * onDestroy sets it back to false.
     */
    private final AtomicBoolean pageFragmentLoaded = new AtomicBoolean(false);
    /**
     * Created lazily by getDetailViewModel; read that method rather than this field.
     */
    private DetailCoverViewModel detailViewModel = null;
    private final CommandHolder coverActionHandler = new CommandHolder();
    //首次加载cover，只允许一次
    private boolean argsLoaded = false;
    /**
     * Starts counting frames on the view in onResume; getTrackingState returns that count.
     */
    private final PreDrawCounter exposureTracker = new PreDrawCounter();
    /**
     * Obtained at construction, keyed by logTag2 and this; onCreate registers its ON_CREATE and
     * ON_DESTROY page actions.
     */
    private final OneIxvaRen ixvaRen = OneIxvaRenRegistry.getOrCreateIxvaRen(logTag2, this);

    // 等待Activity视图添加完成后再展示弹窗，否则延迟重试
    private void checkActivityReady() {
        // castIfInstance yields null both when there is no activity and when it is not a
        // BaseActivity; either case leads to a retry.
        BaseActivity activity = TvVideoUtils.castIfInstance(getActivity(), BaseActivity.class);
        if (activity == null || !activity.isViewAddedSafely()) {
            // Polls every 100 ms until the activity reports its view added. onPause removes the
            // pending task, so polling stops while paused and restarts from onResume.
            ThreadPoolUtils.postDelayRunnableOnMainThread(checkActivityTask, 100);
        } else {
            // Drops any retry still queued, for example when onResume calls this directly while an
            // earlier retry is pending, so the popup is shown once per successful check.
            ThreadPoolUtils.removeRunnableOnMainThread(checkActivityTask);
            AccountStatusHelper.showPopupDialog(activity);
        }
    }

    private void loadCoverOnce() {
        // Guards coverActionHandler.execute() so it runs once; applyExtraData resets the flag so a
        // restored argument set can start it again.
        if (argsLoaded) {
            return;
        }
        coverActionHandler.execute();
        argsLoaded = true;
    }

    /**
     * Looks the play model up in the current activity; the result may be null.
     */
    private DetailCoverPlayModel getPlayModel() {
        return PlayModelStorage.findModelInActivity(DetailCoverPlayModel.class, getActivity());
    }

    @MainThread
    private void applyExtraData() {
        // Runs as the ON_CREATE page action. It binds the "extra_data" action values to the
        // command holder and clears argsLoaded, so the next ensureCoverLoaded executes again. When
        // the map is missing, no binding is made but the flag is still cleared.
        ActionValueMap map = TvVideoUtils.getActionValueMapFromBundle(getArguments(), "extra_data");
        if (map != null) {
            coverActionHandler.bind(map);
        }
        argsLoaded = false;
    }

    @MainThread
    private void restoreSmallWindowIfStarted() {
        // Only restores the small player window when the lifecycle is at least STARTED at the time
        // the ON_DESTROY action runs.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
    }

    private void setCoverControlInfo(CoverControlInfo coverControlInfo) {
        this.coverControlInfo = coverControlInfo;
    }

    /**
     * 创建page fragment
     */
    private void loadPageFragmentNow() {
        // true reaches commitPageFragment as commitNow, so the child is added synchronously.
        loadPageFragmentIfNeed(true);
    }

    private void reportPageEnter() {
        // Reads the same "extra_data" map as applyExtraData; without it nothing is reported or
        // tagged.
        ActionValueMap map = TvVideoUtils.getActionValueMapFromBundle(getArguments(), "extra_data");
        if (map == null) {
            TVCommonLog.e(logTag2, "loadArguments: we need action values!");
            return;
        }

        // toNotNull keeps a null cover id from reaching the log, the encrypted event and the
        // parameter map.
        String coverId = StringUtils.toNotNull(getCoverId());
        TVCommonLog.i(logTag2, "loadArguments: coverId = [" + coverId + "]");

        applyIntervenePTag(map.getString("ptag"));
        EventReporter.getInstance().reportEncryptedEvent("enterDetailPage", coverId);

        // Takes the first non-empty "from_source" from the cached extra data for this cover, and
        // falls back to "other".
        String from_source = TvVideoUtils.getFirstNonEmptyStringOrDefault(ActionReportCache.getInstance().getExtraData(coverId),"other",
                "from_source");
        // specify_vid falls back to "" when absent.
        String specifyVid = TvVideoUtils.getStringFromKeys(map, "", "specify_vid");
        // Fixed values describe an unplayed, non-full-screen cover page. The same map is set on
        // both the page view and the player layer, so both report with identical page parameters.
        ArrayMap2<String, String> params = new ArrayMap2<>();
        params.put("pg_cid", coverId);
        params.put("pg_vid", specifyVid);
        params.put("from_source", from_source);
        params.put("page_type", "cover");
        params.put("new_old_type", "left_right");
        params.put("is_full_screen_play", "0");
        params.put("is_played", "0");

        AdSourceInfo adSourceInfo = AdSourceUtil.extractAdSourceInfo(this, map);
        params.put("scene_id", adSourceInfo.getSceneId());
        params.put("trace_id", adSourceInfo.getTraceId());
        DatongReportHelper.setPageParams(getView(), params);
        DatongReportHelper.setPageParams(getPlayerLayer(), params);
    }

    /**
     * Note: commitNow must be executed in main thread
     */
    @MainThread
    private void commitPageFragment(boolean commitNow) {
        // The child is added under the tag "fragment_tag.page", which isFocusBlocked,
        // getCurrentCoverId and isPageFragmentReady use to find it.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .add(BaseOneDetailPageFragment.contentLayoutId, new DoubleRowDetailCoverPageFragment(), "fragment_tag.page");
        if (commitNow) {
            try {
                // If the state is already saved, commitNow throws IllegalStateException; the
                // transaction is then committed allowing state loss instead of losing the page
                // fragment.
                transaction.commitNow();
            } catch (IllegalStateException exception) {
                transaction.commitAllowingStateLoss();
            }
        } else {
            // commit only schedules the transaction, so findFragmentByTag can still return null
            // until it executes.
            transaction.commit();
        }
    }

    private void loadPageFragmentLater() {
        loadPageFragmentIfNeed(false);
    }

    private void loadPageFragmentIfNeed(boolean useDelay) {
        // With no host the fragment is detached. The flag stays false, so a later call can still
        // load the child.
        if (getHost() == null) {
            return;
        }
        TVCommonLog.i(logTag2, "loadPageFragmentIfNeed: mPageFragmentLoad: " + pageFragmentLoaded.get());
        // For example, if the 2 s task and onPlayerHide both fire, the first sets the flag and
        // commits, and the second sees true and does nothing.
        if (pageFragmentLoaded.compareAndSet(false, true)) {
            commitPageFragment(useDelay);
        }
    }

    /**
     * 当停留在全屏超过2s后，启动页面fragment加载
     */
    private void scheduleAutoLoad() {
        // Nothing to schedule once the child is loaded.
        if (pageFragmentLoaded.get()) {
            return;
        }
        DetailCoverViewModel viewModel = getDetailViewModel();
        // Only the full-screen case is timed here; outside full screen, onViewCreated already
        // loaded the child.
        if (!viewModel.isFullscreen()) {
            return;
        }

        // The delayed call goes through loadPageFragmentIfNeed, so it does nothing if the child
        // was loaded meanwhile or the host is gone.
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::loadPageFragmentNow, TimeUnit.SECONDS.toMillis(2));
    }

    private void applyIntervenePTag(String ptag) {
        PTagManager.setIntervenePTag(this, ptag);
    }

    /**
     * The arguments set here are read later by getCoverId, applyExtraData and reportPageEnter.
     */
    public static OneDetailCoverPageFragment newInstance(Bundle args) {
        OneDetailCoverPageFragment fragment = new OneDetailCoverPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public boolean shouldKeepPlayer() {
        // A resumed fragment in childPageContainer means a child page covers this one, so the
        // player is not kept.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.childPageContainer);
        if (fragment != null && fragment.isResumed()) {
            return false;
        }
        DetailCoverPlayModel model = getPlayModel();
        // Full screen also returns false; otherwise the back logic decides from the activity, the
        // current cover id and the play model, which may be null.
        if (BaseLifecycleManager.isFullScreen()) {
            return false;
        }
        return DetailCoverPageBackLogic.getInstance().needShowPanel(getActivity(), getCurrentCoverId(), model);
    }

    @Override
    public OneIxvaRen getOneIxvaRen() {
        return ixvaRen;
    }

    @Nullable
    public CoverControlInfo getCoverControlInfo() {
        return coverControlInfo;
    }

    @Override
    public boolean isFocusBlocked() {
        // Reports the child's status bar state, and false while there is no child.
        DoubleRowDetailCoverPageFragment doubleRowDetailCoverPageFragment = TvVideoUtils.castIfInstance(getChildFragmentManager().findFragmentByTag("fragment_tag.page"), DoubleRowDetailCoverPageFragment.class);
        if (doubleRowDetailCoverPageFragment == null) {
            return false;
        }
        return doubleRowDetailCoverPageFragment.isStatusBarShowing();
    }

    @Nullable
    public String getCoverId() {
        // Always the cover id from the arguments, unlike getCurrentCoverId, which prefers what the
        // child shows.
        return DetailPageUtils.getCoverIdFromBundle(getArguments());
    }

    @Nullable
    public String getCurrentCoverId() {
        // Fallback order: the child's belonged cid; before the child exists, the coverId from the
        // observed CoverControlInfo; and when neither is set, the argument cover id.
        DoubleRowDetailCoverPageFragment doubleRowDetailCoverPageFragment = TvVideoUtils.castIfInstance(getChildFragmentManager().findFragmentByTag("fragment_tag.page"), DoubleRowDetailCoverPageFragment.class);
        if (doubleRowDetailCoverPageFragment != null) {
            return doubleRowDetailCoverPageFragment.getBelongedCid();
        }
        // 兜底
        if (coverControlInfo != null) {
            return coverControlInfo.coverId;
        }
        return getCoverId();
    }

    public int getTrackingState() {
        return exposureTracker.getFrameCount();
    }

    public DetailCoverViewModel getDetailViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment, so every call returns the
        // same instance; the field only caches it.
        if (detailViewModel == null) {
            detailViewModel = new ViewModelProvider(this).get(DetailCoverViewModel.class);
        }
        return detailViewModel;
    }

    /**
     * 需要底层页面的界面元素必须等page fragment load完才能做
     */
    public boolean isPageFragmentReady() {
        // Ready means the child exists and its status bar is showing; with no child this returns
        // false.
        DoubleRowDetailCoverPageFragment doubleRowDetailCoverPageFragment = TvVideoUtils.castIfInstance(getChildFragmentManager().findFragmentByTag("fragment_tag.page"), DoubleRowDetailCoverPageFragment.class);
        if (doubleRowDetailCoverPageFragment == null) {
            return false;
        }
        return doubleRowDetailCoverPageFragment.isStatusBarShowing();
    }

    @Override
    public void onPlayerShow(@NonNull PlayerLayer layer, @NonNull ParamMap<View, Integer> locationMap) {
        super.onPlayerShow(layer, locationMap);
    }

    @Override
    public void onPlayerHide(@NonNull PlayerLayer layer, @NonNull ParamMap<View, Integer> locationMap) {
        super.onPlayerHide(layer, locationMap);
        // 仍处于全屏时，立即加载页面fragment
        DetailCoverViewModel viewModel = getDetailViewModel();
        if (viewModel.isFullscreen()) {
            loadPageFragmentIfNeed(true);
        }

        FeatureSwitches.isFeatureEnabled();
        GoHomeSmallBarReporter.isGuideEnabled();
    }

    public void ensureCoverLoaded() {
        loadCoverOnce();
    }

    @Override
    public void restoreState(Bundle args) {
        TVCommonLog.i(logTag2, "refreshData: ");
        // Replaces the arguments so getCoverId and reportPageEnter read the new bundle. A missing
        // "extra_data" becomes an empty map, so the play model is still given arguments.
        setArguments(args);

        ActionValueMap map = TvVideoUtils.getActionValueMapFromBundle(args, "extra_data");
        if (map == null) {
            TVCommonLog.w("OneDetailCoverPageFragment", "unable to get page argument");
            map = new ActionValueMap();
        }
        DetailCoverPlayModel model = getPlayModel();
        if (model != null) {
            // The three flags are passed as given; what they select is decided by
            // DetailCoverPlayModel.
            model.setArguments(map, true, false, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A fragment-scoped CounterViewModel records the key code of each key event before normal
        // dispatch continues.
        CounterViewModel counterViewModel = ViewModelProviders.of(this).get(CounterViewModel.class);
        counterViewModel.setIndex(event.getKeyCode());
        LooperMonitor.startMonitor();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Action getChildAction() {
        FragmentManager fm = getChildFragmentManager();
        // Returns the action of the first child, in getFragments order, that is an ActionProvider
        // with an available action, and null when none matches.
        for (Fragment fragment : fm.getFragments()) {
            TVCommonLog.i("OneDetailCoverPageFragment", fragment.getClass().getSimpleName());
            if (fragment instanceof ActionProvider && ((ActionProvider) fragment).isActionAvailable()) {
                return ((ActionProvider) fragment).getAction();
            }
        }
        return null;
    }

    @Override
    public String getContentId() {
        return getCoverId();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled while the half screen is visible; false
        // leaves it to the caller.
        if (isSolraNiaVisible()) {
            TVCommonLog.i(logTag2, "onBackPressed: half screen consumed");
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        // 立即从HalfScreenUtils取出并清空，自己没有及时处理，别人也拿不到
        ActionWithExtra reserveItem = HalfScreenUtils.getPendingItem();
        if (reserveItem == null) {
            return;
        }
        // The copy is taken before the shared slot is cleared, so everything below works on a
        // private copy.
        reserveItem = JceDeepCopy.copyActionAndMap(reserveItem);
        HalfScreenUtils.setPendingItem(null);

        // The pending item is already cleared, so each early return from here on drops it for
        // good.
        if (event == null || TextUtils.isEmpty(event.id)) {
            return;
        }
        if (event.consumed) {
            return;
        }
        // Only successful add events are handled; other actions are ignored.
        if (!TextUtils.equals(event.action, "CHASE_CLOUD_ADD_SUCCESS")) {
            return;
        }
        if (reserveItem == null || reserveItem.action == null
                || reserveItem.action.actionArgs == null
                || !reserveItem.action.actionArgs.containsKey("cid")) {
            return;
        }
        Value reserveCidValue = reserveItem.action.actionArgs.get("cid");
        // A missing Value leaves "", which never equals the non-empty event.id checked above.
        String reserveCid = "";
        if (reserveCidValue != null) {
            reserveCid = reserveCidValue.strVal;
        }
        if (!TextUtils.equals(reserveCid, event.id)) {
            TVCommonLog.i(logTag2, "onChaseCloudEvent, reserveCid != event.id");
            return;
        }
        DetailCoverPlayModel model = getPlayModel();
        if (model == null) {
            TVCommonLog.i(logTag2, "onChaseCloudEvent, getOriginPlayModel() = null");
            return;
        }
        // The play model's cover must match as well. For example, reserve cid "a", event id "a"
        // and model cover "b" is ignored.
        String playModelId = model.getCoverId();
        if (!TextUtils.equals(playModelId, event.id)) {
            TVCommonLog.i(logTag2, "onChaseCloudEvent, playModel.getCoverId() != event.id");
            return;
        }
        // Sets consumed so later receivers stop at the consumed check above.
        event.consumed = true;
        HalfScreenUtils.sendShowReverseEvent(reserveItem, event.extra);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with endLogOpt in onDestroy under the same tag.
        LogOptHelper.beginLogOpt(logTag2);
        super.onCreate(savedInstanceState);

        // Attached for the fragment's life and detached in onDestroy, or earlier by onTrimMemory.
        eventRegistrar.attach(this);

        PlayHelper.init(this);
        // The page opens in full screen when the player is full screen as it starts; the page
        // fragment then loads later (onViewCreated, scheduleAutoLoad, onPlayerHide).
        getDetailViewModel().setFullscreen(BaseLifecycleManager.isFullScreen());

        LooperMonitor.startMonitor();

        // ixvaRen runs these actions at the given lifecycle events.
        ixvaRen.addPageAction(Lifecycle.Event.ON_CREATE, this::applyExtraData);
        ixvaRen.addPageAction(Lifecycle.Event.ON_DESTROY, this::restoreSmallWindowIfStarted);

        ThirdPayProxy.checkGuid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重置首次加载标记
        pageFragmentLoaded.set(false);
        eventRegistrar.detach();
        // Removes the cached extra data under the same non-null cover id key that reportPageEnter
        // read.
        ActionReportCache.getInstance().removeExtraData(StringUtils.toNotNull(getCoverId()));

        if (CpuLoadThreshold.isEnabled()) {
            LooperMonitor.removeDefaultListener();
        }

        // Releases the command holder that applyExtraData bound and loadCoverOnce executed.
        coverActionHandler.release();
        LogOptHelper.endLogOpt(logTag2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogDismissEvent(DetailPageEvent event) {
        // Any DetailPageEvent refreshes the session id; the event content is not read.
        refreshSessionId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder holder) {
        TVMediaPlayerUtils.handleScreenshotEvent(getActivity(), holder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the guarded register in onResume, so the subscriber methods only receive
        // events while resumed.
        InterfaceTools.getEventBus().unregister(this);
        ThreadPoolUtils.removeRunnableOnMainThread(checkActivityTask);

        // Records the current model's player type, or null when there is no model; onResume checks
        // whether one was recorded.
        lastPlayerType = PlayModelStorage.getCurrentModel() == null ? null : PlayModelStorage.getCurrentModel().getPlayerType2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerFragmentRefreshWindowTypeEvent(WindowTypeHolder holder) {

        // Only the activity that is currently the top player activity applies the window type.
        boolean isTopPlayerActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == requireActivity();
        if (isTopPlayerActivity) {
            refreshWindowType(holder.windowType, "WindowTypeRefreshEvent");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugHelper2.watchFocus2(getActivity());

        if (lastPlayerType != null) {
            PendingStringHolder pendingStringHolder = PendingStringHolder.getInstance();
            // Sets the pending value to "0" only when a player type was recorded at the last
            // pause.
            pendingStringHolder.setPending("0");
        }
        // Checks at once; the method reposts itself every 100 ms until the activity is ready.
        checkActivityReady();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        exposureTracker.startCountingFrames(getView());
        // Runs after registration and frame counting; it only starts the 2 s timer while full
        // screen and not yet loaded.
        scheduleAutoLoad();
    }

    @Override
    public void onShow() {
        super.onShow();
        // asCallback gives a consumer that calls onStop only if the play model implements
        // StopListener.
        TvVideoUtils.asCallback(getPlayModel(), StopListener.class)
                .accept((Consumer<StopListener>) StopListener::onStop);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Detaches the helper only at level 15, and only when the "trim_memory_opt" config is
        // enabled, which is the default.
        if (level == 15) {
            if (ConfigManager.getInstance().getConfigWithFlag("trim_memory_opt", "enable", true)) {
                TVCommonLog.i(logTag2, "onTrimMemory");
                eventRegistrar.detach();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds this fragment to the page-in watch list so the view model's close flag is set once
        // the page is reported.
        PageInWatcher.bindPageListener(this);

        // When the child already exists, for example after a restore, both the report and a second
        // load are skipped.
        if (!hasPageFragment()) {
            reportPageEnter();

            DetailCoverViewModel viewModel = getDetailViewModel();
            if (viewModel.isFullscreen()) {
                TVCommonLog.w(logTag2, "onViewCreated: auto full screen! load page later");
            } else {
                loadPageFragmentLater();
            }
        }

        // Observed with the helper's active lifecycle owner; each update feeds the fallback in
        // getCurrentCoverId.
        getDetailViewModel().getCoverControl().observe(getLifecycleOwner(),
                this::setCoverControlInfo);
    }

    @Override
    protected void dispatchPlayerWindowType(MediaPlayerConstants.WindowType windowType, IPlayerType type) {
        super.dispatchPlayerWindowType(windowType, type);
        // Only SMALL adds behaviour; other window types go through super alone.
        if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            // Ignored unless the TV lifecycle is at least RESUMED.
            if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
                return;
            }
            onSmallWindowShown();
        }
    }

    protected void onSmallWindowShown() {
        // The page's player is back in its tiny window: the page puts the focus back on it.
        InterfaceTools.getEventBus().post(new DetailBackToTinyEvent());
    }

    @Override
    public boolean isChildPageClosed() {
        // Closed when the container holds no fragment or holds one that is not resumed.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.childPageContainer);
        return fragment == null || !fragment.isResumed();
    }

    @NonNull
    @Override
    public String getPageType() {
        return "DETAILPAGE";
    }

    @NonNull
    @Override
    public String getPageTypeCode() {
        return "";
    }

    public LifecycleOwner getLifecycleOwner() {
        // The owner is chosen by OneIxvaRenHelper and drives the cover control observer.
        return OneIxvaRenHelper.getActiveLifecycleOwner(this);
    }

    public int getPlayerPriority() {
        // Fixed priority value returned for this page.
        return 3;
    }

    @Override
    public boolean isPlayerLayerVisible() {
        return true;
    }

    public int getPageLayoutType() {
        return 1;
    }

    @Override
    public JSONObject getPageExtra() {
        return null;
    }

    @NonNull
    @Override
    public String getReportName() {
        return "page_detail";
    }

    @NonNull
    @Override
    public String getSourceName() {
        return "";
    }

    public void onPageRefresh() {
    }

    @Override
    public boolean isSkipAnimation() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Always false: this fragment handles no touch events itself.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideRichStatusEvent(DetailTabEvent hideRichStatusEvent) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public boolean needPausePlayerWhenShown() {
        // Always true, so the player is paused whenever this page is shown.
        return true;
    }

    @NonNull
    @Override
    public String onQuery() {
        return "";
    }

    /**
     * 页面曝光后，通知对应页面的ViewModel
     */
    private static class PageInWatcher implements IPageEventListener {
        /**
         * Weak keys keep no fragment alive; the stored Boolean is never read.
         */
        private static final WeakHashMap<OneDetailCoverPageFragment, Boolean> pendingFragments = new WeakHashMap<>();

        /**
         * Each call records the fragment and sets a new listener on its view; DevAssertion.must
         * checks that the view exists first.
         */
        public static void bindPageListener(OneDetailCoverPageFragment fragment) {
            pendingFragments.put(fragment, false);
            View fragmentView = fragment.getView();
            if (DevAssertion.must(fragmentView != null)) {
                VideoReport.setPageEventListener(fragmentView, new PageInWatcher());
            }
        }

        @Override
        public void afterPageIn(Object page) {
            // Only View pages can match a fragment's view.
            if (!(page instanceof View)) {
                return;
            }
            Iterator<Map.Entry<OneDetailCoverPageFragment, Boolean>> iterator = pendingFragments.entrySet().iterator();
            while (iterator.hasNext()) {
                OneDetailCoverPageFragment fragment = iterator.next().getKey();
                // Matches by view identity and stops at the first match. Removing the entry means
                // the close flag is set once per binding.
                if (fragment.getView() == page) {
                    iterator.remove();
                    fragment.getDetailViewModel().setCloseFlag(true);
                    break;
                }
            }
        }
    }
}
