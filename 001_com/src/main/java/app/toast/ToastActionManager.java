/*
 * Queues toast items by priority and shows one at a time. pushToast rejects calls before init or
 * while invalid and drops duplicate texts, then inserts the item, tries to show the queue head,
 * and prunes the queue. The shown item's state listener drives the next step: when it reaches a
 * finished state, the current slot is cleared and the next prepared item is popped. Delayed toasts
 * wait in a separate list until their main-thread timer fires or an activity resumes, and pausing
 * any activity cancels everything.
 */
package app.toast;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.toast.state.ToastActionState;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActivityLifecycleCallbacksImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ToastActionManager {
    private static final String TAG = "ToastActionManager";

    /**
     * 最大 toast   处理个数
     */
    private static final int MAX_TOAST_COUNT = 3;

    /**
     * Waiting items, highest priority first, with equal priorities kept in arrival order.
     */
    private final LinkedList<ToastItem> pendingToasts = new LinkedList<>();

    /**
     * One shared listener instance, attached to each item as it becomes current, so every shown
     * item reports back to onToastStateChanged.
     */
    private final ToastItem.StateListener stateListener = this::onToastStateChanged;
    /**
     * Dismissable toasts that have not yet entered pushToast, waiting for their delay to elapse or
     * for an activity resume.
     */
    private final LinkedList<ToastItem> delayedToasts = new LinkedList<>();
    /**
     * Volatile so that the unlocked first check in init and the check in pushToast see the value
     * set under the lock.
     */
    private volatile boolean initialized = false;
    /**
     * While false, pushToast rejects every item; see setValid.
     */
    private boolean valid = true;
    /**
     * The single item being shown, or null when nothing is shown.
     */
    private ToastItem currentToast;
    private ToastLifecycleCallbacks lifecycleCallbacks;

    /**
     * 插入新 toast
     *
     * @param toast toast对象
     */
    private void insertByPriority(ToastItem toast) {
        int index = 0; // 插入下标
        synchronized (this) {
            // 寻找合适的位置
            for (ToastItem current : pendingToasts) {
                // Stops at the first pending item with strictly lower priority, so a new item goes
                // after all items of equal or higher priority; e.g. with priorities 5, 3, 3, 1 a
                // new 3 passes 5, 3 and 3, stops at the 1 and lands at index 3.
                if (current.getPriority() < toast.getPriority()) {
                    break;
                }
                index++;
            }

            // 添加 toast
            pendingToasts.add(index, toast);
        }

        // 准备 toast
        toast.prepare();
        TVCommonLog.i(TAG, "addNewToast: add new toast :" + toast.getText() +",at index ="+index);
    }

    /**
     * 是否包含重复 toast
     *
     * @param toast toast对象
     * @return 是否重复
     */
    private boolean containsRepeat(ToastItem toast) {
        // 获取当前的 toast
        ToastItem current = getCurrentToast();
        // 判断当前是否在显示中
        if (current != null && !isFinishedState(current.getState())
                && TextUtils.equals(current.getText(), toast.getText())) {
            // The current item counts only while it has not finished, and TextUtils.equals treats
            // two null texts as equal.
            return true;
        }
        // 查询是否在等待队列中
        for (ToastItem pending : pendingToasts) {
            // Only PREPARED pending items count; others are discarded by popHeadToast or
            // cleanupToastList anyway.
            if (ToastActionState.PREPARED == pending.getState()
                    && TextUtils.equals(pending.getText(), toast.getText())) {

                return true;
            }
        }
        return false;
    }

    /**
     * 获取 ToastActionManager 单例
     *
     * @return ToastActionManager 实例
     */
    public static ToastActionManager getInstance() {
        // The holder class creates and initializes the instance on the first call.
        return ToastActionManagerHolder.instance;
    }


    /**
     * 状态是否为完成状态
     *
     * @param state 状态
     * @return 是否为完成状态
     */
    private boolean isFinishedState(ToastActionState state) {
        // These four states are the ones that free the current slot in onToastStateChanged.
        return Arrays.asList(ToastActionState.EXPIRED, ToastActionState.CANCELED,
                ToastActionState.FINISHED, ToastActionState.RELEASED).contains(state);
    }

    /**
     * 释放延迟 toast
     *
     * @param toast toast item
     */
    private void releaseDelayedToast(ToastItem toast) {
        // 从延迟队列中移除
        if (!delayedToasts.remove(toast)) {
            // Returning when the item is already gone prevents a second push after
            // flushDelayedToasts has taken it.
            return;
        }

        // 压入到队列中
        pushToast(toast);
    }

    /**
     * 当前 toast 状态变更
     *
     * @param state 状态
     */
    private void onToastStateChanged(ToastItem item, ToastActionState state) {

        // Listeners are never detached from items that stop being current, so later changes from
        // those items are ignored here.
        if (item != getCurrentToast()) {
            return;
        }

        // 判断是否 进入完成状态
        if (isFinishedState(state)) {
            // clear现场
            setCurrentToast(null);
            // With the slot now empty, popHeadToast below can show the next item; it returns at
            // once while a current item is set.
            TVCommonLog.i(TAG, "onCurrentToastStateChange: currentToastFinish" + item.getState());

            // 弹出并触发 toast 展示
            popHeadToast();
        }
    }

    /**
     * 触发展示头 toast
     */
    private void popHeadToast() {
        // Only one toast shows at a time; a new head waits until the current one finishes.
        if (getCurrentToast() != null) {
            TVCommonLog.i(TAG, "popHeadToast: currentToast is showing");
            return;
        }
        // 弹出头部 toast
        ToastItem head = null;
        synchronized (this) {
            // Non-PREPARED items at the head are dropped here, so the loop ends with the first
            // PREPARED item or an empty queue.
            while (!pendingToasts.isEmpty()) {
                ToastItem toast = pendingToasts.pop();
                if (toast.getState() == ToastActionState.PREPARED) {
                    head = toast;
                    break;
                } else {
                    TVCommonLog.i(TAG,
                            "popHeadToast: toast " + toast.getText() + " is invalid, remove from list");
                }
            }
        }

        // 触发展示
        if (head == null ||  head.getState() != ToastActionState.PREPARED) {
            // The state is read again outside the lock, and a head that is no longer PREPARED is
            // not shown; it has already left the queue.
            return;
        }

        // setCurrentToast attaches the state listener, so it is in place before show runs.
        setCurrentToast(head);
        head.show();
        TVCommonLog.i(TAG, "showToast: toast " + head.getText());
    }

    private void registerLifecycle(Application app) {
        // 注册生命周期回调
        lifecycleCallbacks = new ToastLifecycleCallbacks();
        // From here on, activity pause and resume events drive cancelAll and flushDelayedToasts.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void removeNotPrepared(List<ToastItem> toasts) {
        // Collects first and removes afterwards, so the list is not changed while it is being
        // iterated.
        List<ToastItem> invalidItem = new ArrayList<>();
        for (ToastItem im : toasts) {
            if (im.getState() != ToastActionState.PREPARED) {
                invalidItem.add(im);
            }
        }

        for (ToastItem im : invalidItem) {
            toasts.remove(im);
        }
    }

    private void trimToastList(List<ToastItem> toastItems) {
        // Expires from the tail, where the lowest priorities sit; e.g. five pending items lose the
        // last two and keep three.
        while (toastItems.size() > MAX_TOAST_COUNT) {
            ToastItem toast = pendingToasts.pollLast();
            if (toast != null) {
                toast.expire();
                TVCommonLog.i(TAG, "trimToastList: toast " + toast.getText() + ", is expired");
            }
        }
    }

    private void setCurrentToast(ToastItem toast) {
        // Replacing the current item cancels the old one unless it has already finished; when
        // called from onToastStateChanged the old item has finished, so nothing is cancelled.
        ToastItem item = this.currentToast;
        // 主动移除展示的 toast
        if (item != null) {
            if (!isFinishedState(item.getState())) {
                this.currentToast.cancel();
            }
        }

        this.currentToast = toast;
        // 监听 item 的状态变更
        if (this.currentToast != null) {
            this.currentToast.addStateListener(stateListener);
        }
    }

    private void cleanupToastList() {
        // Runs after popHeadToast in pushToast, so trimming touches only items still waiting,
        // never the one just shown.
        synchronized (this) {
            // 清除 无效 toast
            removeNotPrepared(pendingToasts);

            // 防止 toast 堆积
            trimToastList(pendingToasts);
        }
    }

    public void cancelAll() {
        // Pending items are cancelled first, so any popHeadToast reached after the current item is
        // cancelled finds nothing to show.
        cancelPending();
        cancelCurrent();
        TVCommonLog.i(TAG, "cancelAll: ");
    }

    public void cancelCurrent() {
        ToastItem toast = getCurrentToast();
        if (toast != null) {
            TVCommonLog.i(TAG, "cancelCurrent: " + toast.getText());
            toast.cancel();
        }
    }

    public void cancelPending() {
        synchronized (this) {
            // Items are removed as well as cancelled, so the queue is empty afterwards.
            while (pendingToasts.size() > 0) {
                ToastItem item = pendingToasts.pop();
                item.cancel();
            }
        }

    }

    public ToastItem getCurrentToast() {
        return this.currentToast;
    }

    public void init(Application application) {
        // Double-checked: the lock is taken only while not yet initialized, and the second check
        // stops a repeat registration of the lifecycle callbacks.
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }

            // 注册 application 生命周期监听
            registerLifecycle(application);

            this.initialized = true;
        }
    }

    public void flushDelayedToasts() {
        // Each drained item goes through pushToast, so the duplicate, validity and initialization
        // checks still apply.
        while (!this.delayedToasts.isEmpty()) {
            pushToast(delayedToasts.pop());
        }
    }

    /**
     * 压入 toast 到展示队列
     *
     * @param toast 统一 toast 对象
     */
    public void pushToast(ToastItem toast) {
        // Items pushed before init are dropped, not kept for later.
        if (!initialized) {
            TVCommonLog.i(TAG, "pushToast: toastActionManager is not initialized");
            return;
        }

        // 判断可用实例
        if (!valid) {
            TVCommonLog.i(TAG, "pushToast: toastActionManager is not valid");
            return;
        }

        // 判断是否重复
        if (containsRepeat(toast)) {
            TVCommonLog.i(TAG, "pushToast: already contains repeat toast");
            return;
        }

        // 插入到队列中
        insertByPriority(toast);

        // 触发展示,当前 pendingList 的 头部
        popHeadToast();

        // 清理并裁剪 toast 队列
        cleanupToastList();
    }

    // 延迟压入 toast
    public void pushToastDelayed(ToastItem toast, long delay) {
        // Non-dismissable items are ignored and never shown through this path.
        if (!toast.isDismissable()) {
            return;
        }
        // 压入队列
        delayedToasts.add(toast);
        // 派发延迟任务
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> {
            // Runs on the main thread after the delay, and does nothing if flushDelayedToasts has
            // already removed the item.
            releaseDelayedToast(toast);
        }, delay);
    }

    public void setValid(boolean valid) {
        // Setting the same value does nothing, so cancelAll runs only on a change to false;
        // delayed items released while invalid are dropped by pushToast.
        if (this.valid == valid) {
            return;
        }
        this.valid = valid;

        // 判断有效性
        if (!valid) {
            // clear all toast
            cancelAll();
        }
    }

    private ToastActionManager(){

    }
    private static class ToastActionManagerHolder {
        private static final ToastActionManager instance = new ToastActionManager();

        static {
            // Runs once when the holder class loads, so the instance is initialized before
            // getInstance first returns it.
            instance.init(ApplicationConfig.getApplication());
        }
    }

    /**
     * Registered on the Application, so a pause of any activity clears all toasts and any resume
     * releases held delayed ones.
     */
    private class ToastLifecycleCallbacks extends ActivityLifecycleCallbacksImpl {

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            ToastActionManager.getInstance().cancelAll();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            ToastActionManager.getInstance().flushDelayedToasts();
        }
    }
}
