/*
 * Wraps an IProjApplication created by reflection from a class name and forwards each application
 * callback to it unchanged.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

public class WrapperApplicationAgent implements IApplicationAgent {
    private final IProjApplication mApplication;

    public WrapperApplicationAgent(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The named class needs an accessible no-argument constructor; a class that is not an
        // IProjApplication fails here with ClassCastException.
        mApplication = (IProjApplication) Class.forName(className).newInstance();
    }

    @Override
    public void onBaseContextAttached(Context base) {
        mApplication.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        mApplication.onCreate();
    }

    @Override
    public void onTerminate() {
        mApplication.onTerminate();
    }

    @Override
    public void onLowMemory() {
        mApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        mApplication.onTrimMemory(level);
    }
}
