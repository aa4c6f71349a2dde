/*
 * Abstract base for detail pages. It keeps the page's initial arguments, restores them after
 * recreation and saves them again, and runs the first loadContent once the view exists. Showing
 * the page registers it for window-switch callbacks and event-bus events, enters the player
 * anchor, resumes the player and runs any refresh that was deferred; hiding undoes the
 * registrations and pauses the player. Subclasses supply loadContent, showContent, getPlayInfo and
 * enterAnchor3. The base shares child-page clearing, the error page, back handling, and lazy
 * creation of the detail player fragment with a module layout chosen on first use.
 */
package app.detail4;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.TvErrorFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.detail2.BaseViewModel;
import app.detail2.DetailPageUtils;

import app.player.config.FullModuleSet;
import app.player.config.MinimalPlayerModules;
import app.player.config.PremiumPlayerModules;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import creator.ViewCreator;

public abstract class DetailPage extends PageFragment implements WindowPlayerListener, TvErrorFragment.RetryListener {

    /**
     * Child pages are added to this id, which the fallback DetailPageLayout in onCreateView also
     * takes.
     */
    @IdRes
    static final int containerId = R.id.detailPageContainer;


    private final String tag;
    /**
     * The reference is final but the contents change: subclasses rewrite them, onSaveInstanceState
     * saves them, and refreshes and retries copy from them.
     */
    final Bundle initArguments;

    public DetailPage() {
        tag = "DetailFragment_" + hashCode();
        initArguments = new Bundle();
    }

    /**
     * Cached by getPlayerFragment7, which picks the module layout only when it first fills this
     * field.
     */
    private DetailPlayerFragment playerFragment;
    /**
     * Set by requestRefresh and cleared when the refresh runs; this lets a refresh asked for while
     * hidden wait until onShow.
     */
    private boolean refreshPending = false;
    /**
     * Forwards each value of the view model's title LiveData; onAttach swaps in the source.
     */
    private final MediatorLiveData<String> valueLiveData = new MediatorLiveData<>();

    /**
     * After recreation, the saved "init_arguments" bundle wins over the fragment arguments, and
     * restored child pages are removed so loadContent can rebuild them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleToLoad = null;

        if (savedInstanceState != null) { // activity被系统回收重新该会时，重置状态
            bundleToLoad = savedInstanceState.getBundle("init_arguments");
            clearFragments(false);
        }

        if (bundleToLoad == null) {
            bundleToLoad = getArguments();
        }

        // initArguments is final, so it is emptied and refilled instead of being replaced.
        initArguments.clear();
        if (bundleToLoad != null) {
            initArguments.putAll(bundleToLoad);
        }

        TVCommonLog.i(tag, "onCreate: mInitArgument = [" + initArguments + "]");
    }

    /**
     * Removing the source before adding it is needed on re-attach. valueLiveData::setValue makes a
     * new observer object each time, and MediatorLiveData rejects a source added again with a
     * different observer.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        BaseViewModel playInfo = getPlayInfo();
        if (playInfo != null) {
            valueLiveData.removeSource(playInfo.getTitleLiveData());
            valueLiveData.addSource(playInfo.getTitleLiveData(), valueLiveData::setValue);
        }
    }

    /**
     * Uses a view from ViewCreator when one exists. Otherwise it builds a full-size
     * DetailPageLayout that does not clip, cannot take focus, and carries the container id that
     * child transactions target.
     */
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewCreator.getInstance(getContext()).createViewOfClass(DetailPageLayout.class);
        if(view == null) {
            DetailPageLayout page = new DetailPageLayout(getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setClipToPadding(false);
            page.setClipChildren(false);
            page.setFocusable(false);
            page.setFocusableInTouchMode(false);
            page.setId(R.id.detailPageContainer);
            view = page;
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view triggers a load from the stored arguments.
        loadContent(initArguments);
    }

    /**
     * EventBus throws if a subscriber registers twice, so registration is checked first. The
     * pending refresh runs last, after the anchor is entered and the player resumed.
     */
    @Override
    public void onShow() {
        super.onShow();
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
        enterAnchor3();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        DetailPlayerFragment playerFragment = getPlayerFragment7();
        if(playerFragment != null) {
            playerFragment.resumePlayer();
        }

        refreshIfPending();
    }

    /**
     * From here until the next onShow, no event-bus handler or window-switch callback reaches this
     * page.
     */
    @Override
    public void onHide() {
        super.onHide();
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        InterfaceTools.getEventBus().unregister(this);

        DetailPlayerFragment playerFragment = getPlayerFragment7();
        if(playerFragment != null) {
            playerFragment.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TVCommonLog.i(tag, "onDestroy: ");
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
        // Nothing to do
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
        // Nothing to do
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pid rewrites made by subclasses survive recreation, because onCreate reads this
        // bundle back.
        outState.putBundle("init_arguments", initArguments);
    }

    /**
     * The flag is cleared before reloading, so a requestRefresh made during the reload arms a new
     * one.
     */
    private void refreshIfPending() {
        if (refreshPending) {
            refreshPending = false;
            refreshPage(initArguments);
        }
    }

    /**
     * Reloads from a copy of bundle with position-specific data removed: specify_vid, index and
     * pullType go from the extra-data map, and pull_type, index, specify_vid and start_time go
     * from the bundle. The copy is then marked as a server-only refresh. For example, arguments
     * carrying a start_time reload without it.
     */
    private void refreshPage(Bundle bundle) {
        TVCommonLog.i(tag, "refreshPage");

        if (bundle == null) {
            return;
        }

        Bundle refreshArgs = new Bundle(bundle);
        ActionValueMap params = TvVideoUtils.getActionValueMapFromBundle(refreshArgs, "common_argument.extra_data");
        if (null != params) {
            params.remove("specify_vid");
            params.remove("index");
            params.remove("pullType");
        }

        refreshArgs.putSerializable("common_argument.extra_data", params);
        refreshArgs.putBoolean("common_argument.request_only_server_data", true);
        refreshArgs.remove("common_argument.pull_type");
        refreshArgs.remove("common_argument.index");
        refreshArgs.remove("common_argument.specify_vid");
        refreshArgs.remove("common_argument.start_time");
        refreshArgs.putBoolean("common_argument.refresh", true);
        loadContent(refreshArgs);
    }

    // 请求刷新页面，由于页面可能不可见（不在前台顶层等），刷新会被延期到可见时
    public void requestRefresh() {
        // Repeated requests while one is pending merge into a single refresh.
        if (!refreshPending) {
            refreshPending = true;
            if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
                refreshIfPending();
            }
        }
    }

    /**
     * Unlike the other transactions here, this uses commitNow, so the removals are done when it
     * returns. keepContent spares only the content page, and nothing happens when the state is
     * already saved.
     */
    void clearFragments(boolean keepContent) {
        TVCommonLog.i(tag, "clearAllFragmentNow() called");
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (!fm.isStateSaved()) {
            fm.executePendingTransactions();
            FragmentTransaction transaction = fm.beginTransaction();
            DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.loading");
            if(!keepContent) {
                DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.content");
            }
            DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.error");
            DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.no_copy_right");
            transaction.setTransition(0);
            transaction.commitNow();
        }
    }

    @Override
    public boolean fragmentHasFocus() {
        AbstractPlayerFragment playerFragment = getPlayerFragment7();
        if (playerFragment != null && playerFragment.isFullWindow()) {
            return true;
        }

        return super.fragmentHasFocus();
    }


    /**
     * Content is hidden, not removed, so it survives a retry; the other pages are replaced by a
     * new error fragment built from errorData. Returns early when not added or when fm.isStateSaved()
     * is true.
     */
    void showErrorPage(TVRespErrorData errorData) {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }

        // Flushes earlier commits so the lookups by tag below see up-to-date state.
        fm.executePendingTransactions();

        FragmentTransaction transaction = fm.beginTransaction();

        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.loading");
        DetailPageUtils.hideFragmentIfVisible(fm, transaction, "fragment_tag.content");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.error");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.no_copy_right");

        // initArguments goes to the error page; the retry callback ignores the bundle it gets back
        // and refreshes from initArguments anyway.
        TvErrorFragment errorFragment = TvErrorFragment.newInstance(
                errorData.errCode,
                errorData.bizCode,
                errorData.errMsg,
                initArguments,
                2030,
                true
        );
        transaction.add(containerId, errorFragment, "fragment_tag.error");
        transaction.setTransition(0);

        DetailPage self = this;
        // After commit, leaves full screen if needed and releases suppressor 1.
        transaction.runOnCommit(() -> self.restorePlayerWindow());

        transaction.commit();
    }

    /**
     * Consumes back only when the player is full window and its handleBack returns true; otherwise
     * it returns false so dispatchKeyEvent hands the key on to super.
     */
    public boolean onBackPressed() {
        // 开全屏状态下，需要退出全屏
        DetailPlayerFragment playerFragment = getPlayerFragment7();
        if (playerFragment != null && playerFragment.isFullWindow() && playerFragment.handleBack()) {
            TVCommonLog.i(tag, "onBackPressed: handled by player fragment");
            return true;
        }

        return false;
    }

    /**
     * Returns null for any activity that is not a BasePlayerActivity, so every caller checks for
     * null.
     */
    PlayerLayer getPlayerLayer() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BasePlayerActivity) {
            return ((BasePlayerActivity) activity).getPlayerLayer();
        }
        return null;
    }


    /**
     * Called from onViewCreated with initArguments and from refreshPage with a cleaned copy.
     */
    abstract void loadContent(Bundle args);

    @Override
    public void onRetryButtonClicked(Bundle bundle) {
        refreshPage(initArguments);
    }


    abstract void showContent(Bundle args, boolean modeFullOrContent);

    // 解除全屏
    private void restorePlayerWindow() {
        if (BaseLifecycleManager.isFullScreen()) {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }

        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.releaseSuppressor(1);
        }
    }

    /**
     * Read by onAttach and isPlayAllowed; it may be null.
     */
    abstract BaseViewModel getPlayInfo();

    /**
     * Fetches the detail player fragment once and sets its modules. Simple-play config gets
     * MinimalPlayerModules; otherwise isPlayAllowed chooses FullModuleSet, and
     * PremiumPlayerModules is used when it is false. Later changes to allowRefresh do not change
     * the layout already chosen.
     */
    DetailPlayerFragment getPlayerFragment7() {
        if (playerFragment == null) {
            playerFragment = (DetailPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                    .getPlayerFragment(getActivity(), PlayerType.detail);

            if(MediaPlayerManager.getPlayerConfig().isSimplePlay()) {
                playerFragment.setLayout(MinimalPlayerModules.class);
            }
            else if (isPlayAllowed()) {
                playerFragment.setLayout(FullModuleSet.class);
            }
            else {
                playerFragment.setLayout(PremiumPlayerModules.class);
            }
        }

        return playerFragment;
    }

    /**
     * Needs a non-null view model, checked through DevAssertion.must, and its allowRefresh flag;
     * the && skips the field read when the check fails.
     */
    final boolean isPlayAllowed() {
       BaseViewModel baseViewData = getPlayInfo();
       return DevAssertion.must(baseViewData != null) && baseViewData.allowRefresh;
    }

    /**
     * Only a DetailBaseActivity can bring the player to the front; for any other activity this
     * does nothing.
     */
    private void bringPlayerToFront2() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DetailBaseActivity) {
            ((DetailBaseActivity) activity).bringPlayerToFront();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only at ACTION_UP; the key-down goes on to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(onBackPressed()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Called from onShow right after the window-switch registration.
     */
    abstract void enterAnchor3();

    /**
     * For a dialog, all four child pages are hidden in one reordering-allowed transaction, and the
     * event commits it. Otherwise the fragment goes into R.id.fragmentContainer through the parent
     * fragment manager, and the player is then brought to the front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialogEvent(ShowDialogEvent event) {
        if (event == null) {
            return;
        }

        if(!isAdded()) {
            return;
        }

        if (event.isDialog()) {
            FragmentManager fm = getChildFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            // 隐藏掉所有Fragment
            DetailPageUtils.hideFragmentIfVisible(fm, ft, "fragment_tag.content");
            DetailPageUtils.hideFragmentIfVisible(fm, ft, "fragment_tag.loading");
            DetailPageUtils.hideFragmentIfVisible(fm, ft, "fragment_tag.error");
            DetailPageUtils.hideFragmentIfVisible(fm, ft, "fragment_tag.no_copy_right");

            ft.setReorderingAllowed(true);
            event.showDialog(fm, ft);

        } else { // 展示Fragment
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            event.showFragment(fm, ft, R.id.fragmentContainer);

            // 确保播放器在顶层
            bringPlayerToFront2();
        }
    }


    /**
     * Only when play is not allowed, the content page's user-visible hint is set to false for a
     * switch to FULL and to true for any other window type.
     */
    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType to) {
        if (!isPlayAllowed()) {
            if(!isAdded()) {
                return;
            }

            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag("fragment_tag.content");
            if(fragment != null) {
                fragment.setUserVisibleHint(to != MediaPlayerConstants.WindowType.FULL);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Same visibility sync as onSwitchPlayerWindow. Calling getPlayerFragment7 here may also
        // create and cache the player fragment.
        if (!isPlayAllowed()) {
            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentByTag("fragment_tag.content");
            if(fragment != null) {
                AbstractPlayerFragment playerFragment = getPlayerFragment7();
                if(playerFragment == null) {
                    fragment.setUserVisibleHint(true);
                }
                else {
                    fragment.setUserVisibleHint(!playerFragment.isFullWindow());
                }
            }
        }
    }
}
