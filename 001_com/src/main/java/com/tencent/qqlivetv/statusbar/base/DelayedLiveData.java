/*
 * Lets a LiveData value be posted after a delay that grows with each delayed post. A direct
 * postValue cancels any pending delayed value, posts at once and resets the delay.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.LiveData;

public class DelayedLiveData<T> extends LiveData<T> {
    private final String tag = "AsyncLiveData_" + hashCode();

    private final long delayMillis;
    private long currentDelay;
    private final Handler handler;

    DelayedLiveData(long delayMillis) {
        this.delayMillis = delayMillis;
        this.currentDelay = delayMillis;

        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // Runs on the Looper of the constructing thread, or the main Looper when that thread has
        // none. Returning true from the callback marks each message as handled.
        handler = new Handler(looper, this::dispatchMessage);
    }

    private boolean dispatchMessage(Message message) {
        super.postValue((T) message.obj);
        return true;
    }

    /**
     * Cancels any pending value and posts this one after a delay that grows with each call,
     * until postValue resets it.
     */
    void postDelayedValue(T value) {
        handler.removeCallbacksAndMessages(null);

        Message message = handler.obtainMessage(0, value);
        handler.sendMessageDelayed(message, currentDelay);
        // With delayMillis 100, three delayed posts in a row wait 100, 200 and then 300 ms. Each
        // call also cancels the message before it.
        currentDelay += delayMillis;
    }

    @Override
    public void postValue(T value) {
        handler.removeCallbacksAndMessages(null);
        currentDelay = delayMillis;
        super.postValue(value);
    }
}
