/*
 * Worker-thread job that finds the local image file for a cover and decodes it into the manager's
 * shared splashBitmap. It then posts NotifyImageReadyRunnable or NotifyFailureRunnable to the
 * caller's handler, so the view update and the status callback happen on that handler's thread,
 * not on the worker.
 */
package app.splash;

import android.os.Handler;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jq.ColorParser;
import model.SplashCover;

class SplashImageLoader implements Runnable {
    final SplashManager2 manager;
    final SplashCover cover;
    /**
     * The caller's handler, which receives the result runnables; it is separate from the manager's
     * worker handler that runs this loader.
     */
    final Handler handler;
    final ImageView view;

    SplashImageLoader(SplashManager2 splashManager2, SplashCover splashCover, Handler handler, ImageView imageView) {
        this.manager = splashManager2;
        this.cover = splashCover;
        this.handler = handler;
        this.view = imageView;
    }

    @Override
    public void run() {
        String filePath = SplashUtils.getInstance().getCoverPath(cover.getImageUrl());
        TVCommonLog.i("SPLASH", "[SplashManager setSplashImageContent] showSplash and filePath=" + filePath);
        // A null path posts neither runnable, so the callback gets no status for this load.
        if (filePath != null) {
            if (!new File(filePath).exists()) {
                TVCommonLog.e("SPLASH", "[SplashManager setSplashImageContent] showSplash file not exist");
                handler.post(new NotifyFailureRunnable(this));
                return;
            }
            TVCommonLog.i("SPLASH", "[SplashManager setSplashImageContent]  showSplash file exist");
            // Reset before decoding so that a bitmap left over from an earlier load cannot pass
            // the success check below as this load's result.
            manager.splashBitmap = null;
            BufferedInputStream bufferedInputStream = null;
            // If opening fails, the stream stays null, decoding is skipped, and the null bitmap
            // leads to the failure runnable.
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
            } catch (FileNotFoundException e) {
                TVCommonLog.i("SPLASH", "[SplashManager setSplashImageContent] FileNotFoundException");
            }
            if (bufferedInputStream != null) {
                try {
                    // Only an OutOfMemoryError is caught; splashBitmap then stays null and counts
                    // as failure below.
                    manager.splashBitmap = ColorParser.decode(bufferedInputStream);
                } catch (OutOfMemoryError e2) {
                    TVCommonLog.i("SPLASH", "[SplashManager setSplashImageContent] OutOfMemoryError");
                } finally {
                    // The stream is closed whether decoding returned or threw; a close error is
                    // only logged and does not change the outcome.
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e3) {
                        TVCommonLog.i("SPLASH", "[SplashManager setSplashImageContent] IOException");
                    }
                }
            }
            if (manager.splashBitmap == null) {
                handler.post(new NotifyFailureRunnable(this));
            } else {
                handler.post(new NotifyImageReadyRunnable(this));
            }
        }
    }
}
