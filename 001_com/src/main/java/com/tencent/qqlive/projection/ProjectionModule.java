/*
 * Module entry point that guards the Projection singleton with a started flag. start initializes
 * Projection once and stop releases it once, while controlMirror and stopCast do nothing unless
 * the module is started. The flag is read and changed under the instance lock, but the calls into
 * Projection run after the lock is released.
 */
package com.tencent.qqlive.projection;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanvenex.icagent.module.impl.IProjectionModule;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;
import com.tencent.qqlive.projection.control.Projection;

@Keep
public class ProjectionModule implements IProjectionModule {

    private boolean mIsStarted;

    public ProjectionModule() {
        mIsStarted = false;
    }

    @Override
    public void initDependencies(Context context) {

    }

    @Override
    public void initModule(Context context) {

    }

    @Override
    public void controlMirror(boolean start, int castType) {
        synchronized (this) {
            // Mirror commands received before start() or after stop() are dropped.
            if(!mIsStarted) {
                return;
            }
        }
        Projection.getInstance().controlMirror(start, castType);
    }

    @Override
    public void start(Context applicationContext, ProjectionParam param) {
        // Repeated start calls return here, so Projection.init runs at most once for each start
        // and stop pair.
        synchronized (this) {
            if(mIsStarted) {
                return;
            }
            // The flag is set before init runs, so a concurrent second start returns early even
            // while init is still running.
            mIsStarted = true;
        }
        Projection.getInstance().init(applicationContext, param);
    }

    @Override
    public void stop() {
        synchronized (this) {
            if(!mIsStarted) {
                return;
            }
            mIsStarted = false;
        }
        Projection.getInstance().release();
    }

    @Override
    public void stopCast(int castType) {
        synchronized (this) {
            if (!mIsStarted) {
                return;
            }
        }
        Projection.getInstance().stopCast(castType);
    }
}
