/*
 * Base class for a looping worker. start() sets the running flag once and then calls the
 * subclass's doRun(). run() calls beforeRun(), repeats running() while the flag is set, then calls
 * afterRun(). stop() clears the flag so the loop ends.
 */
package com.tencent.qqlive.projection.base;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;

@Keep
public abstract class IORunnable implements Runnable {

    /**
     * Volatile, so a stop() on one thread is seen by the loop in run() on another.
     */
    private volatile boolean mRunning = false;

    private String mName = "";


    protected final String mTAG;

    protected IORunnable(String tag) {
        // The hash code is appended so two workers built with the same tag log under distinct
        // names, for example "Sender_12345".
        this.mTAG = tag + "_" + this.hashCode();
    }

    protected void afterRun() {
        ICLog.i(mTAG, getName() + "after run");
    }

    protected void beforeRun() {
        ICLog.i(mTAG, getName() + "before run");
        // Renames the executing thread to the tag, so the thread is identifiable while it is
        // running.
        Thread.currentThread().setName(mTAG);
    }

    public String getName() {
        return TextUtils.isEmpty(mName) ? "" : "[" + mName + "] ";
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        beforeRun();
        // The flag is read before each pass, so stop() only ends the loop after the current
        // running() call returns.
        while (isRunning()) {
            running();
        }
        afterRun();
        ICLog.i(mTAG, getName() + "stopped");
    }

    protected abstract void running();

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Synchronized so two concurrent start() calls cannot both see the flag as false and both call
     * doRun().
     */
    public synchronized void start() {
        ICLog.i(mTAG, getName() + "start");

        if (mRunning) {
            ICLog.w(mTAG, getName() + " start warning, always started, don't start again");
            return;
        }
        mRunning = true;
        doRun();
    }

    protected abstract void doRun();

    public void stop() {
        ICLog.i(mTAG, getName() + "stop");
        mRunning = false;
    }
}
