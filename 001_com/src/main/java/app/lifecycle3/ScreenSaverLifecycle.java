/*
 * Maps each Lifecycle2 call onto the ScreenSaverManager for the application context: create
 * initializes it with true, destroy releases it, and start, stop, pause and reset call the
 * same-named manager methods. It holds no state of its own.
 */
package app.lifecycle3;

import com.lanvenex.video.logic.ApplicationConfig;

import screensaver.ScreenSaverManager;

public class ScreenSaverLifecycle implements Lifecycle2 {

    @Override
    public void pause() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).pause();
    }

    @Override
    public void create() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).init(true);
    }

    @Override
    public void destroy() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).release();
    }

    @Override
    public void reset() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).reset();
    }

    @Override
    public void start() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).start();
    }

    @Override
    public void stop() {
        ScreenSaverManager.getInstance(ApplicationConfig.getAppContext()).stop();
    }
}
