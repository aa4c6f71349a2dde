/*
 * Tracks whether playback may start on its own and waits for a window's first frames after begin.
 * begin removes any earlier watch, adds a pre-draw listener to the activity's decor view and posts
 * a one-second timeout on the main-thread handler. The third pre-draw, or the timeout, removes the
 * listener and both runnables, then posts completion, which clears waiting. Player callbacks, user
 * interaction marks, video completion and a subscribed home-page event update the autoPlay
 * tri-state and the playState code, which isAutoPlayAllowed and getPlayState expose. A single
 * lazily created instance registers itself on the event bus in its constructor.
 */
package app.config2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.WeakHashSet;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;

import app.follow.event.PassThroughSixteen;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoPlayWatcher {
    private static final String TAG = "AutoPlayWatcher";

    /**
     * Bounds the wait for pre-draws, so a window that never draws still completes the watch after
     * one second.
     */
    private static final long PRE_DRAW_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1);

    private static volatile AutoPlayWatcher instance = null;
    /**
     * The listener and runnables are kept in fields so that the same instances can later be
     * removed from the observer and the handler.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = this::onTimeoutFallback;

    private final Runnable completeRunnable = this::onComplete;
    /**
     * Activities whose decor view got the listener, so removeListeners can detach it from each of
     * them.
     */
    private final WeakHashSet activities = new WeakHashSet();

    private boolean waiting = false;
    /**
     * null means no decision yet, and isAutoPlayAllowed treats it like true; only an explicit
     * false blocks.
     */
    private Boolean autoPlay = null;
    private int playState = -1;

    private int frameCount = 0;

    private AutoPlayWatcher() {
        // Registering here makes the instance receive PassThroughSixteen events from the moment it
        // is created.
        InterfaceTools.getEventBus().register(this);
    }

    private void startWatching(Activity activity) {
        // Clears any earlier watch first, so a stale timeout or completion can't fire into the new
        // count.
        removeListeners();

        frameCount = 0;
        ViewTreeObserver observer;
        {
            Window currentWindow = activity.getWindow();
            if (currentWindow == null) {
                observer = null;
            } else {
                View decorView = ColorParser.getDecorView(currentWindow);
                observer = decorView.getViewTreeObserver();
            }
        }
        if (observer != null) {
            activities.add(activity);

            observer.addOnPreDrawListener(preDrawListener);
            handler.postDelayed(timeoutRunnable, PRE_DRAW_TIMEOUT_MS);
        } else {
            // Without a window there is nothing to observe, so the timeout is posted with no delay
            // and the watch still completes on the next main-loop turn.
            handler.post(timeoutRunnable);
        }
    }

    private void removeListeners() {
        for (Object o : activities) {
            // Entries that aren't Activities, or that have no window or observer, are skipped, but
            // the set is cleared afterwards anyway.
            Activity activity = CommonUtils2.castIfInstance(o, Activity.class);
            if (activity == null) {
                continue;
            }
            Window window = activity.getWindow();
            if (window == null) {
                continue;
            }
            View decorView = ColorParser.getDecorView(window);
            ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
            if (viewTreeObserver == null) {
                continue;
            }
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }
        activities.clear();
        // Removing both runnables also drops a completion that countFrame posted but that hasn't
        // run yet.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(completeRunnable);
    }

    public static AutoPlayWatcher getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking on the volatile field, so concurrent first calls create one
        // instance.
        synchronized (AutoPlayWatcher.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AutoPlayWatcher();
        }
        return instance;
    }

    private boolean onPreDraw() {
        countFrame();
        // Returning true lets every frame draw; the listener only counts.
        return true;
    }

    private void onComplete() {
        removeListeners();

        waiting = false;
    }

    private void countFrame() {
        frameCount++;
        // On the third call frameCount reaches 3, the listener is detached at once so later draws
        // stop counting, and completion runs on a later main-loop turn.
        if (frameCount >= 3) {
            removeListeners();
            handler.post(completeRunnable);
        }
    }

    private void onTimeoutFallback() {
        // 超时后不再等待 PreDraw，直接按已出够帧处理
        frameCount = 3;
        countFrame();
    }

    public boolean isAutoPlayAllowed() {
        // Example: null gives true, true gives true, false gives false.
        return !Objects.equals(autoPlay, false);
    }

    public void begin(Activity activity) {
        waiting = true;
        startWatching(activity);
    }

    public int getPlayState() {
        return playState;
    }

    public void markFirstPlay() {
        TVCommonLog.i(TAG, "markFirstPlay");
        playState = 0;
    }

    public void onPlayerPrepared(AbstractPlayerFragment player) {
        // Only fills in a missing decision, so a false left by an earlier user interaction
        // survives preparation.
        if (autoPlay == null) {
            autoPlay = true;
        }
        playState = 0;
    }

    public void onPlayerRelease(AbstractPlayerFragment play) {
        // Release forgets the decision, so the next prepared player counts as auto play again.
        autoPlay = null;
        playState = -1;
    }

    public void markUserInteraction(int playType) {
        autoPlay = false;
        TVCommonLog.i(TAG, "markUserInteraction: " + playType);
        // Type 1 maps to state 3, type 2 (used by markUserTouch) to 4, and any other value to 2.
        if (playType == 1) {
            playState = 3;
        } else if (playType == 2) {
            playState = 4;
        } else {
            playState = 2;
        }
    }

    /**
     * Stops a running frame watch (see begin) without waiting for its frames; the auto play flag
     * and the play state are kept.
     */
    public void reset() {
        TVCommonLog.i(TAG, "reset");
        removeListeners();
        frameCount = 0;
        waiting = false;
    }

    public void markUserTouch() {
        markUserInteraction(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageSelectedChange(PassThroughSixteen event) {
        autoPlay = true;
    }

    public void markVideoComplete() {
        autoPlay = true;
        TVCommonLog.i(TAG, "markVideoComplete");
        playState = 1;
    }
}
