package com.tencent.qqlivetv.uikit;

/**
 * A task that can be cancelled before it runs; execute checks isCanceled itself.
 */
public abstract class CancelableTask extends AsyncTask2 {
    public void cancel() {
        activate();
    }

    public boolean isCanceled() {
        return isActive();
    }
}
