/*
 * Shows dialog requests one at a time from a single static queue, where the head counts as the
 * dialog on screen. When a request lands in an empty queue, showNextDialog calls the head's
 * canShow, which tries to display it and reports whether that worked. A head that cannot show is
 * dropped and the next one is tried. A head that shows stays there until the matching remove
 * method takes it out and moves on to the next entry.
 */
package com.tencent.qqlivetv.model.popup;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;

import app.account.AccountStatusHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PopupDialogManager {
    private static final ArrayList<DialogRunnable> dialogQueue = new ArrayList<>();

    public static void clearDialogs() {
        dialogQueue.clear();
    }

    public static void showAccChangedDialog(Activity activity) {
        // An account-changed dialog already at the head counts as on screen, so a repeat request
        // is ignored. One queued further back is moved to the tail instead.
        if (dialogQueue.size() > 0 && dialogQueue.get(0) == DialogRunnable.sAccChangedRunnable) {
            return;
        }
        addDialog(DialogRunnable.sAccChangedRunnable, activity);
    }

    public static void showPopupDialog() {
        addDialog(DialogRunnable.sPopupRunnable, null);
    }

    private static void addDialog(DialogRunnable runnable, Activity activity) {
        insertDialog(runnable, activity, false);
    }

    private static void insertDialog(DialogRunnable runnable, Activity activity, boolean first) {
        // Removing first keeps each constant in the queue at most once, so a repeat request moves
        // the entry rather than duplicating it.
        dialogQueue.remove(runnable);

        runnable.setActivity(activity);

        if (first) {
            dialogQueue.add(0, runnable);
        } else {
            dialogQueue.add(runnable);
        }

        // Only a request that finds the queue empty starts showing. Any other request waits until
        // the entries ahead of it are removed.
        if (dialogQueue.size() == 1) {
            showNextDialog();
        }
    }

    public static void removeAccChangedDialog() {
        dialogQueue.remove(DialogRunnable.sAccChangedRunnable);
        // If the removed entry was not the head, the current head's canShow runs again.
        showNextDialog();
    }

    public static void removePopupDialog() {
        dialogQueue.remove(DialogRunnable.sPopupRunnable);
        PopupManager.getInstance().markPendingPopup();
        showNextDialog();
    }

    private static void showNextDialog() {
        if (dialogQueue.size() > 0) {
            DialogRunnable next = dialogQueue.get(0);
            if (!next.canShow()) {
                TVCommonLog.i("PopupDialogManager", "showNextDialog: not show: " + next);
                if (!dialogQueue.isEmpty()) {
                    dialogQueue.remove(0);
                }
                // Recursion depth is bounded by the queue length, because each failed pass removes
                // one entry.
                showNextDialog();
            }
        }
    }

    enum DialogRunnable {
        sPopupRunnable {
            @Override
            public boolean canShow() {
                return PopupManager.getInstance().tryShowPopupWithFocusAd();
            }
        },
        sAccChangedRunnable {
            @Override
            public boolean canShow() {
                if (this.activityRef != null && this.activityRef.get() != null) {
                    return AccountStatusHelper.checkAccountExpired(this.activityRef.get());
                } else {
                    TVCommonLog.i("PopupDialogManager", "sExpiredRunnable mActivity.get() == null");
                    return false;
                }
            }
        };

        /**
         * Each constant is a singleton, so all requests for it share this reference. The weak
         * reference lets the activity be collected while the request is queued.
         */
        public WeakReference<Activity> activityRef;

        public void setActivity(Activity activity) {
            if (activity == null) {
                this.activityRef = null;
            } else {
                this.activityRef = new WeakReference<>(activity);
            }
        }

        public boolean canShow() {
            return false;
        }
    }
}
