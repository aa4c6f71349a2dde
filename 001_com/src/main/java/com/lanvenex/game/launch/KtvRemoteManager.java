/*
 * Provides one shared IKtvPerformer for the ktv plugin, either in-process or through a bound
 * KtvRemoteService when the plugin's metadata marks it as multi-process. acquirePerformer reuses a
 * live connection; otherwise it loads the plugin asynchronously and then either finds the
 * performer locally or binds the service. While binding, callbacks queue in the connection and all
 * receive the outcome when the service connects, disconnects or its binding dies. The binder
 * reference inside the connection is the shared state: non-null means alive, and reset or a
 * disconnect clears it so the next request rebinds. Callbacks receive errors as negative codes
 * from -1 to -5.
 */
package com.lanvenex.game.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.game.interfaces.IKtvPerformer;
import com.lanvenex.ktv.remote.IKtvRemote;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncherManager;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

import java.util.LinkedList;

public class KtvRemoteManager {
    /**
     * Created on the first remote request and kept afterwards, even after reset; its mPerformer is
     * the object handed to every remote caller.
     */
    private RemoteConnection mRemoteConnection;

    private KtvRemoteManager() {
    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * under the JVM's class-initialization guarantees.
     */
    public static KtvRemoteManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * A null handler makes the call a no-op; with a live connection the handler succeeds before
     * this method returns.
     */
    public void acquirePerformer(final PluginLauncher.PerformerCallback resultHandler) {
        if (resultHandler == null)
            return;

        // A live connection skips the plugin load and returns the same RemotePerformer again.
        if (mRemoteConnection != null && mRemoteConnection.isAlive()) {
            resultHandler.onSuccess(mRemoteConnection.mPerformer);
            return;
        }

        PluginLauncherManager.PluginLoadCallback callback = new PluginLauncherManager.PluginLoadCallback() {
            @Override
            public void onSuccess() {

                // The multi-process flag is checked only after the plugin has loaded.
                if (isPluginMultiProcess()) {
                    acquireRemotePerformer(resultHandler);
                } else {
                    // In-process path: a wrong type reports -1. A plugin that is not multi-process
                    // never creates a connection, so the cache check above never applies to it.
                    IPerformer performer = PluginLauncher.findPluginPerformer("ktv", "com.lanvenex.ktv.KtvPerformer");
                    if (performer instanceof IKtvPerformer) {
                        resultHandler.onSuccess(performer);
                    } else {
                        TVCommonLog.e("KtvRemoteManager", "unknown performer: " + performer);
                        resultHandler.onError(-1);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                TVCommonLog.e("KtvRemoteManager", "failed to load plugin");
                // A plugin load failure is reported as -2, and the load's own error code is
                // discarded.
                resultHandler.onError(-2);
            }
        };
        PluginLauncherManager.getInstance().loadPluginAsync("ktv", callback);
    }

    /**
     * Does nothing when not connected; otherwise it unbinds and clears the binder so isAlive turns
     * false, and it keeps the connection object for reuse.
     */
    public void reset() {
        if (mRemoteConnection != null && mRemoteConnection.isAlive()) {
            ContextOptimizer.unbindService(ApplicationConfig.getApplication(), mRemoteConnection);
            mRemoteConnection.mPerformer.mRemote = null;
        }
    }

    /**
     * Each call made while not connected queues its callback and issues another bindService with
     * the same connection object. Every queued callback is answered together when the connection
     * reports back.
     */
    public void acquireRemotePerformer(PluginLauncher.PerformerCallback callback) {
        if (mRemoteConnection != null && mRemoteConnection.isAlive()) {
            callback.onSuccess(mRemoteConnection.mPerformer);
            return;
        }

        if (mRemoteConnection == null)
            mRemoteConnection = new RemoteConnection();
        mRemoteConnection.mPendingCallbacks.add(callback);

        // BIND_AUTO_CREATE starts KtvRemoteService if it is not already running.
        Intent i = new Intent(ApplicationConfig.getAppContext(), KtvRemoteService.class);
        ContextOptimizer.bindService(ApplicationConfig.getAppContext(), i, mRemoteConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Missing package info, application info or metadata yields false and selects the in-process
     * path; a missing multi_process_flag key also reads as false.
     */
    public boolean isPluginMultiProcess() {
        PackageInfo packageInfo = AveLoader.fetchPackageInfo("ktv");
        if (packageInfo == null) {
            TVCommonLog.e("KtvRemoteManager", "cannot fetch plugin packageInfo");
            return false;
        }
        if (packageInfo.applicationInfo == null) {
            TVCommonLog.e("KtvRemoteManager", "plugin applicationInfo is null");
            return false;
        }
        if (packageInfo.applicationInfo.metaData == null) {
            TVCommonLog.e("KtvRemoteManager", "plugin metaData is null");
            return false;
        }
        return packageInfo.applicationInfo.metaData.getBoolean("multi_process_flag");
    }

    /**
     * Multi-process mode asks the remote performer, which answers false without a binder.
     * In-process mode infers playback from whether the top video page name contains
     * KGPlayerActivity.
     */
    public boolean isKtvPlaying() {
        if (isPluginMultiProcess()) {
            if (TVCommonLog.isDebug()) TVCommonLog.i("KtvRemoteManager", " connection: " + (mRemoteConnection != null ? "alive" : "died") + "， playing: " + (mRemoteConnection != null && mRemoteConnection.isPlaying() ? "true" : "false"));
            return mRemoteConnection != null && mRemoteConnection.isPlaying();
        } else {
            String topActivity = FrameManager.getInstance().getGlobalTopVideoPageName();
            if (!TextUtils.isEmpty(topActivity)) {
                return topActivity.contains("KGPlayerActivity");
            }
            return false;
        }
    }

    /**
     * Holds the binder inside mPerformer, together with the callbacks waiting for it; the callback
     * list is cleared after each outcome is delivered.
     */
    private static class RemoteConnection implements ServiceConnection {
        public final RemotePerformer mPerformer = new RemotePerformer();
        public final LinkedList<PluginLauncher.PerformerCallback> mPendingCallbacks = new LinkedList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TVCommonLog.i("KtvRemoteManager", "remote connected");
            // asInterface can return null, for example for a null binder; in that case every
            // waiting callback fails with -3.
            mPerformer.mRemote = IKtvRemote.Stub.asInterface(service);
            if (mPerformer.mRemote != null) {
                for (PluginLauncher.PerformerCallback callback : mPendingCallbacks)
                    callback.onSuccess(mPerformer);
            } else {
                TVCommonLog.e("KtvRemoteManager", "got null remote binder");
                for (PluginLauncher.PerformerCallback callback : mPendingCallbacks)
                    callback.onError(-3);
            }
            mPendingCallbacks.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder first makes isAlive false, so the next acquire rebinds instead
            // of returning a dead performer; waiting callbacks get -4.
            mPerformer.mRemote = null;
            TVCommonLog.e("KtvRemoteManager", "remote disconnected");
            for (PluginLauncher.PerformerCallback callback : mPendingCallbacks)
                callback.onError(-4);
            mPendingCallbacks.clear();
        }

        /**
         * Handled like a disconnect, except that waiting callbacks get -5.
         */
        public void onBindingDied(ComponentName name) {
            mPerformer.mRemote = null;
            TVCommonLog.e("KtvRemoteManager", "remote binding died");
            for (PluginLauncher.PerformerCallback callback : mPendingCallbacks)
                callback.onError(-5);
            mPendingCallbacks.clear();
        }

        /**
         * Alive only means a binder reference is held; it does not probe the remote process.
         */
        public boolean isAlive() {
            return mPerformer.mRemote != null;
        }

        public boolean isPlaying() {
            return mPerformer.isPlaying();
        }
    }

    /**
     * Adapts the IKtvRemote binder to IKtvPerformer; each call returns false when no binder is set
     * or when the remote call throws RemoteException.
     */
    private static class RemotePerformer implements IKtvPerformer {
        public IKtvRemote mRemote;

        @Override
        public boolean init() {
            try {
                return mRemote != null && mRemote.init();
            } catch (RemoteException e) {
                TVCommonLog.e("KtvRemoteManager", "error invoking init", e);
                return false;
            }
        }

        @Override
        public boolean isPlaying() {
            try {
                return mRemote != null && mRemote.isPlaying();
            } catch (RemoteException e) {
                TVCommonLog.e("KtvRemoteManager", "error invoking isPlaying", e);
                return false;
            }
        }
    }

    private static final class InstanceHolder {
        public static final KtvRemoteManager sInstance = new KtvRemoteManager();
    }
}
