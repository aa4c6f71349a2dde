/*
 * Process-wide registry of reward listeners, held through weak references so being registered does
 * not keep a listener alive. notifyRewardComplete copies the list under its lock, then asks each
 * live listener in registration order until one reports it consumed the message. register and
 * unregister edit the same list under the same lock.
 */
package com.tencent.tads.reward;

import com.tencent.adcore.utility.AdLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RewardMsgCenter {
    private static final String TAG = "RewardMsgCenter";
    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile RewardMsgCenter sInstance;
    private final List<WeakReference<RewardMsgCallback>> mListenerQueue = new ArrayList<>();

    public static RewardMsgCenter getInstance() {
        if (sInstance == null) {
            synchronized (RewardMsgCenter.class) {
                if (sInstance == null) {
                    sInstance = new RewardMsgCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通知奖励事件发送完毕
     *
     * @param msg 奖励消息
     * @return true: 奖励事件中心处理了此事件， false 未处理
     */
    public boolean notifyRewardComplete(String msg) {
        AdLogger.i(TAG, "notifyRewardComplete msg = " + msg);
        // The copy lets callbacks run without the lock held, so a listener can register or
        // unregister while a notification is in progress.
        List<WeakReference<RewardMsgCallback>> rewardMsgCallbacks = null;
        synchronized (mListenerQueue) {
            if (!mListenerQueue.isEmpty()) {
                rewardMsgCallbacks = new ArrayList<>(mListenerQueue);
            }
        }
        if (rewardMsgCallbacks != null) {
            for (WeakReference<RewardMsgCallback> ref : rewardMsgCallbacks) {
                RewardMsgCallback rewardMsgCallback = ref.get();
                // The first listener returning true ends the loop with true; cleared references
                // are skipped, and an empty list gives false.
                if (rewardMsgCallback != null && rewardMsgCallback.onRewardComplete(msg)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void register(RewardMsgCallback rewardMsgCallback) {
        if (rewardMsgCallback == null) {
            return;
        }
        synchronized (mListenerQueue) {
            boolean isExist = false;
            // This pass purges cleared references and compares by identity, so registering the
            // same object twice keeps only one entry.
            Iterator<WeakReference<RewardMsgCallback>> iterator = mListenerQueue.iterator();
            while (iterator.hasNext()) {
                RewardMsgCallback msgCallback = iterator.next().get();
                // 如果已经被释放
                if (msgCallback == null) {
                    iterator.remove();
                } else if (msgCallback == rewardMsgCallback) {
                    isExist = true;
                }
            }
            if (!isExist) {
                WeakReference<RewardMsgCallback> weakReference = new WeakReference<>(rewardMsgCallback);
                mListenerQueue.add(weakReference);
            }
        }
    }

    public void unregister(RewardMsgCallback rewardMsgCallback) {
        if (rewardMsgCallback == null) {
            return;
        }
        synchronized (mListenerQueue) {
            Iterator<WeakReference<RewardMsgCallback>> iterator = mListenerQueue.iterator();
            while (iterator.hasNext()) {
                RewardMsgCallback msgCallback = iterator.next().get();
                // Only the first matching entry is removed, and the loop ends there; cleared
                // references before it are not purged.
                if (msgCallback == rewardMsgCallback) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public interface RewardMsgCallback {
        /**
         * 收到奖励通知
         *
         * @return true 已消费奖励事件，false 未消费
         */
        boolean onRewardComplete(String msg);
    }
}
