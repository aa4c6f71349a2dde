/*
 * Reports each tracked view once it has stayed visible for DELAY_MS, calling its callback with the
 * data given to track. Views sit in three weak maps keyed by view, so a collected view drops out
 * of whichever map holds it. processQueues first sends exposed or timing views that are no longer
 * visible back to pending, then starts timers for pending views that have become visible. Both the
 * dispatch and the timers run as messages on the main looper, and the maps have no locking of
 * their own.
 */
package app.search5;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class ViewExposeService {

    private static final String TAG = "ViewExposeService";

    /**
     * Converting milliseconds to milliseconds leaves 500, the delay each timer message waits
     * before onTimesUp runs.
     */
    private static final long DELAY_MS = TimeUnit.MILLISECONDS.toMillis(500);

    private static volatile ViewExposeService instance = null;

    /**
     * The timer message carries the view as obj, which lets removeCallbacksAndMessages(view)
     * cancel just that view's timer.
     */
    private static final int MSG_EXPOSE_TIMES_UP = 0xff11;
    private static final int MSG_DELAYED_DISPATCH = 0xff12;

    public interface ExposeCallback<T> {

        void onExposed(View view, T data);
    }

    /**
     * Scratch rectangles reused by every isViewVisible call instead of allocating new ones each
     * time.
     */
    private final Rect drawingRect = new Rect();
    private final Rect intersectRect = new Rect();

    // views move from pending to timing once visible, and to exposed after DELAY_MS of visibility
    private final WeakHashMap<View, Pair<Object, ExposeCallback>> pending = new WeakHashMap<>();
    private final WeakHashMap<View, Pair<Object, ExposeCallback>> timing = new WeakHashMap<>();
    private final WeakHashMap<View, Pair<Object, ExposeCallback>> exposed = new WeakHashMap<>();

    /**
     * Both message kinds are handled on the main thread, so timers and dispatch passes never run
     * at the same time as each other.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            final int what = msg.what;

            if (what == MSG_EXPOSE_TIMES_UP) {

                View view = TvVideoUtils.castIfInstance(msg.obj, View.class);
                if (view != null) {
                    onTimesUp(view);
                }
            } else if (what == MSG_DELAYED_DISPATCH) {

                processQueues();
            }

            return true;
        }
    });

    ViewExposeService() {
    }

    /**
     * Moves visible pending views into timing and drops entries whose view is already exposed or
     * lacks data or a callback. Pending views that are still invisible stay put for a later pass.
     */
    private void deliverToTiming() {

        Iterator<Map.Entry<View, Pair<Object, ExposeCallback>>> iter;
        iter = pending.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry<View, Pair<Object, ExposeCallback>> entry = iter.next();

            View view = entry.getKey();
            if (view == null) {

                iter.remove();
                continue;
            }

            if (isExposed(view)) {

                TVCommonLog.w(TAG, "deliverToTiming: exposed");

                iter.remove();
                continue;
            }

            Pair<Object, ExposeCallback> pair = entry.getValue();
            if (pair == null) {

                TVCommonLog.w(TAG, "deliverToTiming: missing critical data");

                // A null pair ends the whole pass, leaving the remaining entries for the next
                // processQueues.
                return;
            }

            final Object data = pair.first;
            final ExposeCallback callback = pair.second;

            if (data == null) {

                TVCommonLog.w(TAG, "deliverToTiming: missing extra data");

                iter.remove();
                continue;
            }

            if (callback == null) {

                TVCommonLog.w(TAG, "deliverToTiming: missing callback");

                iter.remove();
                continue;
            }

            if (isViewVisible(view)) {

                startTiming(view, data, callback);

                // The entry is removed through the iterator so iteration stays valid; startTiming
                // writes only to timing.
                iter.remove();
            }
        }
    }

    /**
     * Exposed views that have left the screen lose their exposed status and return to pending, so
     * they are reported again when they reappear.
     */
    private void fallbackFromExposed() {

        Iterator<Map.Entry<View, Pair<Object, ExposeCallback>>> iter;
        iter = exposed.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry<View, Pair<Object, ExposeCallback>> entry = iter.next();

            View view = entry.getKey();
            if (view == null) {

                iter.remove();
                continue;
            }

            Pair<Object, ExposeCallback> pair = entry.getValue();
            if (pair == null) {

                TVCommonLog.w(TAG, "fallbackFromExposed: missing critical data");

                return;
            }

            final Object data = pair.first;
            final ExposeCallback callback = pair.second;

            if (data == null) {

                TVCommonLog.w(TAG, "fallbackFromExposed: missing extra data");

                iter.remove();
                continue;
            }

            if (callback == null) {

                TVCommonLog.w(TAG, "fallbackFromExposed: missing callback");

                iter.remove();
                continue;
            }

            if (isViewVisible(view)) {
                continue;
            }

            iter.remove();

            // Clears any message still tagged with this view before it is requeued.
            handler.removeCallbacksAndMessages(view);

            pending.put(view, Pair.create(data, callback));
        }
    }

    /**
     * Timing views that became invisible before the delay ended get their timer cancelled and go
     * back to pending, so the full delay restarts when they next appear.
     */
    private void fallbackFromTiming() {

        Iterator<Map.Entry<View, Pair<Object, ExposeCallback>>> iter;
        iter = timing.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry<View, Pair<Object, ExposeCallback>> entry = iter.next();

            View view = entry.getKey();
            if (view == null) {

                iter.remove();
                continue;
            }

            if (isExposed(view)) {

                TVCommonLog.w(TAG, "fallbackFromTiming: exposed");

                iter.remove();
                continue;
            }

            Pair<Object, ExposeCallback> pair = entry.getValue();
            if (pair == null) {

                TVCommonLog.w(TAG, "fallbackFromTiming: missing critical data");

                return;
            }

            final Object data = pair.first;
            final ExposeCallback callback = pair.second;

            if (data == null) {

                TVCommonLog.w(TAG, "fallbackFromTiming: missing extra data");

                iter.remove();
                continue;
            }

            if (callback == null) {

                TVCommonLog.w(TAG, "fallbackFromTiming: missing callback");

                iter.remove();
                continue;
            }

            if (isViewVisible(view)) {
                continue;
            }

            iter.remove();

            handler.removeCallbacksAndMessages(view);

            pending.put(view, Pair.create(data, callback));
        }
    }

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked read see a fully built
     * instance, and the second read under the lock stops two threads from each creating one.
     */
    public static ViewExposeService getInstance() {

        ViewExposeService v = instance;

        if (v != null) {
            return v;
        }

        synchronized (ViewExposeService.class) {

            v = instance;

            if (v != null) {
                return v;
            }

            return instance = new ViewExposeService();
        }
    }

    private boolean isExposed(View view) {

        return exposed.containsKey(view);
    }

    /**
     * Posts the delayed timer with the view as its token and records the data and callback in
     * timing, where onTimesUp looks them up.
     */
    private void startTiming(View view, Object data, ExposeCallback callback) {

        Message msg = handler.obtainMessage(MSG_EXPOSE_TIMES_UP, view);

        handler.sendMessageDelayed(msg, DELAY_MS);

        timing.put(view, Pair.create(data, callback));
    }

    /**
     * A view already in any of the three maps is ignored, so repeated track calls keep the first
     * data and callback until the view is removed.
     */
    private void submit(View view, Object data, ExposeCallback callback) {

        if (pending.containsKey(view)) {
            return;
        }

        if (timing.containsKey(view)) {
            return;
        }

        if (exposed.containsKey(view)) {
            return;
        }

        pending.put(view, Pair.create(data, callback));

        scheduleDispatch();
    }

    /**
     * Merges requests: while a dispatch message is queued, further calls add nothing, so many
     * submits before it runs lead to one processQueues.
     */
    public void scheduleDispatch() {

        if (handler.hasMessages(MSG_DELAYED_DISPATCH)) {
            return;
        }

        Message msg = handler.obtainMessage(MSG_DELAYED_DISPATCH);

        // The message is sent without delay, so processQueues runs as soon as the main looper
        // reaches it.
        msg.sendToTarget();
    }

    /**
     * Forgets the view at every stage and cancels its timer, so a later track starts from scratch.
     */
    public void remove(View view) {

        if (view == null) {
            return;
        }

        pending.remove(view);

        timing.remove(view);
        handler.removeCallbacksAndMessages(view);

        exposed.remove(view);
    }

    /**
     * Takes the given view, and entries for which ViewUtils.isMyChild holds, out of exposed and
     * submits each again, so they can be reported once more. Views in pending or timing are left
     * as they are.
     */
    public void clearAndResubmit(View view) {

        Iterator<Map.Entry<View, Pair<Object, ExposeCallback>>> iter;
        iter = exposed.entrySet().iterator();

        while (iter.hasNext()) {

            Map.Entry<View, Pair<Object, ExposeCallback>> entry = iter.next();

            View key = entry.getKey();
            if (key == null) {

                iter.remove();
                continue;
            }

            if (view != key && !ViewUtils.isMyChild(view, key)) {
                continue;
            }

            Pair<Object, ExposeCallback> pair = entry.getValue();
            if (pair == null) {

                TVCommonLog.w(TAG, "clearAndResubmit: missing critical data");

                return;
            }

            final Object data = pair.first;
            final ExposeCallback callback = pair.second;

            if (data == null) {

                TVCommonLog.w(TAG, "clearAndResubmit: missing extra data");

                iter.remove();
                continue;
            }

            if (callback == null) {

                TVCommonLog.w(TAG, "clearAndResubmit: missing callback");

                iter.remove();
                continue;
            }

            // The entry must leave exposed before submit, because submit ignores any view still
            // held in one of the maps.
            iter.remove();

            submit(key, data, callback);
        }
    }

    /**
     * Fallbacks run first, then pending views that are visible start timing. Nothing here
     * schedules another pass, so a view still pending waits until scheduleDispatch is called
     * again.
     */
    public void processQueues() {

        SystemClock.uptimeMillis();

        fallbackFromExposed();
        fallbackFromTiming();

        deliverToTiming();

        TVCommonLog.isDebug();
    }

    /**
     * A view counts as visible only when it is attached, has a positive size, is shown, and its
     * drawing rect, mapped into root coordinates, overlaps the root bounds. For example, a
     * 100-pixel-wide view at root x 1920 on a 1920-wide root gives no overlap.
     */
    boolean isViewVisible(View view) {

        if (view == null) {
            return false;
        }

        if (!ViewCompat.isAttachedToWindow(view)) {
            return false;
        }

        View root = view.getRootView();

        // A root that is not a ViewGroup makes the view count as not visible.
        if (!(root instanceof ViewGroup)) {
            return false;
        }

        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        Rect r = this.drawingRect;
        Rect i = this.intersectRect;

        view.getDrawingRect(r);
        ViewUtils.offsetDescendantRectToTargetCoords(view, root, r);

        i.set(0, 0, root.getWidth(), root.getHeight());
        return i.intersect(r);
    }

    /**
     * Visibility is not checked again here; only a processQueues pass during the delay can cancel
     * the timer. The finally block always clears the timer and the timing entry, so if the
     * callback throws, the view is left out of every map until it is submitted again.
     */
    public void onTimesUp(View view) {

        try {

            if (isExposed(view)) {

                TVCommonLog.w(TAG, "onTimesUp: exposed");

                return;
            }

            Pair<Object, ExposeCallback> pair = timing.get(view);
            if (pair == null) {

                TVCommonLog.w(TAG, "onTimesUp: missing critical data");

                return;
            }

            Object data = pair.first;
            ExposeCallback callback = pair.second;

            if (data == null) {

                TVCommonLog.w(TAG, "onTimesUp: missing extra data");

                return;
            }

            if (callback == null) {

                TVCommonLog.w(TAG, "onTimesUp: missing callback");

                return;
            }

            // The callback runs before the exposed entry is written, so an exception skips that
            // write.
            callback.onExposed(view, data);

            exposed.put(view, Pair.create(data, callback));
        } catch (Exception e) {

            TVCommonLog.e(TAG, "onTimesUp: callback produced error", e);
        } finally {

            handler.removeCallbacksAndMessages(view);
            timing.remove(view);
        }
    }

    /**
     * T ties the data type to the callback for callers, while the maps store both without a type.
     */
    public <T> void track(View view, T data, ExposeCallback<T> callback) {

        submit(view, data, callback);
    }
}
