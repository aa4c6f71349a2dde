/*
 * Shows a sliding loading overlay when the user presses D-pad down or up to switch to the next or
 * previous video, and hides it once playback renders or an error is reported. The key handlers
 * call tryShowLoading, which picks an image URL for the target. A non-empty URL records the
 * direction in loadingType, pauses playback, slides the view in and starts a 1000 ms debounce
 * window. retryLoading later reads loadingType, calls the play model's option provider and posts a
 * delayed message that shows the spinner and starts a download-speed refresh loop. After each
 * "played" event the poster, and when allowed the video, in the last pressed direction are
 * prefetched. All timers run on a main-looper handler that onExit clears.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.VerticalSwitchView;

import annotation.EnterTrack;

import detail.DetailItemTypes;

import app.config2.AutoPlayWatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import player.callback.PlayerOptionProvider;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;
import app.player2.PreloadConfig;

import app.player.base.BasePlayerData;

import playmodel.DetailCoverFullPlayModel;

import app.detail3.DetailRecord;

/**
 * Entered on open with quick response, so the key listeners and overlay are ready before the first
 * switch press.
 */
@EnterTrack(enterTime = EnterTime.open, quickResponse = true)
public class SwitchLoadingPresenter extends BasePresenter<VerticalSwitchView> {

    /**
     * Source-only marker annotation with no members; it is dropped at compile time and enforces
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchState {
    }

    //切换状态
    private static final int STATE_NONE = 0;
    private static final int STATE_TO_PREVIOUS = 1;//切换上一个视频
    private static final int STATE_TO_NEXT = 2;//切换下一个视频

    /**
     * Message codes dispatched by handler; callers remove a pending message of the same code
     * before sending again where repeats must not pile up.
     */
    private static final int MSG_START_LOADING = 1;
    private static final int MSG_PAUSE_LOADING = 2;
    private static final int MSG_REFRESH_SPEED = 3;
    private static final int MSG_SHOW_TIPS_LATER = 4;
    private static final int MSG_TO_NEXT_FAIL = 5;
    private static final int MSG_TO_PREVIOUS_FAIL = 6;

    /**
     * Wait in ms between retryLoading and the spinner appearing; a new retry within it restarts
     * the wait.
     */
    private static final int DELAY_TIME_LOADING_START = 200;
    /**
     * Debounce window in ms: isLoadingShown stays true this long after a slide-in, so
     * tryShowLoading swallows further presses inside that second.
     */
    private static final int DELAY_TIME_LOADING_PAUSE = 1000;

    //切换状态
    private int loadingType = 0;

    /**
     * Set by the last key handler and read by preloadOnPlayed to choose which neighbour to
     * prefetch.
     */
    private boolean isNextDirection = true;//标记是否是向下加载

    //正在加载显示
    public boolean isLoadingShown = false;
    /**
     * Cleared in onEnter; when true, tryShowLoading and preloadOnPlayed use the cover title or
     * subtitle image of the play model instead of a neighbouring video.
     */
    private boolean isSpecialPlay = false;

    //显示加载 停止加载
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so every view call below happens on the UI thread
            // regardless of which thread posted the message.
            switch (msg.what) {
                case MSG_START_LOADING: {
                    // Skips when the presenter is gone, the overlay is hidden or the slide
                    // animation is still running, so the spinner does not start over a running
                    // slide.
                    if (!isAlive() || !isShowing() || mView.isAnimating()) {
                        break;
                    }
                    //显示加载
                    mView.showLoading();
                    //开始刷新
                    startRefreshing();
                    break;
                }
                case MSG_PAUSE_LOADING: {//停止加载
                    // Only ends the debounce window opened in tryShowLoading; the overlay itself
                    // is left as it is.
                    isLoadingShown = false;
                    break;
                }
                case MSG_REFRESH_SPEED: {//设置下载速度
                    // Stops the refresh loop once the presenter is no longer alive.
                    if (!isAlive()) {
                        return;
                    }
                    // Reschedules itself every 1000 ms only while the spinner is visible and a
                    // player manager exists, so the loop ends by itself once the spinner is
                    // hidden.
                    if (isShowing() && mView.isLoadingVisible()) {
                        MediaPlayerManager manager = getPlayerMgr();
                        if (manager != null) {
                            mView.setTitle(TVMediaPlayerUtils.getDownloadSpeedText(manager));
                            sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 1000L);
                        }
                    }
                    break;
                }
                case MSG_SHOW_TIPS_LATER: {
                    showTipsBottom(ApplicationConfig.getApplication().getString(R.string.switchTipsLater));
                    break;
                }
                case MSG_TO_PREVIOUS_FAIL: {
                    // Posted by onKeyUpPrevious when there is no previous target to slide in.
                    showTipsBottom(ApplicationConfig.getApplication().getString(R.string.switchTipsNoPrevious));
                    break;
                }
                default: {
                    // Codes with no case here get the default Handler behaviour.
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

    public SwitchLoadingPresenter(PlayerType type, ModuleStub module) {
        super(type, module);
    }

    //点击上下时显示loading
    private boolean tryShowLoading(boolean isNextVideo) {
        // Returns true when the press should be consumed: during the debounce window or a running
        // animation, or when a target image was found. False makes the key handler post a failure
        // tip.
        boolean isConsumed = true;//是否消费了事件
        if (isLoadingShown || (mView != null && mView.isAnimating())) {
            //防抖
            return isConsumed;
        }

        Video video;
        String imageUrl;
        // In this class isLandscape() returns false, so the portrait branches are taken unless a
        // subclass overrides it.
        boolean isLandscape = isLandscape();
        if (isSpecialPlay) {
            imageUrl = isNextVideo ? getSpecialPlayTip(isLandscape) : getSpecialPlayTipAlt(isLandscape);
        } else {
            video = getCurrentVideo();
            // With no current video there is nothing to switch from; returns before loadingType is
            // touched.
            if (video == null) {
                return false;
            }

            if (isNextVideo) {
                video = isSpecialPlay ? null : getNextPlayableVideo();
                // When getNextPlayableVideo finds nothing, for example because the next item is
                // live, the cover title image of a DetailCoverFullPlayModel is used instead; any
                // other model leaves imageUrl null and the key unconsumed.
                imageUrl = video == null ? getSpecialPlayTip(isLandscape) : getVideoImageUrl(video, isLandscape);
            } else {
                video = isSpecialPlay ? null : getPreviousPlayableVideo();
                // No cover fallback here beyond what getPreviousPlayableVideo itself returns.
                imageUrl = video == null ? null : getVideoImageUrl(video, isLandscape);
            }
        }

        // Null or empty URL clears the direction, so a later retryLoading does nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            isConsumed = false;
            this.loadingType = STATE_NONE;
        } else {
            AutoPlayWatcher.getInstance().markUserTouch();
            this.loadingType = isNextVideo ? STATE_TO_NEXT : STATE_TO_PREVIOUS;
            // The view must exist before slideIn, playback is paused before the slide, and the
            // pause timer is replaced so the 1000 ms debounce counts from this press.
            createView();
            pause();
            isLoadingShown = true;
            handler.removeMessages(MSG_PAUSE_LOADING);
            handler.sendEmptyMessageDelayed(MSG_PAUSE_LOADING, DELAY_TIME_LOADING_PAUSE);
            mView.slideIn(isNextVideo);
            // Tells other modules the overlay is up; updateLoadingByState sends false when it
            // hides it.
            notifyEventBus("LOADINGVIEW_STATE", true);
        }

        return isConsumed;
    }

    //special play 获取图片
    private String getSpecialPlayTip(boolean isLandscape) {
        // Reads the cover title image for the orientation from a DetailCoverFullPlayModel; an
        // empty string becomes null, and any other model type yields null.
        String url = null;
        final BasePlayModel model = getPlayModel();
        if (model instanceof DetailCoverFullPlayModel) {
            url = ((DetailCoverFullPlayModel) model).getCoverTitle(isLandscape);
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }
        return url;
    }

    //获取下一个视频信息
    private Video getNextPlayableVideo() {
        // A live item as the next video is rejected outright (null) rather than falling back to
        // the model's own video.
        Video video = getNextVideo(false);
        if (video != null) {
            return DetailItemTypes.isLiveVideoItem(video) ? null : video;
        }
        //没有下一个视频时，使用播放模型提供的视频
        DetailCoverFullPlayModel model = TvVideoUtils.castIfInstance(getPlayModel(), DetailCoverFullPlayModel.class);
        // Reached only when there is no next video; models other than DetailCoverFullPlayModel
        // leave null.
        if (model != null) {
            video = model.getVideo();
        }

        return video;
    }

    //special play 获取图片
    private String getSpecialPlayTipAlt(boolean isLandscape) {
        // Same as getSpecialPlayTip but with the cover subtitle image, used for the previous
        // direction.
        String url = null;
        final BasePlayModel model = getPlayModel();
        if (model instanceof DetailCoverFullPlayModel) {
            url = ((DetailCoverFullPlayModel) model).getCoverSubtitle(isLandscape);
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }
        return url;
    }

    //获取视频图片
    private String getVideoImageUrl(Video video, boolean isLandscape) {
        // A null video gives an empty string, not null; callers test with TextUtils.isEmpty, so
        // both count as missing.
        if (video == null) {
            return "";
        }
        if (isLandscape) {
            // Landscape prefers title and falls back to genre when title is empty; portrait uses
            // genre only.
            return TextUtils.isEmpty(video.title) ? video.genre : video.title;
        } else {
            return video.genre;
        }
    }

    @Override
    protected void onCreateEventHandler() {
        // Down switches to the next video, up to the previous; the handlers' return value decides
        // whether the key is consumed.
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_DOWN).handle(this::onKeyUpNext);
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_UP).handle(this::onKeyUpPrevious);

        listenTo("media_state_changed").call(this::updateLoadingByState);  // 状态变化（主要针对loading view隐藏）
        listenTo("played").call(this::preloadOnPlayed);                    // 下个视频预加载
        listenTo("openPlay").call(this::showLoadingOnOpen);                // 只显示loading view
        listenTo("error", "errorBeforPlay",
                "no_copyright_show").call(this::hideLoadingOnError);       // 出错时隐藏loading view
    }

    //设置LoadingView
    private void showLoadingOnOpen() {
        if (!isShowing()) {
            createView();
            mView.loadPoster();
            mView.showLoading();
        }
    }

    private void hideLoadingOnError() {
        if (isShowing()) {
            mView.hide();
        }
    }

    private void preloadOnPlayed() {
        String url;
        Video nextVideo;

        // Special play prefetches only the tip image, never a video, and returns before any
        // neighbour lookup.
        if (isSpecialPlay) {
            url = isNextDirection ? getSpecialPlayTip(false) : getSpecialPlayTipAlt(false);
            if (!TextUtils.isEmpty(url)) {
                preloadPoster(url);
            }
            return;
        }

        // 预加载下一个视频海报
        nextVideo = isNextDirection ? getNextVideo(false) : getPreviousVideo(false);
        if (nextVideo != null) {
            url = getVideoImageUrl(nextVideo, isLandscape());
            preloadPoster(url);
            preloadVideo(nextVideo);
        }
    }

    //预加载图片
    private void preloadPoster(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Poster size is read from the view, so it is created first if needed.
        if (mView == null) {
            createView();
        }

        int width = mView.getPosterWidth();
        int height = mView.getPosterHeight();
        // An unmeasured view, for example 0x0, preloads at 608x1080; in portrait a width above
        // 1280, such as 1920x1080, is capped to 1280x720.
        if (width <= 0 || height <= 0) {
            width = 608;
            height = 1080;
        } else if (width > 1280 && !isLandscape()) {
            width = 1280;
            height = 720;
        }

        // Glide preload fetches the image into its cache at that size without displaying it, bound
        // to the current player context.
        GlideServiceHelper.getGlideService().with(MediaPlayerLifecycleManager.getInstance().getCurrentContext())
                .load(url).preload(width, height);
    }

    //预加载视频
    private void preloadVideo(Video video) {
        // Video prefetch runs only when preloading is enabled and allowed for the poster_play
        // scene.
        if (!PreloadConfig.isEnabled() || !PreloadConfig.isSceneAllowed(PlayerType.poster_play.getOldName())) {
            // 不支持预加载就不预加载视频
            return;
        }

        // The preload task is keyed by the video's display name and the current player path.
        DetailRecord record = new DetailRecord.DetailRecordBuilder()
                .setTitle(video.displayName)
                .setPath(getPlayerHelper().getPath())
                .build();
        VODPreloadManager.getInstance().addPreloadTask(record);
    }

    private boolean onKeyUpNext() {
        // While the pause view is up, the key is not consumed and no switch is attempted.
        if (isModuleShowing(PauseViewPresenter.class)) {
            return false;
        }

        // Set before tryShowLoading so the next preloadOnPlayed prefetches along the same
        // direction, even if this attempt fails.
        isNextDirection = true;
        boolean isSuccess = tryShowLoading(true);
        if (!isSuccess) {
            handler.removeMessages(MSG_TO_NEXT_FAIL);//防止多次点击的时候很快有多个气泡弹出来
            handler.sendEmptyMessage(MSG_TO_NEXT_FAIL);
        }
        return isSuccess;
    }

    private boolean onKeyUpPrevious() {
        if (isModuleShowing(PauseViewPresenter.class)) {
            return false;
        }

        isNextDirection = false;
        boolean isSuccess = tryShowLoading(false);
        if (!isSuccess) {
            handler.removeMessages(MSG_TO_PREVIOUS_FAIL);//防止多次点击的时候很快有多个气泡弹出来
            handler.sendEmptyMessage(MSG_TO_PREVIOUS_FAIL);
        }
        return isSuccess;
    }

    public Video getPreviousPlayableVideo() {
        // Previous neighbour, or else the cover model's video info; unlike getNextPlayableVideo,
        // live items are not filtered.
        Video video = getPreviousVideo(false);
        if (video != null) {
            return video;
        }

        DetailCoverFullPlayModel model = TvVideoUtils.castIfInstance(getPlayModel(), DetailCoverFullPlayModel.class);
        if (model == null) {
            return null;
        } else {
            return model.getVideoInfo();
        }
    }

    //开始渲染后隐藏loading
    private void updateLoadingByState() {
        // Waits for the slide animation to finish; the overlay stays up until the player reports
        // rendering.
        if (!isShowing() || mView.isAnimating()) {
            return;
        }

        BasePlayerData<?> data = getLatestPlayerData();
        if (data == null) {
            return;
        }

        // Hidden only once frames render, so the poster covers the gap between switching and the
        // first frame.
        if (data.isRendering()) {
            mView.hide();
            notifyEventBus("LOADINGVIEW_STATE", false);
        }
    }

    //是否为横屏
    public boolean isLandscape() {
        // Fixed to portrait here; it drives both the image choice in getVideoImageUrl and the
        // poster size cap in preloadPoster.
        return false;
    }

    //切换到上一个/下一个视频并延时显示loading
    public void retryLoading() {
        // Nothing to do unless tryShowLoading recorded a direction.
        if (loadingType == STATE_NONE) {
            return;
        }

        // Only play models that also implement PlayerOptionProvider take part; others return
        // silently.
        PlayerOptionProvider provider = TvVideoUtils.castIfInstance(getPlayModel(), PlayerOptionProvider.class);
        if (provider == null) {
            return;
        }

        if (loadingType == STATE_NONE) {
            updateLoadingByState();
            return;
        }

        AutoPlayWatcher.getInstance().markUserTouch();
        if (loadingType == STATE_TO_PREVIOUS) {
            provider.getConfig(getPlayerType());
        } else if (loadingType == STATE_TO_NEXT) {
            provider.getOption(getPlayerType());
        }
        // Replacing a pending MSG_START_LOADING restarts the 200 ms wait, so quick retries show
        // the spinner once, 200 ms after the last retry.
        handler.removeMessages(MSG_START_LOADING);
        handler.sendEmptyMessageDelayed(MSG_START_LOADING, DELAY_TIME_LOADING_START);
    }

    //开始刷新速度
    public void startRefreshing() {
        // Removing before sending keeps a single self-rescheduling refresh loop instead of two
        // running side by side.
        handler.removeMessages(MSG_REFRESH_SPEED);
        handler.sendEmptyMessage(MSG_REFRESH_SPEED);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.switchLoadingLayout);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Each session starts outside special play with vertical type 0; a view kept from an
        // earlier session is reset as well.
        isSpecialPlay = false;
        if (mView != null) {
            mView.setVerticalType(0);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears the direction and the debounce flag and drops every pending message (null token)
        // before removing the view, so no delayed message from this session runs after exit.
        loadingType = 0;
        isLoadingShown = false;
        handler.removeCallbacksAndMessages(null);
        removeView();
    }
}
