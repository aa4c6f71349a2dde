/*
 * Runs on the caller's handler after a successful decode: it shows the manager's bitmap in the
 * loader's view, reports status 0, then drops the manager's reference to the bitmap.
 */
package app.splash;

import com.lanvenex.utils.log.TVCommonLog;

class NotifyImageReadyRunnable implements Runnable {

    final SplashImageLoader loader;

    NotifyImageReadyRunnable(SplashImageLoader splashImageLoader) {
        this.loader = splashImageLoader;
    }

    @Override
    public void run() {
        // If the bitmap was cleared between posting and running, for example by release(), nothing
        // is shown and no status is reported.
        if (loader.manager.splashBitmap != null) {
            if (loader.view != null) {
                loader.view.setImageBitmap(loader.manager.splashBitmap);
            } else {
                TVCommonLog.e("SPLASH", "[SplashManager setSplashImageContent]  picSplashView is null");
            }
            if (loader.manager.callback != null) {
                loader.manager.callback.onStatusChanged(0);
            }
            loader.manager.clearBitmap();
        }
    }
}
