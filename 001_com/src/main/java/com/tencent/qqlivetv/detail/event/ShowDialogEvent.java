/*
 * Asks a subscriber on the app event bus to show a fragment, either as a DialogFragment through
 * showDialog or added to a container through showFragment. The static send methods post a new
 * event and first log an error when nothing subscribes. The receiver then calls the matching show
 * method with its FragmentManager and a transaction. Either show method registers
 * lifecycleObserver on the fragment, which forwards each lifecycle event to the primary and then
 * the secondary listener, and the shown flag makes each event show its fragment at most once.
 */
package com.tencent.qqlivetv.detail.event;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

public class ShowDialogEvent {

    public interface LifecycleListener {
        void onLifecycleEvent(ShowDialogEvent event, Lifecycle.Event lifecycleEvent);
    }

    public final Fragment fragment;

    private ShowDialogEvent(Fragment fragment, boolean supportAutoHide) {
        this(fragment, supportAutoHide, null);
    }

    private ShowDialogEvent(Fragment fragment, boolean supportAutoHide, final LifecycleListener listener) {
        this.fragment = fragment;
        this.supportAutoHide = supportAutoHide;
        this.secondaryListener = listener;
    }

    /**
     * Set by the receiver through setPrimaryListener; the secondary one comes from
     * sendDialogWithListener.
     */
    public LifecycleListener primaryListener;

    public LifecycleListener secondaryListener;

    public final boolean supportAutoHide;

    public boolean needsReshow;

    public boolean shown = false;

    private void registerLifecycle() {
        fragment.getLifecycle().addObserver(lifecycleObserver);
    }

    public static void sendDialog(Fragment fragment) {
        sendDialog(fragment, false);
    }

    public static void sendDialog(Fragment fragment, boolean supportAutoHide) {
        // Only logs; the event is posted below whether or not a subscriber exists.
        if (DevAssertion.mustNot(!InterfaceTools.getEventBus().hasSubscriberForEvent(ShowDialogEvent.class))) {
            TVCommonLog.e("ShowDialogEvent", "send: no subscriber for dialog");
        }
        InterfaceTools.getEventBus().post(new ShowDialogEvent(fragment, supportAutoHide));
    }

    public static void sendDialogWithListener(Fragment fragment, boolean supportAutoHide, final LifecycleListener listener) {
        if (DevAssertion.mustNot(!InterfaceTools.getEventBus().hasSubscriberForEvent(ShowDialogEvent.class))) {
            TVCommonLog.e("ShowDialogEvent", "send: no subscriber for dialog");
        }
        InterfaceTools.getEventBus().post(new ShowDialogEvent(fragment, supportAutoHide, listener));
    }

    public boolean isDialog() {
        return fragment instanceof DialogFragment;
    }

    public boolean isShown() {
        return shown;
    }

    public void setPrimaryListener(final LifecycleListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    /**
     * 显示对话，只有当mFragment为dialog时有用
     */
    public void showDialog(FragmentManager fm, FragmentTransaction transaction) {
        // Runs at most once per event, because shown is set after the first success. It is skipped
        // entirely while fm.isStateSaved() is true.
        if (DevAssertion.must(isDialog())) {
            if (!shown && !fm.isStateSaved()) {
                transaction.addToBackStack(String.valueOf(fragment.hashCode()));
                // Pending transactions run first so that a dialog added by one of them is found by
                // the tag lookup below.
                fm.executePendingTransactions();
                // Every dialog shown here uses the tag ShowDialogEvent, so an earlier one is found
                // and removed in the same transaction as the new show.
                Fragment preDialog = fm.findFragmentByTag("ShowDialogEvent");
                if (preDialog != null) {
                    //移除之前重复的dialog
                    transaction.remove(preDialog);
                }
                // The observer is added before the show so the listeners follow the new fragment's
                // lifecycle.
                registerLifecycle();
                ((DialogFragment) fragment).show(transaction, "ShowDialogEvent");
                shown = true;
            }
        } else {
            TVCommonLog.e("ShowDialogEvent", " showDialog fail current fragment is not dialog");
        }
    }

    /**
     * 显示fragment，只有当mFragment不是dialog时有用
     * 注意：mFragment不能已add
     */
    public void showFragment(FragmentManager fm, FragmentTransaction transaction, int fragmentId) {
        if (DevAssertion.must(!isDialog())) {
            if (!shown && !fm.isStateSaved() && !fragment.isAdded()) {
                transaction.addToBackStack(String.valueOf(fragment.hashCode()));
                fm.executePendingTransactions();
                // The fragment already in the container is hidden, not removed, and the back-stack
                // entry lets popping the stack undo both the hide and the add.
                Fragment preFragment = fm.findFragmentById(fragmentId);
                if (preFragment != null) {
                    transaction.hide(preFragment);
                }
                registerLifecycle();
                transaction.add(fragmentId, fragment);
                transaction.commit();
                // shown is set right after commit, which runs asynchronously, so it means
                // scheduled rather than visible.
                shown = true;
            }
        } else {
            TVCommonLog.e("ShowDialogEvent", " showFragment fail current fragment is dialog");
        }
    }

    @Override
    public String toString() {
        return "ShowDialogEvent{" + "mFragment=" + fragment + ", mShown=" + shown + ", mSupportAutoHide="
                + supportAutoHide + '}';
    }

    /**
     * Calls the primary listener before the secondary one, and detaches itself at ON_DESTROY so a
     * destroyed fragment stops reporting.
     */
    public final androidx.lifecycle.LifecycleEventObserver lifecycleObserver = new androidx.lifecycle.LifecycleEventObserver() {
        @Override
        public void onStateChanged(androidx.lifecycle.LifecycleOwner owner, Lifecycle.Event event) {
            TVCommonLog.isDebug();
            if (primaryListener != null) {
                primaryListener.onLifecycleEvent(ShowDialogEvent.this, event);
            }
            if (secondaryListener != null) {
                secondaryListener.onLifecycleEvent(ShowDialogEvent.this, event);
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                fragment.getLifecycle().removeObserver(this);
            }
        }
    };
}
