/*
 * Receives CallbackState events: onTaskEnd after a posted callback's task runs, and onReset when a
 * pending callback is cancelled.
 */
package callback2;

public interface CallbackStateListener {


    void onTaskEnd(CallbackState callbackState);

    void onReset(CallbackState callbackState);

}
