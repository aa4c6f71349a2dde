/*
 * The same callback set as IApplicationAgent, implemented by BaseApplicationAgent and the
 * per-process agents.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

public interface IProjApplication {

	public void onBaseContextAttached(Context base);

	public void onCreate();

	public void onTrimMemory(int level);

	public void onLowMemory();

	public void onTerminate();
}
