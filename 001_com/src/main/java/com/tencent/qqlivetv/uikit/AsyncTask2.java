/*
 * Runnable with an active flag set by activate; run sets stage 1, calls the overridable execute,
 * then sets 2, and reset clears both.
 */
package com.tencent.qqlivetv.uikit;

public class AsyncTask2 implements Runnable {
    private boolean active;
    private int stage;

    public void activate() {
        active = true;
    }

    public void execute() {
    }

    public boolean isActive() {
        return active;
    }

    public void reset() {
        this.active = false;
        setStage(0);
    }

    public void run() {
        setStage(1);
        execute();
        setStage(2);
    }

    private void setStage(int s) {
        this.stage = s;
    }
}
