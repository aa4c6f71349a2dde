/*
 * Hooks RecoveryManager calls on the main thread: per step, then completion.
 */
package app.recovery;

import com.tencent.qqlivetv.start.recovery.model.RecoveryStep;

public interface RecoveryCallback {
    void onStepComplete(RecoveryStep step);

    void onComplete();
}
