// Stand-in for the block (ANR) monitor library's BlockMonitorContext: the settings and the onBlock
// callback an app gives the monitor. The stand-in monitor reads none of it and reports no block.
package com.lanvenex.block;

import android.content.Context;

import com.lanvenex.block.model.BlockInfo;

public abstract class BlockMonitorContext {

    public abstract String provideQualifier();

    public abstract int provideBlockThreshold();

    public abstract int provideDumpInterval();

    public abstract long provideDumpDelay();

    public abstract long provideGLBlockThreshold();

    public abstract long provideGLDumpInterval();

    public abstract long provideGLDumpDelay();

    /** Folder the block logs are written to. */
    public abstract String providePath();

    public abstract boolean displayNotification();

    public abstract boolean isDebug();

    public abstract Thread provideGLThread();

    public abstract boolean isMainProcess();

    /** The app's block policy (the app returns its own policy type). */
    public abstract Object providePolicy();

    public abstract void onBlock(Context context, BlockInfo blockInfo);
}
