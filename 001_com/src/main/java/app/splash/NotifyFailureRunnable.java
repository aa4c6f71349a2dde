/*
 * Runs on the caller's handler and reports a failed splash load as status 1 to the manager's
 * callback, if that callback is still set when it runs.
 */
package app.splash;

class NotifyFailureRunnable implements Runnable {
    final SplashImageLoader loader;

    NotifyFailureRunnable(SplashImageLoader splashImageLoader) {
        this.loader = splashImageLoader;
    }

    @Override
    public void run() {
        if (loader.manager.callback != null) {
            loader.manager.callback.onStatusChanged(1);
        }
    }
}
