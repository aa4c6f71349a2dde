/*
 * Fans out media calls and state changes to the registered MediaCallHandlers, passing each the
 * controller given at construction. Registration and the snapshot copy synchronize on the
 * dispatcher. Each dispatch iterates over a copy drawn from a small pool, so handlers run outside
 * the lock. A handler registered during a dispatch does not disturb the loop in progress and is
 * first called on the next dispatch.
 */
package app.media.player;

import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.ArrayList;
import java.util.List;

import app.pool.Pool;
import app.pool.SynchronizedPool;

public class MediaCallDispatcher {
    /**
     * addListener rejects duplicates; null entries are skipped and dropped during dispatch.
     */
    private final ArrayList<MediaCallHandler> listeners = new ArrayList<>();
    private final Pool<ArrayList<MediaCallHandler>> listPool = new SynchronizedPool<>(1);
    private final MediaPlayerController controller;
    public MediaCallDispatcher(MediaPlayerController controller) {
        this.controller = controller;
    }

    // Copies the listeners into a pooled list so callbacks run outside the lock.
    private ArrayList<MediaCallHandler> snapshotListeners() {
        ArrayList<MediaCallHandler> buffer = listPool.acquire();
        // When the pool has no spare list, a new one sized to the current listener count is made.
        if (buffer == null) {
            buffer = new ArrayList<MediaCallHandler>(listeners.size());
        }
        buffer.clear();
        synchronized (this) {
            buffer.addAll(listeners);
            return buffer;
        }
    }

    private void dispatchCallTo(MediaCall call, Object[] args, MediaCallHandler handler) {
        handler.onCall(controller, call, args);
    }

    /**
     * Reorders the arguments: dispatchState takes the call before the last state, while the
     * handler takes the last state before the call.
     */
    private void dispatchStateTo(List allowedCalls, MediaState last, MediaCall call, Object[] args, MediaCallHandler handler) {
        handler.onStateChanged(controller, allowedCalls, last, call, args);
    }

    private void recycleList(ArrayList<MediaCallHandler> buffer) {
        // Cleared before pooling, so the spare list holds no handler references between
        // dispatches.
        buffer.clear();
        listPool.release(buffer);
    }

    public void addListener(MediaCallHandler l) {
        synchronized (this) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void dispatch(MediaCall call, Object... args) {
        forEachListener(l -> dispatchCallTo(call, args, l));
    }

    public void forEachListener(ListenerAction action) {
        ArrayList<MediaCallHandler> buffer = snapshotListeners();
        int n = buffer.size();
        for (int i = 0; i < n; i++) {
            MediaCallHandler l = buffer.get(i);
            if (l != null) {
                action.accept(l);
            } else {
                listeners.remove(null);
            }
        }
        recycleList(buffer);
    }

    public void dispatchState(List<MediaState> allowedCalls, MediaCall call, MediaState last, Object... args) {
        forEachListener(l -> dispatchStateTo(allowedCalls, last, call, args, l));
    }

    public interface ListenerAction {
        void accept(MediaCallHandler handler);
    }
}
