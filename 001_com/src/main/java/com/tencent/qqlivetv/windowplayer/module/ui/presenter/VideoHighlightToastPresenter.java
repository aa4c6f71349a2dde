/*
 * Shows a full-screen toast with the title of the next highlight clip as playback reaches that
 * clip's start time. Player events feed updateToast, which checks the gates: full screen, normal
 * speed, starting or started, and not seeking, retrying or switching definition. It then loads the
 * clip table lazily from the detail cache, finds the next clip and posts a delayed 4081 message.
 * The main-thread handler re-checks the position when that message fires, and shows the toast with
 * an elastic slide-in. After the slide-in it posts 4082, which fades the view out and searches
 * again. The footages map and the view's visibility are the shared state that gates each step.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.collection.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.VideoRichMedia.Footage;
import com.lanvenex.video.data.jce.VideoRichMedia.Highlights;
import com.lanvenex.video.data.jce.VideoRichMedia.VideoRichMedia;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.canvas.BitmapNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import app.dispatch.Matcher2;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import app.item.CardLayout;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.anim.interpolator.EaseElasticOutInterpolator;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 精彩片段提醒
 *
 * 仅在全屏状态时有效
 * 弹出条件：倍速为1、处于播放状态、非寻址/重试/清晰度切换状态，
 * 按当前播放进度查找下一个精彩片段并在到达时弹出
 */
public class VideoHighlightToastPresenter extends BasePresenter<CommonView<?>> implements Handler.Callback {

    private static final boolean SUPPORTS_FULL_WINDOW = TVCommonLog.isDebug() || true;

    /**
     * Slack for timer jitter: when 4081 fires and the clip start is at most 20 ms ahead of the
     * position, the toast is shown rather than rescheduled.
     */
    static final long SHOW_THRESHOLD_MS = TimeUnit.MILLISECONDS.toMillis(20L);
    private static final long SHOW_ANIM_DURATION_MS = TimeUnit.SECONDS.toMillis(1);
    private static final long AUTO_HIDE_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Caps each wait at one second, so the position is re-read at least once a second and a pause
     * or jump in playback is caught before a stale toast appears.
     */
    private static final long MAX_SHOW_DELAY_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Runs on the main looper with this presenter as callback; message 4081 is the pending show
     * and 4082 is the pending auto-hide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Keyed by clip start time in seconds and kept sorted by key, which findFootage's binary
     * search relies on; two clips with the same start keep only the one put last.
     */
    private final LongSparseArray<Footage> footages = new LongSparseArray<>();
    private HiveView mToastView;


    public VideoHighlightToastPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, SUPPORTS_FULL_WINDOW);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_common_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The middle colour sits at the 0.4 centre, so the 85% black fades to transparent over
        // roughly the top 40% of the view behind the toast.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                DrawableGetter.getColor(R.color.ui_color_black_85),
                DrawableGetter.getColor(R.color.transparent),
                DrawableGetter.getColor(R.color.transparent)});
        bg.setGradientCenter(0.4F, 0.4F);
        ViewUtils.setBackground(mView, bg);

        mToastView = new HiveView(getContext());
        // Constrained to both sides of the parent, so the toast is centred horizontally, 82 design
        // px below the top.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = 0;
        lp.rightToRight = 0;
        lp.topToTop = 0;
        lp.topMargin = AutoDesignUtils.designpx2px(82.0F);
        mToastView.setLayoutParams(lp);
        mView.addView(mToastView);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("media_state_changed").onEvent(this::onMediaStateChanged);
        listenTo("play_speed_update").onEvent(this::onPlaySpeedUpdate);
        listenTo("video_rich_media_update").onEvent(this::onVideoRichMediaUpdate);
        listenTo("interSwitchPlayerWindow").onEvent(this::onSwitchPlayerWindow);
    }

    @Override
    public void onExit() {
        super.onExit();
        clearFootages();
        cancelScheduledToast();
        hideToast();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType nowType) {
        super.doSwitchWindows(nowType);
        // Leaving full screen drops both the pending show and any visible toast, because
        // highlights are only shown full screen.
        if (!mIsFull) {
            cancelScheduledToast();
            hideToast();
        }

    }

    private void onMediaStateChanged(PlayerEvent event, MediaPlayerManager playerMgr) {
        // The state is argument index 2 and falls back to IDLE when absent. On IDLE the cached
        // clips are dropped so the next video's data is loaded fresh.
        MediaState state = event.getArgument(MediaState.class, 2, MediaState.IDLE);
        if (state == MediaState.IDLE) {
            TVCommonLog.i("VideoHighlightToastPresenter", "onMediaStateChanged: reset");
            hideToast();
            clearFootages();
        }

        long pos = playerMgr.getPlayPosition();
        if (TVCommonLog.isDebug()) TVCommonLog.d("VideoHighlightToastPresenter", "onMediaStateChanged: " + pos);
        // Runs even after an IDLE reset; updateToast then decides from the session state whether a
        // show stays scheduled.
        updateToast(playerMgr);
    }

    private void onVideoRichMediaUpdate(@SuppressWarnings("unused") PlayerEvent event, MediaPlayerManager playerMgr) {
        // Forces initFootageMap to rebuild from the new rich-media data on the next search.
        clearFootages();
        updateToast(playerMgr);
    }

    private void onPlaySpeedUpdate(@SuppressWarnings("unused") PlayerEvent event, MediaPlayerManager playerMgr) {
        updateToast(playerMgr);
    }

    private void onSwitchPlayerWindow(@SuppressWarnings("unused") PlayerEvent event, MediaPlayerManager playerMgr) {
        updateToast(playerMgr);
    }

    /**
     * The gates run in order and each failing gate cancels the pending show. Only the first gate
     * also hides a visible toast, so a toast already on screen finishes its own auto-hide when
     * speed or state changes.
     */
    private void updateToast(MediaPlayerManager playerMgr) {
        if (!mIsFull) {
            cancelScheduledToast();
            hideToast();
            return;
        }

        // 倍速控制
        if (playerMgr.getPlaySpeed() != PlaySpeed.SPEED__ORIGIN) {
            cancelScheduledToast();
            return;
        }

        Matcher2 checker = playerMgr.getSession();
        // 播放状态控制
        if (!checker.matches(MediaState.STARTING, MediaState.STARTED)) {
            cancelScheduledToast();
            return;
        }
        // 非寻址、重试与清晰度切换状态控制
        if (checker.matches(MediaState.SEEKING, MediaState.RETRYING, MediaState.INNER_DEF_SWITCHING)) {
            cancelScheduledToast();
            return;
        }

        scheduleFootage(playerMgr);
    }

    /**
     * Returns the first clip whose start, converted to ms, is not before the current position and
     * whose title is non-empty. Returns null when there is no data, or when every later clip is
     * untitled or all clips are past.
     */
    private Footage findFootage(MediaPlayerManager playerMgr) {
        initFootageMap(playerMgr);
        if (footages.size() == 0) return null;
        long now = playerMgr.getPlayPosition();

        // 二分查找
        int low = 0, high = footages.size() - 1;
        // Lower-bound search on the start keys. Example with keys 10, 30 and 50 s and position
        // 25000 ms: mid=1 gives 25000<=30000, so high=1; mid=0 gives 25000<=10000 false, so low=1.
        // The search ends at index 1, the 30 s clip.
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (now <= TimeUnit.SECONDS.toMillis(footages.keyAt(mid))) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }

        // When the position is past every key, high ends on the last index, and the start check
        // below rejects that clip too. Untitled clips are skipped by moving to the next index.
        for (int index = high; index < footages.size(); index++) {
            Footage footage = footages.valueAt(index);
            // 判断是否过期
            if (now <= TimeUnit.SECONDS.toMillis(footage.startTime)) {
                if (!TextUtils.isEmpty(footage.title)) return footage;
            }
        }
        return null;
    }

    private void initFootageMap(MediaPlayerManager playerMgr) {
        // Loads only while the map is empty. When the video has no clips, the detail cache is
        // queried again on every search.
        if (footages.size() > 0) return;

        String vid = playerMgr.getVideoInfo().getVid();
        VideoRichMedia media = DetailInfoManager.getInstance().getVideoRichMediaInfo(vid);
        if (media == null) return;

        Highlights highlights = media.highlights;
        if (highlights == null) return;

        ArrayList<Footage> footageList = highlights.footages;
        if (footageList == null || footageList.isEmpty()) return;

        for (Footage footage : footageList) {
            footages.put(footage.startTime, footage);
        }

        // 日志
        for (int i = 0; i < footages.size(); i++) {
            Footage footage = footages.valueAt(i);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("VideoHighlightToastPresenter", "initFootageMap: "
                        + PlayerUtils.formatTime(TimeUnit.SECONDS.toMillis(footage.startTime)) + " -> "
                        + PlayerUtils.formatTime(TimeUnit.SECONDS.toMillis(footage.endTime)) + " : " + footage.title);
            } else {
                TVCommonLog.i("VideoHighlightToastPresenter", "initFootageMap: "
                        + footage.startTime + " -> "
                        + footage.endTime + " : " + footage.title);
            }
        }
    }

    private void clearFootages() {
        footages.clear();
    }

    /**
     * A visible toast blocks new searches; the fade-out end action starts the next search after
     * hideToast.
     */
    private void scheduleFootage(MediaPlayerManager playerMgr) {
        if (isToastShowing()) return;
        Footage footage = findFootage(playerMgr);
        if (footage == null) return;
        scheduleToast(playerMgr, footage);
    }

    private void scheduleToast(MediaPlayerManager playerMgr, Footage footage) {
        if (isToastShowing()) return;

        long now = playerMgr.getPlayPosition();
        // Example: a clip at 30 s and a position of 25000 ms give a delay of 5000. The message is
        // posted after min(1000, 5000) = 1000 ms, and each firing re-searches until the remaining
        // gap fits inside one wait. findFootage only returns clips whose start is not before the
        // position it read, so the delay is normally zero or more.
        long delay = TimeUnit.SECONDS.toMillis(footage.startTime) - now;
        if (DevAssertion.mustNot(delay < 0)) return;

        // Only one pending show exists at a time; any earlier 4081 is removed before the new one
        // is posted.
        cancelScheduledToast();
        Message msg = handler.obtainMessage(4081);
        msg.obj = footage;
        // The position at scheduling time rides along only for the log line written when the toast
        // is shown.
        msg.arg1 = (int) now;
        handler.sendMessageDelayed(msg, Math.min(MAX_SHOW_DELAY_MS, delay));
    }

    private void cancelScheduledToast() {
        handler.removeMessages(4081);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Without a player manager nothing can be re-checked, so pending work and the toast are
        // dropped.
        MediaPlayerManager playerMgr = mMediaPlayerMgr;
        if (playerMgr == null) {
            cancelScheduledToast();
            hideToast();
            return false;
        }

        if (msg.what == 4081) {
            Footage footage = IntentUtils.castIfInstance(msg.obj, Footage.class);
            if (DevAssertion.must(footage != null)) {
                long now = getPlayerData().getPosition();
                // The position is read again here. If the clip is still more than 20 ms ahead, for
                // example after playback stalled during the wait, the search and schedule repeat
                // instead of showing early.
                if (TimeUnit.SECONDS.toMillis(footage.startTime) - now > SHOW_THRESHOLD_MS) {
                    scheduleFootage(playerMgr);
                } else {
                    TVCommonLog.i("VideoHighlightToastPresenter", "handleMessage: " + now + ", " + msg.arg1);
                    showToast(footage);
                }
            }
        } else if (msg.what == 4082) {
            // The auto-hide fades out and then searches for the next footage. Because
            // isToastShowing stays true until the fade's end action hides the view,
            // scheduleFootage usually returns at once here; the end action searches again.
            fadeOutToast();
            scheduleFootage(playerMgr);
        }
        return false;
    }

    private void fadeOutToast() {
        View view = mView;
        if (view == null) return;

        // The interpolator is used as a per-frame hook. It sets the alpha to 1 - fraction and
        // returns the fraction unchanged, so the fade is linear over one second.
        ViewCompat.animate(view)
                .setInterpolator(fraction -> updateAlpha(view, fraction))
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .withEndAction(() -> {
                    hideToast();
                    MediaPlayerManager playerMgr = mMediaPlayerMgr;
                    // The search restarts only after hideToast has made the view invisible,
                    // because isToastShowing would otherwise block it. isAlive guards against the
                    // presenter having exited during the fade.
                    if (playerMgr != null && isAlive()) updateToast(playerMgr);
                })
                .start();
    }

    private static float updateAlpha(View view, float fraction) {
        // The alpha is only written while the view is attached and shown, so a view hidden
        // mid-fade is left alone.
        if (ViewCompat.isAttachedToWindow(view) && view.isShown()) {
            view.setAlpha(1.0F - fraction);
        }
        return fraction;
    }

    /**
     * Making the view INVISIBLE is what isToastShowing checks. Removing 4082 stops a pending
     * auto-hide from fading a view that is already gone.
     */
    private void hideToast() {
        View view = mView;
        if (view != null) view.setVisibility(View.INVISIBLE);
        removeView();
        handler.removeMessages(4082);
    }

    private void showToast(Footage footage) {
        // createView is called before reading mView so that the container and mToastView exist for
        // the first toast.
        createView();

        View view = mView;
        HiveView toast = mToastView;
        if (view != null && toast != null) {
            TVCommonLog.i("VideoHighlightToastPresenter", "showToast: " + footage.startTime + " -> " + footage.title);
            ViewNode.bindView(toast, buildToastLayout(footage));
            toast.setSelected(true);

            int toastHeight = AutoDesignUtils.designpx2px(162.0F);
            view.setVisibility(View.VISIBLE);
            // The alpha is reset because a previous fade-out leaves the container at 0.
            view.setAlpha(1.0F);
            ViewCompat.animate(toast)
                    .setInterpolator(new EaseElasticOutInterpolator(1.0, 0.5, 1.0, 1.2) {
                        @Override
                        public float getInterpolation(float fraction) {
                            // The raw fraction is squared before the elastic curve, so motion
                            // starts slowly. The translation is 162*(v-1): -162 px (above) at v=0,
                            // 0 at v=1, and briefly below its place when the curve overshoots past
                            // 1. The toast's alpha follows the raw fraction.
                            float v = super.getInterpolation(fraction * fraction);
                            toast.setAlpha(fraction);
                            toast.setTranslationY(toastHeight * (v - 1.0F));
                            return v;
                        }
                    })
                    .withEndAction(this::scheduleAutoHide)
                    .setDuration(SHOW_ANIM_DURATION_MS)
                    .start();
        }
    }

    /**
     * Posted only from the slide-in end action, so the five-second countdown starts after the
     * toast has settled.
     */
    private void scheduleAutoHide() {
        handler.sendEmptyMessageDelayed(4082, AUTO_HIDE_DELAY_MS);
    }

    private CardLayout buildToastLayout(Footage footage) {
        // The child order matters, because buildBackground sizes itself from child 1, the title
        // node.
        return new CardLayout(0, 80, Arrays.asList(
                // 背景
                CanvasNode.create((context, layoutContext) -> buildBackground(context, layoutContext)),
                CanvasNode.create((context, layoutContext) -> buildTitle(footage, context, layoutContext)),
                CanvasNode.create(VideoHighlightToastPresenter::buildLogo)
        )).setFocusable(false).setSelectable(true);
    }

    private static DrawableNode buildBackground(@SuppressWarnings("unused") Context context, ViewNode layoutContext) {
        DrawableNode background = DrawableNode.obtain();
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_80_button_doki));
        // 宽度：标题宽度 + 标题左边距 + 右边距
        int width = (int) (layoutContext.getChild(1).getWidth() + 107 + 40.0F);
        background.setDesignRect(-20, -20, width + 20, 100);

        layoutContext.measure(width, 80);
        return background;
    }

    private static TextNode buildTitle(Footage footage, @SuppressWarnings("unused") Context context, ViewNode layoutContext) {
        TextNode title = TextNode.obtain();
        title.setText(footage.title);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        title.setTextSize(44.0F);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(-1);
        title.setMaxLines(1);
        title.setMaxWidth(792);
        title.setMaxHeight(60);

        // 左边距 + 宽度
        int left = 107;
        int textWidth = title.getTextWidth();
        int textHeight = title.getTextHeight();
        // 居中
        title.setDesignRect(left, (80 - textHeight) >> 1, textWidth + left, (textHeight + 80) >> 1);
        return title;
    }

    private static BitmapNode buildLogo(@SuppressWarnings("unused") Context context, ViewNode layoutContext) {
        BitmapNode logo = BitmapNode.create();
        // The 81 x 81 box placed at -1,-1 covers the card's 80-px height; the image comes from
        // config under the key video_highlight_toast_logo.
        logo.setLayoutRect(-1, -1, 81, 81);
        logo.resetLayout();
        logo.setKeepAspect(true);
        logo.setFilterBitmap(true);
        logo.setImage(ConfigHelper.getInstance().getImage("video_highlight_toast_logo"));
        return logo;
    }

    private boolean isToastShowing() {
        View view = mView;
        // The container's visibility is the only "showing" flag; it is set to VISIBLE in showToast
        // and cleared in hideToast.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

}
