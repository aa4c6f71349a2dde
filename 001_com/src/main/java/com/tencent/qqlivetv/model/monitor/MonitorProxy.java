/*
 * A process-wide forwarder that passes each IMonitor call to one implementation plugged in through
 * setMonitorImpl. Until an implementation is set, or after it is set to null, every call is a
 * no-op.
 */
package com.tencent.qqlivetv.model.monitor;

public class MonitorProxy implements IMonitor {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile MonitorProxy sInstance = null;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static MonitorProxy getInstance() {
        if (sInstance == null) {
            synchronized (MonitorProxy.class) {
                if (sInstance == null) {
                    sInstance = new MonitorProxy();
                }
            }
        }
        return sInstance;
    }


    private IMonitor mMonitorImpl;

    /**
     * Swaps the target without calling destroy on the previous one. Calls dropped while no
     * implementation was set are not replayed to the new one.
     */
    public void setMonitorImpl(IMonitor impl) {
        mMonitorImpl = impl;
    }

    public IMonitor getMonitorImpl() {
        return mMonitorImpl;
    }

    @Override
    public void create() {
        if (mMonitorImpl != null) {
            mMonitorImpl.create();
        }
    }

    @Override
    public void reset() {
        if (mMonitorImpl != null) {
            mMonitorImpl.reset();
        }
    }

    @Override
    public void restart() {
        if (mMonitorImpl != null) {
            mMonitorImpl.restart();
        }
    }

    @Override
    public void destroy() {
        if (mMonitorImpl != null) {
            mMonitorImpl.destroy();
        }
    }

    @Override
    public void update() {
        if (mMonitorImpl != null) {
            mMonitorImpl.update();
        }
    }

    @Override
    public void stop() {
        if ( mMonitorImpl != null) {
            mMonitorImpl.stop();
        }
    }

    @Override
    public void start() {
        if ( mMonitorImpl != null ) {
            mMonitorImpl.start();
        }
    }
}
