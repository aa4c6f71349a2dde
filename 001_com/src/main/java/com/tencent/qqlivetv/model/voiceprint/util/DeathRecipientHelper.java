/*
 * Links one shared death recipient to at most one binder at a time, and remembers which binder is
 * linked so it can be unlinked later or swapped for a new one.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.os.IBinder;
import android.util.Log;

/**
 * 提供监听binder死亡的方法
 */
public class DeathRecipientHelper {

    private static final String TAG = "DeathRecipientHelper";
    private IBinder mLinkedBinder;
    private IBinder.DeathRecipient mDeathRecipient;

    public DeathRecipientHelper(IBinder.DeathRecipient deathRecipient) {
        mDeathRecipient = deathRecipient;
    }

    /**
     * binder死亡监听。
     *
     * binder死亡时回调为发生在子线程，如果需要UI操作需要再切回主线程
     *
     * @param binder 要监听的binder
     */
    public void listenBinderDeath(IBinder binder) {
        if (binder != null) {
            // Switching to a different binder unlinks the old one first, so a death of the old
            // binder no longer fires the recipient.
            if (mLinkedBinder != null && mLinkedBinder != binder) {
                try {
                    mLinkedBinder.unlinkToDeath(mDeathRecipient, 0);
                    Log.i(TAG, "unlistenBinderDeath: " + mLinkedBinder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLinkedBinder = null;
            }

            try {
                // If the binder is already dead, linkToDeath throws and the new binder is not
                // recorded as linked.
                binder.linkToDeath(mDeathRecipient, 0);
                mLinkedBinder = binder;
                Log.i(TAG, "listenBinderDeath: " + mLinkedBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消之前设置的binder死亡监听
     */
    public void unlistenBinderDeath() {
        if (mLinkedBinder != null) {
            try {
                mLinkedBinder.unlinkToDeath(mDeathRecipient, 0);
                Log.i(TAG, "unlistenBinderDeath: " + mLinkedBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if unlinking throws, so a later call does not try to unlink it again.
            mLinkedBinder = null;
        }
    }
}
