/*
 * Runs on the AdDaemon looper and tries to satisfy each LoadTask posted by CacheLoader.load from
 * local sources only: a cached copy of an http URL, a file at an absolute path, or, for images, a
 * drawable resource. A hit is posted as what=1 to the loader's mainHandler, which delivers it on
 * the main thread. A miss goes to the loader's executor as a LoadRunnable.
 */
package com.tencent.ads.legonative.loader;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.utility.IoUtils;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import jq.ColorParser;

import java.io.File;
import java.io.InputStream;

class CacheHandler extends Handler {
    final CacheLoader loader;

    CacheHandler(CacheLoader cacheLoader, Looper looper) {
        super(looper);
        this.loader = cacheLoader;
    }

    @Override
    public void handleMessage(Message message) {
        File file = null;
        Object obj = message.obj;
        // Only LoadTask payloads are handled, and the message's what code is not checked.
        if (!(obj instanceof CacheLoader.LoadTask)) {
            return;
        }
        CacheLoader.LoadTask loadTask = (CacheLoader.LoadTask) obj;
        int taskType = loadTask.type;
        if (taskType == 0) {
            Object image;
            // The prefix picks the source. "http" also matches "https", a leading "/" is read as
            // an absolute path, and anything else is looked up as a drawable resource name.
            if (loadTask.url.startsWith("http")) {
                image = this.loader.loadImageFromCache(loadTask.url, loadTask.md5);
            } else if (loadTask.url.startsWith("/")) {
                InputStream openFileStream = LegoUtils.openFileStream(loadTask.url);
                try {
                    // A null stream gives a null image, which sends the task to the executor
                    // below, and the finally block closes the stream even if decoding throws.
                    image = openFileStream != null ? ColorParser.decodeStream(openFileStream) : null;
                } finally {
                    IoUtils.closeQuietly(openFileStream);
                }
            } else {
                image = BitmapFactory.decodeResource(LNManager.getAppContext().getResources(), LegoUtils.getDrawableId(LNManager.getAppContext(), loadTask.url));
            }
            loadTask.result = image;
        } else {
            // Types other than 0 and 1 return here without posting anything, so listeners get no
            // callback and the task stays in the loader's map.
            if (taskType != 1) {
                LegoLog.warn(CacheLoader.getTag(), "cHandler -> unknown file type:" + loadTask.type);
                return;
            } else if (loadTask.url.startsWith("http")) {
                file = this.loader.loadFileFromCache(loadTask.url, loadTask.md5);
            } else if (loadTask.url.startsWith("/")) {
                file = new File(loadTask.url);
            }
            if (file != null && file.exists()) {
                loadTask.result = file;
            }
        }
        if (loadTask.result != null) {
            Handler handler = this.loader.mainHandler;
            handler.sendMessage(handler.obtainMessage(1, loadTask));
            LegoLog.debug(CacheLoader.getTag(), "cHandler -> get cache success: " + loadTask.url);
            return;
        }
        this.loader.executor.execute(this.loader.new LoadRunnable(loadTask));
        LegoLog.debug(CacheLoader.getTag(), "cHandler -> get cache fail, try to load from http: " + loadTask.url);
    }
}
