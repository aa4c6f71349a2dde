/*
 * Maps monitor calls onto the screen-saver proxy, fetching it with the application context on
 * every call. create starts its service, destroy stops it, and reset resets its idle timer.
 * update, stop and start forward to the proxy's doUpdate, stop and start.
 */
package com.tencent.qqlivetv.model.monitor;

import com.lanvenex.video.QQLiveApplication;
import screensaver.ScreenSaverProxy;
import screensaver.ScreenSaverProxy;

public class ScreenSaveImpl implements IMonitor {

    @Override
    public void create() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext())
                .startService(true);
    }

    @Override
    public void reset() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).resetIdleTimer();
    }

    @Override
    public void restart() {

    }

    @Override
    public void destroy() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).stopService();
    }

    @Override
    public void update() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).doUpdate();
    }

    @Override
    public void stop() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).stop();
    }

    @Override
    public void start() {
        ScreenSaverProxy.getInstance(QQLiveApplication.getAppContext()).start();
    }
}
