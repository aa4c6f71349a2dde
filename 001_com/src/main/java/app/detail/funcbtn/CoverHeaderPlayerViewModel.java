/*
 * Builds the player area of a detail-page header, holding three button child models, a lazily
 * created countdown banner and the focus wiring around them. createView inflates and sizes the
 * views, onUpdateUI hands each DetailHeaderInfo to the children and records its banner info, and
 * the lifecycle hooks register this object with the EventBus, the window-player manager and a
 * pause observer. A VisibilityEvent shows or hides the countdown banner, and one that arrives
 * before the page is resumed is held until onResumeRefresh. The fullScreen flag, refreshed
 * whenever attachment changes, chooses which view receives focus moving up from the banner.
 */
package app.detail.funcbtn;

import app.scene.ClientSceneProxy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.detail.event.DetailShareEvent;
import com.tencent.qqlivetv.detail.event.VisibilityEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.databinding.FirstFocusLayoutBinding;

import app.detail2.PlayerBannerUtils;
import app.detail2.DetailPageUtils;
import app.detail2.DetailViewPool;

import app.home.layout.TvViewJceConvert;

import app.viewstate.DetailHeaderInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import poster3.CountdownPosterViewModel;

import playmodel.DetailCoverPlayModel;

public class CoverHeaderPlayerViewModel extends MultiBindingViewModel<DetailHeaderInfo> {
    /**
     * The hash code is added to the tag so that log lines from different instances can be told
     * apart.
     */
    private final String logTag = "CoverHeaderPlayerViewModel_" + hashCode();

    /**
     * When true, the views take the LARGE sizes (816x459, banner 73 design px) and no focus-right
     * link to headerRightPanel is set; when false they take the SMALL sizes (852x480, banner 76)
     * and that link is set.
     */
    private final boolean compact;
    private FirstFocusLayoutBinding binding = null;
    private DetailHeaderInfo dataModel;

    // 主按钮
    private final HeaderPlayerPosterViewModel primaryButtonModel = new HeaderPlayerPosterViewModel();

    // 次按钮
    private final HeaderPlayerAnchorViewModel secondaryButtonModel = new HeaderPlayerAnchorViewModel();

    // 第三按钮
    private final HeaderPlayerMaskViewModel thirdButtonModel = new HeaderPlayerMaskViewModel();

    // 播放器，倒计时banner
    private DetailCoverPlayModel playerModel;
    /**
     * Stays null until initBanner finds usable banner data; every use checks it for null.
     */
    public CountdownPosterViewModel bannerViewModel;

    /**
     * Null means no mode has been chosen yet, so the first setFocusUpTarget call always applies,
     * whichever value it carries.
     */
    public Boolean fullScreen = null; //是否全屏，避免重复设置
    /**
     * Only the latest event received while the page was not resumed is kept; a newer one replaces
     * it.
     */
    private VisibilityEvent pendingTipEvent = null;

    public CoverHeaderPlayerViewModel() {
        // The default is the non-compact layout.
        this(false);
    }

    public CoverHeaderPlayerViewModel(boolean compact) {
        this.compact = compact;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    private final static int LARGE_WIDTH = AutoDesignUtils.designpx2px(816);
    private final static int LARGE_HEIGHT = AutoDesignUtils.designpx2px(459);
    private final static int LARGE_BANNER_HEIGHT = AutoDesignUtils.designpx2px(73);

    private final static int SMALL_WIDTH = AutoDesignUtils.designpx2px(852);
    private final static int SMALL_HEIGHT = AutoDesignUtils.designpx2px(480);
    private final static int SMALL_BANNER_HEIGHT = AutoDesignUtils.designpx2px(76);

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater binder = LayoutInflater.from(parent.getContext());
        // The binding comes from DetailViewPool, so the views may be reused rather than freshly
        // inflated.
        binding = DetailViewPool.obtainListBinding(binder, parent);
        onViewCreated(binding.getRoot());
        // The root is made unfocusable so that focus lands on the child views inside it.
        binding.getRoot().setFocusable(false);
        binding.getRoot().setFocusableInTouchMode(false);
        // The binding has to be assigned before this call, because applyViewSizes returns without
        // doing anything while it is null.
        applyViewSizes(this.compact);
        EmptyAccessibilityDelegate.apply(binding.getRoot());

        // hiveView1, the banner view, is named as the first focus target of firstFocusLayout.
        binding.firstFocusLayout.setFirstFocusViewId(binding.hiveView1.getId());

        if (!this.compact) {
            binding.ninePatchButton.setNextFocusRightId(R.id.headerRightPanel);
        }
        binding.ninePatchButton.setNextFocusDownId(R.id.headerBottomPanel);
        secondaryButtonModel.initView(binding.ninePatchButton);
        addChild(secondaryButtonModel);

        if (!this.compact) {
            binding.hiveView2.setNextFocusRightId(R.id.headerRightPanel);
        }
        binding.hiveView2.setNextFocusDownId(R.id.headerBottomPanel);
        primaryButtonModel.initView((View) binding.hiveView2);
        primaryButtonModel.setFocusScaleEnabled(false);
        primaryButtonModel.setWideLayout(compact);
        primaryButtonModel.setFocusRing(compact && ClientSceneProxy.isDetailPageFocusBgBlue());
        addChild(primaryButtonModel);

        thirdButtonModel.initView(binding.imageView);
        addChild(thirdButtonModel);

        if (!this.compact) {
            binding.hiveView1.setNextFocusRightId(R.id.headerRightPanel);
        }
        // fullScreen may already have been set by setFocusUpTarget before the view existed, so its
        // value is applied here.
        if (fullScreen != null && fullScreen) {
            binding.hiveView1.setNextFocusUpId(R.id.fullScreenFocusUp);
        } else {
            binding.hiveView1.setNextFocusUpId(R.id.windowFocusUp);
        }
        // 初始隐藏
        binding.hiveView1.setVisibility(View.GONE);

        if (DetailPageUtils.isNoTinyPageFocus()) {
            TVCommonLog.i("CoverHeaderPlayerViewModel", "initView() init default focus on player");
            binding.firstFocusLayout.requestFocus();
        }
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    /**
     * Returns null until createView has run.
     */
    public View getBannerView() {
        if (binding != null) {
            return binding.hiveView1;
        }
        return null;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo data) {
        // With null data the field is cleared, the children keep their last data and no banner
        // info is written.
        dataModel = data;
        if (dataModel != null) {
            secondaryButtonModel.setItemInfo(getItemInfo());
            secondaryButtonModel.setData(data);
            primaryButtonModel.setItemInfo(getItemInfo());
            primaryButtonModel.setData(data);
            thirdButtonModel.setItemInfo(getItemInfo());
            thirdButtonModel.setData(data);

            if (PlayerBannerUtils.hasBannerInfo(data.playerBannerInfo)) {
                DetailInfoManager.getInstance().setDetailPlayerBannerInfo(data.coverId, data.playerBannerInfo);
            } else {
                // Null is stored when there is no banner, so banner info from earlier data for
                // this coverId does not remain.
                DetailInfoManager.getInstance().setDetailPlayerBannerInfo(data.coverId, null);
            }
        }

        return super.onUpdateUI(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWindowTipEvent(VisibilityEvent event) {
        TVLifecycleOwner owner = getLifecycleOwnerRef().get();
        if (owner != null && owner.getTVLifecycle().getState().isAtLeast(TVLifecycle.State.RESUMED)) {
            pendingTipEvent = null;
            handleWindowTipEvent(event);
        } else {
            // 需要在OnResume()主动处理
            TVCommonLog.i(logTag, "onShowWindowTipEvent: Lifecycle state not resumed.");
            pendingTipEvent = event;
        }
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        if (pendingTipEvent != null) {
            // The deferred event is handled after the base refresh, and the field is cleared so
            // the event runs only once.
            handleWindowTipEvent(pendingTipEvent);
            pendingTipEvent = null;
        }
    }

    /**
     * 播放倒计时UI展示
     */
    private void handleWindowTipEvent(VisibilityEvent event) {
        if (event == null) {
            return;
        }

        if (event.visible) {
            if (playerModel != null) {
                // Before the banner is built, the player model, when one was found in
                // updateAttachment, is marked switchable.
                playerModel.setSwitchable2(true);
            }
            initBanner();
            if (bannerViewModel != null) {
                bannerViewModel.startCountdown();
            }
        } else {
            if (bannerViewModel != null) {
                bannerViewModel.hideCountdown();
            }
        }
    }

    private void initBanner() {
        // Each early return leaves bannerViewModel as it was, so startCountdown in the caller runs
        // on the existing banner, if there is one, or not at all.
        if (binding == null) {
            return;
        }
        if (dataModel == null) {
            return;
        }

        // 节目banner
        if (!PlayerBannerUtils.hasBannerInfo(dataModel.playerBannerInfo)) {
            TVCommonLog.i(logTag, "initBanner: No banner data, no need to create banner");
            return;
        }

        PosterViewInfo bannerInfo = TvViewJceConvert.convertItemInfo(PosterViewInfo.class, dataModel.playerBannerInfo.bannerItem);
        if (bannerInfo == null) {
            TVCommonLog.i(logTag, "initBanner: No banner view data, no need to create banner");
            return;
        }

        // 初始化，第一次出现的时候
        if (bannerViewModel == null) {
            bannerViewModel = new CountdownPosterViewModel();
            bannerViewModel.initView((View) binding.hiveView1);
            addChild(bannerViewModel);
        }

        //修正倒计时
        int coundDownSeconds = dataModel.playerBannerInfo.countDown;
        // A countdown of zero or less becomes 5 seconds; for example, 0 gives 5 and 10 stays 10.
        if (coundDownSeconds <= 0) {
            coundDownSeconds = 5;
        }

        // 设置banner数据
        bannerViewModel.updateItemInfo(DetailPageUtils.setSpecifiedSize(dataModel.playerBannerInfo.bannerItem, compact, 816, 73));

        bannerViewModel.setData(bannerInfo);
        bannerViewModel.setCountdownSeconds(coundDownSeconds);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        if (lifecycleOwner != null) {
            lifecycleOwner.getTVLifecycle().addObserver(lifecycleObserver);
        }

        // The isRegistered check keeps a repeated attach from registering this object with the
        // EventBus a second time.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // The window-player listener finishes the countdown when playback moves from the small
        // window to full screen.
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(switchWindowListener);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        // Unregisters everything that onAttachLifecycle registered.
        super.onDetachLifecycle(lifecycleOwner);

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getTVLifecycle().removeObserver(lifecycleObserver);
        }
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(switchWindowListener);
    }

    @Override
    protected void updateAttachment(boolean visible) {
        super.updateAttachment(visible);
        if (visible) {
            // The player model is looked up in the view tree only while the view is visible, and
            // dropped when it is hidden.
            playerModel = TvVideoUtils.castIfInstance(playback.PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()), DetailCoverPlayModel.class);
        } else {
            playerModel = null;
        }
        refreshFocusUpTarget();
    }

    private void refreshFocusUpTarget() {
        // The player's auto-play flag is used first, then the data's isPlaying, then false.
        if (playerModel != null) {
            setFocusUpTarget(playerModel.isAutoPlay());
        } else if (dataModel != null) {
            setFocusUpTarget(dataModel.isPlaying);
        } else {
            setFocusUpTarget(false);
        }
    }

    private void setFocusUpTarget(boolean fullScreen) {
        // A value equal to the current one changes nothing. For example, null then true stores
        // true and points up-focus at fullScreenFocusUp, and a second true returns here at once.
        if (this.fullScreen != null && this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;

        // The value is kept even when there is no view yet, and createView reads it later.
        if (binding == null) {
            return;
        }

        if (this.fullScreen) {
            binding.hiveView1.setNextFocusUpId(R.id.fullScreenFocusUp);
        } else {
            binding.hiveView1.setNextFocusUpId(R.id.windowFocusUp);
        }
    }

    private void applyViewSizes(boolean compact) {
        if (binding == null) {
            return;
        }

        ViewUtils.setViewSize(binding.firstFocusLayout, compact ? LARGE_WIDTH : SMALL_WIDTH, compact ? LARGE_HEIGHT : SMALL_HEIGHT);
        ViewUtils.setViewSize(binding.ninePatchButton, compact ? LARGE_WIDTH : SMALL_WIDTH, compact ? LARGE_HEIGHT : SMALL_HEIGHT);
        ViewUtils.setViewSize(binding.imageView, compact ? LARGE_WIDTH : SMALL_WIDTH, compact ? LARGE_HEIGHT : SMALL_HEIGHT);
        ViewUtils.setViewSize(binding.hiveView2, compact ? LARGE_WIDTH : SMALL_WIDTH, compact ? LARGE_HEIGHT : SMALL_HEIGHT);
        // The banner is as wide as the other views but only a banner height tall.
        ViewUtils.setViewSize(binding.hiveView1, compact ? LARGE_WIDTH : SMALL_WIDTH, compact ? LARGE_BANNER_HEIGHT : SMALL_BANNER_HEIGHT);
    }

    private static class WindowLifecycleObserver implements TvLifecycleObserver {
        /**
         * A weak reference, so that registering with the lifecycle does not by itself keep the
         * view model alive.
         */
        private final WeakReference<CoverHeaderPlayerViewModel> viewModelRef;

        WindowLifecycleObserver(CoverHeaderPlayerViewModel viewModel) {
            viewModelRef = new WeakReference<>(viewModel);
        }

        @Override
        public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
            // When the page pauses, the countdown is ended by calling onCountdownFinished.
            if (callback.getEventType() == TVLifecycle.EventType.ON_PAUSE) {
                CoverHeaderPlayerViewModel viewModel = viewModelRef.get();
                if (viewModel != null) {
                    if (viewModel.bannerViewModel != null) {
                        viewModel.bannerViewModel.onCountdownFinished();
                    }
                }
            }
        }

        @Override
        public boolean isIgnoreAddingStates() {
            return IgnoreStateRule.shouldIgnore(this);
        }
    }

    private final WindowLifecycleObserver lifecycleObserver = new WindowLifecycleObserver(this);
    private final com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener switchWindowListener = new com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener() {
        @Override
        public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
            // Acts only when the current mode is known to be windowed (false, not null) and the
            // new window type is FULL; the DetailShareEvent is posted only when a banner exists.
            if (fullScreen != null && !fullScreen && windowType == MediaPlayerConstants.WindowType.FULL) {
                if (bannerViewModel != null) {
                    bannerViewModel.onCountdownFinished();         // 倒计时结束
                    InterfaceTools.getEventBus().post(new DetailShareEvent());
                }
            }
        }

        @Override
        public void onWindowPlayerEnter(com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment playerFragment) {
        }

        @Override
        public void onWindowPlayerExit(com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment playerFragment) {

        }

    };
}
