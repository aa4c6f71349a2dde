/*
 * Runs on the main looper and turns LoadTask messages from CacheHandler and LoadRunnable into
 * listener callbacks. what=0 becomes onLoadStart, and any other what becomes onLoadFinish or
 * onLoadFailed depending on whether result is set. After that the task leaves the loader's map and
 * is marked finished.
 */
package com.tencent.ads.legonative.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.legonative.utils.LegoLog;

class CallbackHandler extends Handler {
    final CacheLoader loader;

    CallbackHandler(CacheLoader cacheLoader, Looper looper) {
        super(looper);
        this.loader = cacheLoader;
    }

    @Override
    public void handleMessage(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof CacheLoader.LoadTask)) {
            return;
        }
        CacheLoader.LoadTask loadTask = (CacheLoader.LoadTask) obj;
        if (message.what == 0) {
            for (CacheLoader.LoadListener loadListener : loadTask.listeners) {
                if (loadListener != null) {
                    loadListener.onLoadStart(loadTask.url);
                }
            }
            LegoLog.debug(CacheLoader.getTag(), "onLoadStart: " + loadTask.url);
            return;
        }
        for (CacheLoader.LoadListener loadListener2 : loadTask.listeners) {
            if (loadListener2 != null) {
                Object result = loadTask.result;
                if (result != null) {
                    loadListener2.onLoadFinish(loadTask.url, result);
                } else {
                    loadListener2.onLoadFailed(loadTask.url, loadTask.error);
                }
            }
        }
        // The two-argument remove drops the entry only if the URL still maps to this task, so a
        // newer task for the same URL registered after removeListener is kept.
        this.loader.tasks.remove(loadTask.url, loadTask);
        if (loadTask.result != null) {
            LegoLog.debug(CacheLoader.getTag(), "onLoadFinish: " + loadTask.url);
        } else {
            LegoLog.warn(CacheLoader.getTag(), "onLoadFailed: " + loadTask.url + " error:" + loadTask.error);
        }
        loadTask.finished = true;
    }
}
