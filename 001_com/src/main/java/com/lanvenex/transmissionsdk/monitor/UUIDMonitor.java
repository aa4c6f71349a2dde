/*
 * Receives a projection UUID broadcast and passes it to every registered listener. A single
 * instance, created on the first getInstance call, registers its receiver for the
 * "com.lanvenex.projection.uuid" action through ContextOptimizer. Each broadcast then delivers the
 * "projection_uuid" extra to each listener's onChanged.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.tencent.caster.context.ContextOptimizer;

import java.util.concurrent.CopyOnWriteArrayList;

public class UUIDMonitor {

    /**
     * The holder class is loaded only on the first call, so the receiver is registered at that
     * moment and only once.
     */
    public static UUIDMonitor getInstance() {
        return ProjectionUUIDHolder.INSTANCE;
    }
    private static class ProjectionUUIDHolder {
        public static final UUIDMonitor INSTANCE = new UUIDMonitor();
    }

    private MyBroadcastReceiver mMyBroadcastReceiver = new MyBroadcastReceiver();

    public interface IUUIDMonitorInterface{
        void onChanged(String reportUUID);
    }

    /**
     * Iteration runs over a snapshot, so listeners added or removed during a callback don't change
     * the pass in progress.
     */
    public CopyOnWriteArrayList<IUUIDMonitorInterface> mUUIDMonitorInterfaces= new CopyOnWriteArrayList<>();

    /**
     * A listener that is already present is not added a second time, so it gets one callback per
     * broadcast.
     */
    public void registerMonitor(IUUIDMonitorInterface IUUIDMonitorInterface) {
        if (!mUUIDMonitorInterfaces.contains(IUUIDMonitorInterface)) {
            mUUIDMonitorInterfaces.add(IUUIDMonitorInterface);
        }
    }

    public void unregisterMonitor(IUUIDMonitorInterface IUUIDMonitorInterface) {
        mUUIDMonitorInterfaces.remove(IUUIDMonitorInterface);
    }

    private UUIDMonitor() {
        final IntentFilter filter = new IntentFilter();
        //增加Action
        filter.addAction("com.lanvenex.projection.uuid");
        ContextOptimizer.registerReceiver(ICAppContext.getMainContext(), mMyBroadcastReceiver, filter);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is null when the broadcast carries no such extra, and the null is still passed
            // to every listener.
            String projectionUUID = intent.getStringExtra("projection_uuid");
            for (IUUIDMonitorInterface iUUIDMonitorInterface : mUUIDMonitorInterfaces) {
                ICLog.i("UUIDMonitor","onReceive uuid:" + projectionUUID +" notify " + iUUIDMonitorInterface);
                iUUIDMonitorInterface.onChanged(projectionUUID);
            }
        }
    }
}
