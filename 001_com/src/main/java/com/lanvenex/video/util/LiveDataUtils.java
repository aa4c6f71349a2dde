/*
 * Reads LiveData values synchronously by briefly attaching an observer, which receives the current
 * value. One variant does that read on an executor with a timeout when called off the main thread.
 * Null-tolerant Boolean checks treat a missing value as not true.
 */
package com.lanvenex.video.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class LiveDataUtils {

    public static <T> MutableLiveData<T> createLiveDataWithValue(T value) {
        return new MutableLiveData<>(value);
    }

    public static <T> T getLatestValue(LiveData<T> liveData) {
        // Starts from getValue() so that the result is defined even if the observer is never
        // called.
        final T[] value = (T[]) new Object[]{liveData.getValue()};
        Observer<T> observer = item -> value[0] = item;
        // observeForever delivers the current value to the new observer at once when the LiveData
        // holds one; removing it right after means no later updates are seen. observeForever must
        // be called on the main thread.
        liveData.observeForever(observer);
        liveData.removeObserver(observer);
        return value[0];
    }

    /**
     * Get latest value synchronously; off the main thread it is read on the executor,
     * waiting at most timeOutLimitInMills.
     */
    public static <T> T getLatestValueOnSubThread(LiveData<T> liveData, Executor executor, long timeOutLimitInMills) {
        if (MainThreadChecker.isMainThread()) {
            return getLatestValue(liveData);
        }

        // This fallback is returned if the executor task has not finished within the timeout.
        final T[] value = (T[]) new Object[]{liveData.getValue()};
        CountDownLatch latch = new CountDownLatch(1);
        // The executor has to run this task on the main thread, since getLatestValue calls
        // observeForever.
        executor.execute(() -> {
            value[0] = getLatestValue(liveData);
            latch.countDown();
        });
        try {
            // The result of await is ignored: on timeout the method returns whatever value[0]
            // holds at that moment, usually the getValue() read above.
            latch.await(timeOutLimitInMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up still see it.
            Thread.currentThread().interrupt();
        }
        return value[0];
    }

    /**
     * Only null is replaced by defaultValue; any value the LiveData holds is returned as is.
     */
    public static <T> T getLiveDataValue(LiveData<T> liveData, T defaultValue) {
        T value = liveData.getValue();
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static boolean isNotTrue(LiveData<Boolean> boolLiveData) {
        return isNotTrue(boolLiveData.getValue());
    }

    public static boolean isTrue(LiveData<Boolean> boolLiveData) {
        return isTrue(boolLiveData.getValue());
    }

    /**
     * Null counts as not true, so isNotTrue(null) is true and isTrue(null) is false.
     */
    public static boolean isNotTrue(Boolean status) {
        return !(status != null && status);
    }

    public static boolean isTrue(Boolean status) {
        return status != null && status;
    }
}
