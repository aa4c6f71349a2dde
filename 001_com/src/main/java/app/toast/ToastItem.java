/*
 * Contract for a toast that a caller moves through ToastActionState states and observes through
 * state listeners.
 */
package app.toast;

import com.lanvenex.utils.toast.state.ToastActionState;

public interface ToastItem {
    CharSequence getText();

    void expire();

    void addStateListener(StateListener listener);

    void cancel();

    boolean isDismissable();

    ToastActionState getState();

    int getPriority();

    /**
     * 当前可准备显示
     */
    void prepare();

    /**
     * 当前可显示
     * 该回调为进入显示状态的回调
     */
    void show();

    /**
     * Told of each state the item enters.
     */
    interface StateListener {
        void onStateChanged(ToastItem item, ToastActionState state);
    }
}
