/*
 * Runs registered FrameListeners on every Choreographer frame while any listener remains. Adding a
 * listener schedules a frame callback. Each frame copies the listener list into a per-frame
 * snapshot and calls each entry. It then posts the next frame only if listeners remain; otherwise
 * it clears the scheduled flag so that the next add restarts the loop. When no Choreographer can
 * be obtained, scheduling retries after 200 ms on the main looper through the shared instance.
 */
package util.compat;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(16)
public class FrameDispatcher {
    private List<FrameListener> callbacks = new CopyOnWriteArrayList<>();

    private List<FrameListener> frameCallbacks = new CopyOnWriteArrayList<>();
    private static FrameDispatcher instance;
    private Choreographer choreographer;
    private Handler handler;
    private static Runnable runScheduledFrame = () -> postFrame();

    /**
     * True from a successful post until a frame finds no listeners. It keeps addCallback from
     * posting a second callback while one is pending.
     */
    private boolean scheduled = false;

    public static Choreographer getChoreographer() {
        Choreographer chreographer = null;
        try {
            chreographer = Choreographer.getInstance();
        } catch (NullPointerException e) {
                // A NullPointerException is logged and yields null, which scheduleFrame treats as
                // not yet available.
                TVCommonLog.e("Choreographer", "getIntstance failed!", e);
        }
        return chreographer;
    }

    public static FrameDispatcher getInstance() {
        if (instance == null) {
            instance = new FrameDispatcher();
        }
        return instance;
    }

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long l) {
            dispatchFrame(l);
        }
    };

    @TargetApi(16)
    public interface FrameListener {
        public void doFrame(long lastTimeNanos);
    }

    /**
     * 添加帧回调
     */
    public void addCallback(FrameListener listener) {
        checkThread();
        callbacks.add(listener);
        this.scheduleFrame();
    }

    /**
     * 移除帧回调
     */
    public void removeCallback(FrameListener listener) {
        checkThread();
        if (!callbacks.isEmpty())
            callbacks.remove(listener);
    }

    /**
     * 分发每个frame
     * @param timeNs
     */
    void dispatchFrame(final long timeNs) {
        // The snapshot means a listener removed during this frame still runs, and one added during
        // it waits for the next frame.
        frameCallbacks.addAll(callbacks);
        for (FrameListener callback : frameCallbacks) {
            if (callback != null)
                callback.doFrame(timeNs);
        }
        // Cleared so the next frame's addAll starts from an empty snapshot.
        frameCallbacks.clear();
        if (!callbacks.isEmpty()) {
            choreographer.postFrameCallback(frameCallback);
        } else scheduled = false;
    }

    void scheduleFrame() {
        if (choreographer == null) {
            choreographer = getChoreographer();
        }
        if (!scheduled) {
            if (choreographer != null) {
                choreographer.postFrameCallback(frameCallback);
                scheduled = true;
            } else {
                // no Choreographer available yet, retry later on the main thread
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Removing first keeps at most one retry pending.
                handler.removeCallbacks(runScheduledFrame);
                handler.postDelayed(runScheduledFrame, 200);
            }
        }
    }

    private static void postFrame() {
        // Retries go through getInstance, so they reschedule the shared instance.
        FrameDispatcher.getInstance().scheduleFrame();
    }

    private void checkThread() {
        // intentionally empty
    }
}
