/*
 * Sends detail-page timing events through EvmeDor: one-page fragment start, loading end, render,
 * player open and start, video prepared, window focus, and jump-activity creation. A cold start is
 * flagged by markColdStart and read-and-cleared by reportJumpActivityCreate, so only the next
 * activity creation after marking reports is_cold_start 1. A DrawWatcher binds to a view once it
 * is attached. It tracks a drawn event on the first pre-draw pass where the view is laid out and
 * shown, or a timeout event 5 seconds after the first attach. Whichever comes first wins, and the
 * watcher then unregisters itself on the main thread.
 */
package app.player2;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.player.base.BasePlayerData;
import app.util.AppStartTimer;
import collection.ArrayMap2;
import evmedor.EvmeDor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 插桩内容
 */
public class DetailPageEvents {

    /**
     * Set by markColdStart and cleared by consumeColdStart; static, so one flag is shared by every
     * caller in the process.
     */
    private static boolean pendingColdStart = false;

    /**
     * Only two fragment classes get a start event, with one_page_reuse set to 1 or 0. For a reused
     * instance, event_one_page_on_create follows the start event.
     */
    public static void reportOnePageStart(BaseOnePageFragment frag) {
        if (frag == null) {
            return;
        }


        if (EvmeDor.isDisabled()) {
            return;
        }

        Class<?extends BaseOnePageFragment> fragCls = frag.getClass();
        boolean isReuseInstance = frag.isReusable();

        ArrayMap2<String, Object> fragmentParams = new ArrayMap2<>();
        fragmentParams.put("one_page_reuse", isReuseInstance ? 1 : 0);

        // The getClass comparison is exact, so a subclass of either fragment class falls to the
        // final else and returns.
        if (Objects.equals(fragCls, OneDetailCoverPageFragment.class)) {
            EvmeDor.trackEventWithParams("event_start_detail_cover_one_page_without_tiny_player", fragmentParams);
        } else if (Objects.equals(fragCls, OneDetailCoverFullPageFragment.class)) {
            EvmeDor.trackEventWithParams("event_start_detail_full_activity", fragmentParams);
        } else {
            // Other fragment classes return here, so they also skip the on-create event below.
            return;
        }

        if (isReuseInstance) {
            EvmeDor.trackEvent("event_one_page_on_create");
        }
    }

    /**
     * Each watch method uses createDrawWatcher's 5-second timeout. It returns the watcher so the
     * caller can cancel it or attach a done callback.
     */
    public static DrawWatcher watchDetailHeaderDraw(View view) {
        return createDrawWatcher(view,
                "event_detail_header_drawn",
                "event_detail_header_draw_timeout");
    }

    public static DrawWatcher watchVideoListDraw(View view) {
        return createDrawWatcher(view,
                "event_detail_video_list_drawn",
                "event_detail_video_list_draw_timeout");
    }

    /**
     * The watcher is discarded here, but it stays reachable through the listener and the delayed
     * task it registers, so it still reports.
     */
    public static void watchLoadingViewDraw(View view) {
        createDrawWatcher(view,
                "event_loading_view_drawn",
                "event_loading_view_draw_timeout");
    }

    public static DrawWatcher watchStatusBarDraw(View view) {
        return createDrawWatcher(view,
                "event_status_bar_drawn",
                "event_status_bar_draw_timeout");
    }

    public static void markColdStart() {
        pendingColdStart = true;
    }

    /**
     * Read-and-clear: a second call returns false until markColdStart runs again.
     */
    private static boolean consumeColdStart() {
        boolean r = pendingColdStart;
        pendingColdStart = false;
        return r;
    }

    public static void reportLoadingEnd() {
        if (EvmeDor.isDisabled()) {
            return;
        }

        EvmeDor.trackEvent("event_end_loading_on_opening");
    }

    /**
     * Only the full player reports. This method does not check EvmeDor.isDisabled itself.
     */
    public static void reportRendered(BasePlayerData<?> fullPlayer) {
        if (!fullPlayer.isFullPlayer()) {
            return;
        }

        EvmeDor.trackEvent("event_mgr_on_rendered");
    }

    public static void reportJumpActivityCreate() {
        // The flag is consumed before the disabled check, so a pending cold start is cleared even
        // when tracking is disabled.
        boolean isColdStart = consumeColdStart();

        if (EvmeDor.isDisabled()) {
            return;
        }

        if (isColdStart) {
            // On a cold start, the application cost from AppStartTimer is sent as
            // application_create_time, along with is_cold_start 1.
            long cost = AppStartTimer.getInstance().getApplicationCost();
            HashMap<String, Object> params = new HashMap<>();
            params.put("application_create_time", cost);
            params.put("is_cold_start", 1);
            EvmeDor.trackEventWithParams("event_on_open_jump_activity_create", params);
        } else {
            EvmeDor.trackEventWithParams("event_on_open_jump_activity_create", Collections.singletonMap("is_cold_start", 0));
        }
    }

    public static void reportTvkOpenMediaPlayer(BasePlayerData<?> fullPlayer) {
        if (!fullPlayer.isFullPlayer()) {
            return;
        }

        EvmeDor.trackEvent("event_tvk_open_media_player");
    }

    public static void reportTvkPlayerStart(BasePlayerData<?> fullPlayer) {
        if (EvmeDor.isDisabled()) {
            return;
        }

        if (!fullPlayer.isFullPlayer()) {
            return;
        }

        String cid = fullPlayer.getCid();
        String vid = fullPlayer.getVid();
        String url = fullPlayer.getPlayUrl();
        ArrayMap2<String, Object> params = new ArrayMap2<>();
        params.put("cid", cid);
        params.put("vid", vid);
        params.put("play_url", url);
        params.put("flow_id", fullPlayer.getFlowId());
        // If the player is already rendering when start is reported, the after_render event name
        // is used instead of the plain start event.
        String event = fullPlayer.isRendering() ? "event_tvk_start_player_after_render" : "event_tvk_start_player";
        EvmeDor.trackEventWithParams(event, params);
    }

    /**
     * Shares the event name with reportVideoPreparedNoAd; only has_ad tells them apart (1 here, 0
     * there).
     */
    public static void reportVideoPreparedWithAd(BasePlayerData<?> fullPlayer) {
        if (EvmeDor.isDisabled()) {
            return;
        }

        if (!fullPlayer.isFullPlayer()) {
            return;
        }
        EvmeDor.trackEventWithParams("event_tvk_on_video_prepared", Collections.singletonMap("has_ad", 1));
    }

    public static void reportVideoPreparedNoAd(BasePlayerData<?> fullPlayer) {
        if (EvmeDor.isDisabled()) {
            return;
        }

        if (!fullPlayer.isFullPlayer()) {
            return;
        }
        EvmeDor.trackEventWithParams("event_tvk_on_video_prepared", Collections.singletonMap("has_ad", 0));
    }

    public static void reportWindowFocus(boolean hasFocus) {
        EvmeDor.trackEvent(hasFocus ? "event_activity_on_window_focused" : "event_activity_on_window_unfocused");
    }

    private static DrawWatcher createDrawWatcher(View view,
                                                 String drawEvent,
                                                 String timeoutEvent) {
        // TimeUnit converts 5 seconds to 5000 ms.
        long timeoutMs = TimeUnit.SECONDS.toMillis(5);
        return new DrawWatcher(view,
                drawEvent,
                timeoutMs,
                timeoutEvent);
    }

    /**
     * Lifecycle: constructed, then on attach the pre-draw observer is bound and the timeout is
     * posted. Next comes either a qualifying pre-draw or the timeout, which leads to finishWatch,
     * then cancelWatch, then a posted detachView.
     */
    public static class DrawWatcher implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        private final String drawnEvent;
        private final View view;
        private final long timeoutMs;
        private final String timeoutEvent;
        /**
         * Held as one Runnable instance so cancelWatch can remove the exact object that was
         * posted.
         */
        private final Runnable drawTimeoutTask = this::onTimeout;
        /**
         * The observer this listener is registered on, kept so removal targets that same observer
         * even if the view's observer changes.
         */
        private ViewTreeObserver preDrawObserver = null;
        /**
         * Set once the timeout has been posted, so a re-attach does not post a second timeout; the
         * timeout counts from the first attach.
         */
        private boolean drawn = false;
        private boolean done = false;
        private Runnable onDoneCallback = null;

        private DrawWatcher(View view,
                            String drawEvent,
                            long timeoutMs,
                            String timeoutEvent) {
            this.drawnEvent = drawEvent;
            this.timeoutMs = timeoutMs;
            this.timeoutEvent = timeoutEvent;

            this.view = view;

            // If the view is already attached, binding happens right away; otherwise it waits for
            // the attach callback.
            if (ViewCompat.isAttachedToWindow(view)) {
                onViewAttachedToWindow(view);
            } else {
                view.addOnAttachStateChangeListener(this);
            }
        }

        /**
         * Runs from a main-thread post in cancelWatch. It removes the attach listener and the
         * pre-draw listener.
         */
        private void detachView() {
            view.removeOnAttachStateChangeListener(this);
            bindObserver(null);
        }

        private void onDrawn() {
            finishWatch(drawnEvent);
        }

        private void finishWatch(String event) {
            // The done guard makes only the first of the drawn and timeout paths track an event
            // and run the callback.
            if (isDone()) {
                return;
            }

            EvmeDor.trackEvent(event);

            // The callback is captured first because cancelWatch sets onDoneCallback to null. It
            // runs after the event is tracked and done is set.
            Runnable callback = this.onDoneCallback;
            cancelWatch();
            if (callback != null) {
                callback.run();
            }
        }

        private void onTimeout() {
            finishWatch(timeoutEvent);
        }

        private void scheduleTimeout() {
            if (drawn) {
                return;
            }

            drawn = true;
            ThreadPoolUtils.postDelayRunnableOnMainThread(drawTimeoutTask, timeoutMs);
        }

        /**
         * Passing the current observer again does nothing, so the listener is never added twice.
         * Passing null only unregisters.
         */
        private void bindObserver(ViewTreeObserver observer) {
            if (preDrawObserver == observer) {
                return;
            }

            if (preDrawObserver != null) {
                preDrawObserver.removeOnPreDrawListener(this);
            }
            preDrawObserver = observer;
            if (observer != null) {
                observer.addOnPreDrawListener(this);
            }
        }

        /**
         * Idempotent. Listener removal is posted rather than run inline, so a pre-draw can still
         * arrive before it. The isDone guard in finishWatch then ignores that pre-draw.
         */
        public void cancelWatch() {
            if (done) {
                return;
            }

            done = true;
            onDoneCallback = null;
            ThreadPoolUtils.removeRunnableOnMainThread(drawTimeoutTask);

            ThreadPoolUtils.postRunnableOnMainThread(this::detachView);
        }

        public boolean isDone() {
            return done;
        }

        /**
         * finishWatch reads this only before cancelWatch runs, so a callback set after the watcher
         * is done never runs.
         */
        public void setOnDoneCallback(Runnable callback) {
            this.onDoneCallback = callback;
        }

        @Override
        public boolean onPreDraw() {
            // A pre-draw for a view that is not yet laid out or not shown does not finish the
            // watch; listening continues until a later pass or the timeout.
            if (ViewCompat.isAttachedToWindow(view)
                    && ViewCompat.isLaidOut(view)
                    && view.isShown()) {
                onDrawn();
            }
            // Always returns true so the frame is never cancelled.
            return true;
        }


        @Override
        public void onViewAttachedToWindow(View v) {
            bindObserver(view.getViewTreeObserver());
            scheduleTimeout();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Only the pre-draw listener is removed. The timeout stays posted, and a re-attach
            // binds again without reposting it.
            bindObserver(null);
        }
    }
}
