/*
 * Debounces keyed callbacks on the main thread. postCallback keeps at most one PostedCallback
 * pending, drops it when a post with another key arrives, and holds it back while a wait is
 * flagged or a long scroll is running, until resume schedules it. When the pending callback runs,
 * it records its key and token as current and clears the extra tasks. postDelayed attaches extra
 * runnables to the current key, and each one skips itself if the key has changed by the time it
 * fires. The listener hears onTaskEnd after each callback and onReset when a pending one is
 * cancelled.
 */
package callback2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.ArrayList;

public class CallbackState {
    /**
     * Key of the callback that last ran, or the key set by updateState; DelayedTask compares
     * against it, and postCallback uses it to spot a repeat of the current key.
     */
    public String currentKey;

    /**
     * True while a pending callback is held back instead of posted; once set, later posts are held
     * too until resume.
     */
    private boolean waiting;
    private long delay;

    private TVLifecycleOwner scrollState;
    private String lastKey;

    /**
     * When true, resume runs the held callback in place instead of posting it with delay.
     */
    private boolean immediate;
    /**
     * Runnable given with the latest key switch; it runs once at the switch and again when cancel
     * drops the pending callback.
     */
    private Runnable onSwitch;
    private String name;
    private CallbackStateListener listener;

    /**
     * Token of the callback that last ran; it is stamped on new DelayedTasks, and reset sets it to
     * -1.
     */
    private int token;
    private int currentToken;
    private boolean resumePending = false;

    /**
     * Extra tasks for the current key; entries stay here until a callback runs or cancel clears
     * them, and the executed flag keeps run ones from being re-posted.
     */
    private ArrayList<DelayedTask> tasks = new ArrayList<>();

    private PostedCallback pendingTask;

    /**
     * Identity test used as the matcher: a replaced callback that is still queued in the handler
     * fails it and returns without running.
     */
    private boolean isPendingTask(Runnable runnable) {
        return this.pendingTask == runnable;
    }

    public CallbackState(String name) {
        this.name = name;
    }

    public CallbackState(TVLifecycleOwner scrollState, String name) {
        this.name = name;
        this.scrollState = scrollState;
    }

    /**
     * Wraps an action with the key current when it was posted; executed stops rescheduleTasks from
     * posting it again after it has run.
     */
    private static class DelayedTask implements Runnable {

        Runnable action;
        int token;
        String key;
        CallbackState state;
        long delay;
        boolean executed;

        public DelayedTask(Runnable action, int token, String key, CallbackState state, long delay) {
            this.action = action;
            this.token = token;
            this.key = key;
            this.state = state;
            this.delay = delay;
        }

        @Override
        public void run() {
            // key 已切换时不再执行
            if (!TextUtils.equals(this.key, this.state.currentKey)) {
                return;
            }
            TVCommonLog.isDebug();
            action.run();
            this.executed = true;
        }
    }

    /**
     * Unlike clearTasks, this keeps the list, so rescheduleTasks can post the tasks again if the
     * current key comes back before another callback runs.
     */
    private void cancelTasks() {
        TVCommonLog.isDebug();
        for (DelayedTask task : tasks) {
            MainThreadUtils.removeCallbacks(task);
        }
    }

    private void clearTasks() {
        TVCommonLog.isDebug();
        for (DelayedTask task : tasks) {
            MainThreadUtils.removeCallbacks(task);
        }
        tasks.clear();
    }

    /**
     * Re-posts each task that has not run with its full original delay, not the time left;
     * removing it first avoids a double post.
     */
    private void rescheduleTasks() {
        TVCommonLog.isDebug();
        for (DelayedTask task : tasks) {
            if (!task.executed) {
                MainThreadUtils.removeCallbacks(task);
                MainThreadUtils.postDelayed(task, task.delay);
            }
        }
    }

    /**
     * cancel runs first, so onSwitch and onReset still fire before the fields are cleared.
     */
    public void reset() {
        cancel();
        this.token = -1;
        this.currentKey = "";
        this.waiting = false;
        this.delay = 0;
        this.onSwitch = null;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public int getCurrentToken() {
        return currentToken;
    }

    /**
     * The key of the last posted callback (set by postCallback together with getCurrentToken),
     * which may not have run yet.
     */
    public String getLastKey() {
        return lastKey;
    }

    public String getDebugName() {
        return "CallbackState_" + name;
    }

    /**
     * Compares with lastKey, so a key that was posted but has not run yet already counts as
     * unchanged.
     */
    public boolean isKeyChanged(String newKey) {
        return !TextUtils.equals(newKey, lastKey);
    }

    /**
     * Called by PostedCallback just before its task runs; clearing the tasks here drops the extra
     * runnables of the previous key.
     */
    void onTaskRun(PostedCallback task) {
        this.token = task.token;
        this.currentKey = task.key;
        this.pendingTask = null;
        clearTasks();
    }

    void onTaskFinished(PostedCallback task) {
        if (listener != null) {
            listener.onTaskEnd(this);
        }
    }

    /**
     * Does nothing unless a wait flag is set; an immediate callback runs synchronously on the
     * caller's thread, any other is posted with the stored delay.
     */
    public void resume() {
        if (waiting || resumePending) {
            waiting = false;
            resumePending = false;

            if (pendingTask != null) {
                TVCommonLog.isDebug();
                if (immediate) {
                    pendingTask.run();
                } else {
                    MainThreadUtils.postDelayed(pendingTask, delay);
                }
            }
        }
    }

    public void post(PostedCallback task, long delay) {
        postCallback(task, null, delay, false);
    }

    public void postWithAction(PostedCallback task, Runnable runnable, long delay) {
        postCallback(task, runnable, delay, false);
    }

    public void postCallback(PostedCallback task, Runnable runnable, long delay, boolean immediately) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(getDebugName(), "[rs] postCallback before:" + this.currentKey + ", now:" + task.key +
                    ", posted:" + (pendingTask == null ? null : pendingTask.key) + ", delay:" + delay + ", " +
                    "immediately:" + immediately);
        }

        // lastKey and currentToken are updated even when the key repeats.
        currentToken = task.token;
        this.lastKey = task.key;
        // Example: "A" has run and "B" is pending, then "A" is posted again: B is removed (equals
        // compares keys only), A's tasks are re-posted, and no new callback runs.
        if (TextUtils.equals(lastKey, this.currentKey)) {
            if (pendingTask != null && !pendingTask.equals(task)) {
                MainThreadUtils.removeCallbacks(pendingTask);
                TVCommonLog.isDebug();
                pendingTask = null;
            }

            rescheduleTasks();// 把未执行的任务重新 post 到 handler 中
            return;
        }

        // 把上次的任务删了
        if (pendingTask != null) {
            // A different key replaces the old pending callback, which is pulled from the handler
            // queue first.
            MainThreadUtils.removeCallbacks(pendingTask);
            pendingTask = null;
        }

        this.onSwitch = runnable;
        if (runnable != null) {
            // The switch runnable runs synchronously, before the new callback is scheduled.
            runnable.run();
        }

        cancelTasks();// 取消已 post 的任务

        this.pendingTask = task;
        // These calls link the callback to this state; its run() relies on the state and matcher
        // to check that it is still pending and to report its start and end.
        task.setState(this);
        this.pendingTask.setTag(name);
        this.pendingTask.setMatcher(this::isPendingTask);
        this.delay = delay;
        this.immediate = immediately;

        // Only an immediate callback with zero delay runs in place. An immediate one with a
        // nonzero delay goes through the posting path below, but a later resume runs it in place
        // because immediate is set.
        if (immediately && delay == 0) {
            resumePending = false;
            this.pendingTask.run();
            waiting = false;
        } else {
            // Parsed as waiting || (scrollState != null && isLongScrolling()), so a post without a
            // scroll owner waits only if an earlier post already did.
            if (waiting || scrollState != null && scrollState.isLongScrolling()) {
                TVCommonLog.isDebug();
                waiting = true;
            } else {
                resumePending = false;

                MainThreadUtils.postDelayed(this.pendingTask, delay);
                TVCommonLog.isDebug();
                waiting = false;
            }
        }
    }

    public void postRunnable(Runnable action) {
        postDelayed(action, 0);
    }

    /**
     * Replaces an earlier task for the same action object, compared by identity; the new task
     * carries the current token and key.
     */
    public void postDelayed(Runnable action, long delay) {
        removeTasksFor(action);
        TVCommonLog.isDebug();
        DelayedTask task = new DelayedTask(action, token, currentKey, this, delay);
        tasks.add(task);
        MainThreadUtils.postDelayed(task, delay);
    }

    /**
     * onSwitch and onReset fire only when a callback was pending, but the extra tasks are cleared
     * in every case.
     */
    public void cancel() {
        if (pendingTask != null) {
            TVCommonLog.isDebug();
            MainThreadUtils.removeCallbacks(pendingTask);

            if (onSwitch != null) {
                onSwitch.run();
            }
            pendingTask = null;
            waiting = false;

            if (listener != null) {
                listener.onReset(this);
            }
        }
        clearTasks();
    }

    public void removeTasksFor(Runnable action) {
        for (DelayedTask task : tasks) {
            if (task.action == action) {
                // The break right after removing ends the loop, so the for-each does not go on
                // over a list changed during iteration; only the first match is removed.
                tasks.remove(task);
                MainThreadUtils.removeCallbacks(task);
                break;
            }
        }
    }

    /**
     * Compares with lastKey, not currentKey; when they differ it adopts the new token and key and
     * cancels the pending callback, otherwise it does nothing.
     */
    public void updateState(int token, String key) {
        if (!TextUtils.equals(key, lastKey)) {
            this.token = token;
            this.currentKey = key;
            cancel();
        }
    }

}
