/*
 * Plays a one-time Lottie animation over the full-screen player when playback starts on an
 * automatic-definition episode, and offers static checks that decide between that animation and a
 * text toast. Media-state events drive it: the first move into STARTED after an openPlay asks
 * Config for a URL, showLottie uses a cached composition or starts a download whose completion is
 * posted to the main thread, and playLottie runs the animation only in full screen. currentUrl
 * works as a request token: cancelToast clears it, so a download that finishes later is dropped by
 * onLottieLoaded. When the animation starts, a stored per-definition flag is set so Config stops
 * offering it for that definition; when it ends, the view is hidden and removed one second later.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.lottieutil.LottieDownloadUtils;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.PlayerToast;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.Utils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.lottie.LottieImageDelegate;

import app.player2.MediaPlayerManager;

import app.playback.model.PlaybackContext;

import java.util.concurrent.TimeUnit;

/**
 * 展示自动画质的Lottie动画
 */
@EnterTrack(enterTime = EnterTime.open)
public class AutoDefToastPresenter extends BasePresenter<CommonView<?>> {

    private static final String TAG = "AutoDefToastPresenter";
    /**
     * URL of the animation that is currently wanted, or null when nothing is pending;
     * onLottieLoaded compares a finished download against it and drops any result that no longer
     * matches.
     */
    private String currentUrl = null;
    /**
     * Last composition obtained for currentUrl, kept so doSwitchWindows can replay it on return to
     * full screen without loading it again.
     */
    private LottieComposition composition = null;

    /**
     * Assigned in onCreateView and filling the whole container; null until the view has been
     * created.
     */
    private LottieAnimationView lottieView = null;

    public AutoDefToastPresenter(PlayerType playerType, ModuleStub host) {
        super(playerType, host, false);
    }

    @Override
    public void onCreateView() {
        // 创建ContainerView
        mView = new CommonView<>(getContext());
        lottieView = new LottieAnimationView(getContext());

        mView.addView(lottieView, new AbsHListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onCreateEventHandler() {
        // Two inputs drive the presenter: state changes decide when to show or cancel, and
        // openPlay resets the once-per-play guard.
        listenTo("media_state_changed").thenWithEventAndPlayer(this::onMediaStateChanged);
        listenTo("openPlay").then(this::onOpenPlay);
    }

    private void onMediaStateChanged(MediaEvent mediaEvent, MediaPlayerManager arg) {
        // The animation is requested only on the false-to-true edge of STARTED, so repeated
        // STARTED events during one play never re-request it; leaving STARTED while in full screen
        // cancels whatever is showing.
        final boolean playStarted = arg.getSession().matches(MediaState.STARTED);
        if (!this.playStarted && playStarted) {
            this.playStarted = true;
            showLottie(Config.getLottieUrl(arg));
        } else if (this.playStarted && !playStarted && isFullScreen()) {
            cancelToast();
        }
    }

    /**
     * True once STARTED has been seen for the current open; onOpenPlay and onExit clear it so the
     * next playback can show the animation once more.
     */
    private boolean playStarted;

    private void onOpenPlay() {
        this.playStarted = false;
        cancelToast();
        TVCommonLog.i(TAG, "onOpenPlay: reset");
    }


    @Override
    public void onExit() {
        super.onExit();
        this.playStarted = false;
    }

    private void showLottie(String url) {
        TVCommonLog.i(TAG, "showLottie: " + url);
        // A null or empty URL (no config, or Config declined) cancels anything pending or visible
        // instead of showing.
        if (TextUtils.isEmpty(url)) {
            cancelToast();
            return;
        }
        // Recorded before loading starts so that onLottieLoaded can tell this request is still the
        // current one.
        this.currentUrl = url;

        // A cached composition plays at once; otherwise the JSON is preloaded and its callback
        // routes back through postLottieLoaded.
        composition = LottieDownloadUtils.getComposition(url);
        if (composition != null) {
            playLottie(url, composition);
        } else {
            LottieDownloadUtils.preloadLottieJson(url, () -> postLottieLoaded(url), false);
        }
    }

    private void playLottie(final String url, LottieComposition composition) {
        // Returning here keeps currentUrl and composition, so a later switch to full screen in
        // doSwitchWindows can still play it.
        if (!isFullScreen()) {
            TVCommonLog.w(TAG, "showLottie: not full screen");
            return;
        }
        // createView makes sure the container exists, since lottieView is only assigned when the
        // view is created.
        createView();
        final LottieAnimationView view = this.lottieView;
        if (view == null) {
            TVCommonLog.e(TAG, "showLottie: missing view");
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A running animation is left alone, so repeated calls such as a window switch do not
        // restart it from the beginning.
        if (view.isAnimating()) {
            TVCommonLog.i(TAG, "showLottie: animating");
            return;
        }

        TVCommonLog.i(TAG, "showLottie: played");
        // Stops any previous run, sets it to play once, and installs the composition plus an image
        // delegate built from the same URL.
        view.cancelAnimation();
        view.loop(false);
        view.setComposition(composition);
        view.setImageAssetDelegate(new LottieImageDelegate(url));
        // On start the current definition is marked as shown, which makes isFullScreenToastNeeded
        // false for it from then on; on end cancelToast hides the view and schedules its removal.
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Config.setFullScreenToastShown(getCurrentDefinition());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelToast();
            }
        });
        view.playAnimation();
    }

    private void handleLottieLoaded(String url) {
        onLottieLoaded(url);
    }

    /**
     * The download callback only posts here, so onLottieLoaded and the view work in playLottie run
     * on the main thread.
     */
    private void postLottieLoaded(String url) {
        ThreadPoolUtils.postRunnableOnMainThread(() -> handleLottieLoaded(url));
    }

    /**
     * 对应ref:{@link #showLottie(String)} 里面{@link #postLottieLoaded(String)}
     *
     * @param url lottie的URL
     */
    private void onLottieLoaded(String url) {
        TVCommonLog.i(TAG, "onLottieLoaded: " + url);
        // Checked again because the definition may have been marked as shown, or changed, while
        // the download was running.
        if (!Config.isFullScreenToastNeeded(getCurrentDefinition())) {
            TVCommonLog.w(TAG, "onLottieLoaded: no need");
            return;
        }
        if (!TextUtils.equals(url, currentUrl)) {
            TVCommonLog.w(TAG, "onLottieLoaded: out-dated");
            return;
        }
        // Reads the cache again after the download; a null result means loading produced no
        // composition, and the request is dropped.
        LottieComposition composition = LottieDownloadUtils.getComposition(url);
        this.composition = composition;
        if (composition == null) {
            TVCommonLog.w(TAG, "onLottieLoaded: still missing");
            return;
        }
        playLottie(url, composition);
    }

    public void cancelToast() {
        // 仅仅会让之前的修改过时
        if (!TextUtils.isEmpty(currentUrl)) {
            TVCommonLog.i(TAG, "cancel: cleared url");
        }
        currentUrl = null;

        LottieAnimationView view = this.lottieView;
        if (view != null) {
            if (view.isAnimating()) {
                TVCommonLog.i(TAG, "cancel: canceled animation");
            }
            view.cancelAnimation();
            view.setVisibility(View.INVISIBLE);
            scheduleRemoveView();
        }
    }

    /**
     * Returns null when no player manager is attached; the Config methods treat a null or empty
     * definition as "not needed" and skip the shown flag.
     */
    public String getCurrentDefinition() {
        final MediaPlayerManager mMediaPlayerMgr = this.mMediaPlayerMgr;
        if (mMediaPlayerMgr == null) {
            return null;
        }
        PlaybackContext playbackContext = mMediaPlayerMgr.getPlayerData();
        return playbackContext.getDefinitionName();
    }

    /**
     * Skips removal if a new animation began during the one-second delay, so a replay is not torn
     * down.
     */
    private void removeToastView() {
        final LottieAnimationView view = this.lottieView;
        if (view != null && view.isAnimating()) {
            return;
        }
        removeView();
    }

    private void scheduleRemoveView() {
        // Delay of TimeUnit.SECONDS.toMillis(1), i.e. 1000 ms.
        MainThreadUtils.postDelayed(this::removeToastView, TimeUnit.SECONDS.toMillis(1));
    }

    // 只在窗口切换的时候重新加载
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        // Leaving full screen cancels outright; entering it replays only when a request is pending
        // and its composition is already loaded, otherwise a running download will start playback
        // itself via onLottieLoaded.
        super.doSwitchWindows(windowType);
        if (!isFullScreen()) {
            cancelToast();
        } else if (!TextUtils.isEmpty(currentUrl)) {
            final LottieComposition localComposition = this.composition;
            if (localComposition != null) {
                playLottie(currentUrl, localComposition);
            }
        }
    }

    /**
     * 用来管理所有Auto Def的配置
     */
    public static class Config {

        // 这里的条件是，当前剧集是Auto Def的一集

        /**
         * 配置存在，否则不展示
         */
        private static String getLottieConfig(String def) {
            // Looks up key "lottie." plus the definition name in auto_def_toast_config, for
            // example "lottie.fhd" for a definition named "fhd"; the default "" means no
            // animation.
            return ConfigManager.getInstance().getConfigWithFlag("auto_def_toast_config",
                    "lottie." + def, "");
        }

        /**
         * Returns null when the episode has incentive-ad point items, the cover URL is not an
         * automatic definition, the definition name is empty, the current fragment does not host
         * this presenter, or the animation was already shown for this definition; otherwise
         * returns the configured URL, which may be empty.
         */
        public static String getLottieUrl(MediaPlayerManager arg) {
            PlaybackContext playbackContext = arg.getPlayerData();
            if (playbackContext.getIncentiveAdData().hasPointItems()) {
                return null;
            }
            if (!PlayDefinitionUtils.isAutoDefinition(playbackContext.getPlayer().getCoverUrl())) {
                return null;
            }
            final String currentDef = playbackContext.getDefinitionName();
            if (TextUtils.isEmpty(currentDef)) {
                return null;
            }
            if (!isCurrentFragmentAcceptsToast() || !isFullScreenToastNeeded(currentDef)) {
                TVCommonLog.w(TAG, "getLottieUrl: no need");
                return null;
            }
            return getLottieConfig(currentDef);
        }

        /**
         * 配置存在，否则不展示
         */
        private static String getToastConfig(String def) {
            // Same lookup as getLottieConfig but under the "toast." prefix; "" means no toast
            // text.
            return ConfigManager.getInstance().getConfigWithFlag("auto_def_toast_config",
                    "toast." + def, "");
        }

        /**
         * 获取toast文案
         *
         * @param mediaPlayerMgr 播放器管理类实例
         * @return 返回空则不需要展示toast
         */
        public static String getToastText(MediaPlayerManager mediaPlayerMgr) {
            // Applies the same gates as getLottieUrl except the full-screen shown flag, and adds a
            // cap: once the AUTO_DEF_TOAST show count reaches 3, no text is returned, so counts 0,
            // 1 and 2 still allow the toast.
            if (!isCurrentFragmentAcceptsToast()) {
                return null;
            }
            if (Utils.getShowCount(PlayerToast.AUTO_DEF_TOAST) >= 3) {
                return null;
            }
            PlaybackContext playbackContext = mediaPlayerMgr.getPlayerData();
            if (playbackContext.getIncentiveAdData().hasPointItems()) {
                return null;
            }
            if (!PlayDefinitionUtils.isAutoDefinition(playbackContext.getPlayer().getCoverUrl())) {
                return null;
            }
            final String currentDef = playbackContext.getDefinitionName();
            if (TextUtils.isEmpty(currentDef)) {
                return null;
            }
            return getToastConfig(currentDef);
        }

        /**
         * True only when a current player fragment exists and it hosts an AutoDefToastPresenter
         * module.
         */
        private static boolean isCurrentFragmentAcceptsToast() {
            AbstractPlayerFragment fragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
            if (fragment != null) {
                if (fragment.hasWindowModule(AutoDefToastPresenter.class)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isFullScreenToastNeeded(String currentDef) {
            if (TextUtils.isEmpty(currentDef)) {
                TVCommonLog.w(TAG, "isFullScreenToastNeeded: empty def !");
                return false;
            }
            // Needed until the stored flag is set; for example, after
            // setFullScreenToastShown("fhd") the key "shown_full_screen_toast.fhd" is true and
            // this returns false.
            return !MmkvUtils.getBool("shown_full_screen_toast." + currentDef, false);
        }

        public static boolean hasToast(MediaPlayerManager mediaPlayerMgr) {
            // lottie优先级更高
            if (!TextUtils.isEmpty(getLottieUrl(mediaPlayerMgr))) {
                return true;
            }
            return !TextUtils.isEmpty(getToastText(mediaPlayerMgr));
        }

        /**
         * 当前画质是否为svip样式
         */
        public static boolean isSvipStyle(String currentDef) {
            // True only when the "style." plus definition entry is exactly "svip"; a missing entry
            // defaults to "" and gives false.
            String style = ConfigManager.getInstance().getConfigWithFlag("auto_def_toast_config",
                    "style." + currentDef, "");
            return TextUtils.equals(style, "svip");
        }

        public static void setFullScreenToastShown(String def) {
            if (TextUtils.isEmpty(def)) {
                TVCommonLog.w(TAG, "setFullScreenToastShown: empty def");
                return;
            }
            // Persists the shown flag under "shown_full_screen_toast." plus the definition; an
            // empty definition is logged and nothing is stored.
            MmkvUtils.setBoolean("shown_full_screen_toast." + def, true);
        }

    }
}
