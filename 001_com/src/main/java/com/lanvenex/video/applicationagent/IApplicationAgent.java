/*
 * Lifecycle callbacks an application agent receives, matching the Application attach, create,
 * trim-memory, low-memory and terminate events.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

public interface IApplicationAgent {

    public void onBaseContextAttached(Context base);

    public void onCreate();

    public void onTrimMemory(int level);

    public void onLowMemory();

    public void onTerminate();

}
