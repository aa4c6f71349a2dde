/*
 * A process-wide singleton that forwards each IAppToolsProxy call to a delegate supplied through
 * init, and returns a fixed fallback value or does nothing when no delegate is set. It also owns
 * one local broadcast receiver for four account auth-refresh actions, which passes each received
 * intent to the weakly held callbacks in mReceiverCallbacks. Callers add callbacks with
 * addReceiverCallback and start delivery with registerAuthRefreshReceiver. The static receiver
 * reaches the callback list through getInstance, so the receiver and the callbacks share the one
 * singleton instance.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import threadutil.PriorityThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class AppToolsProxy implements IAppToolsProxy{

    /**
     * Volatile so that a thread reading a non-null value through the unlocked first check in
     * getInstance sees a fully constructed instance.
     */
    private static volatile AppToolsProxy mProxy;
    /**
     * Null until init is called; every override checks it before delegating, so calls made before
     * init return a fallback instead of throwing.
     */
    private IAppToolsProxy mEntity;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AppToolsProxy getInstance() {
        if (mProxy == null) {
            synchronized (AppToolsProxy.class) {
                if (mProxy == null) {
                    mProxy = new AppToolsProxy();
                }
            }
        }
        return mProxy;
    }
    private AppToolsProxy() {}
    /**
     * Replaces any earlier delegate; passing null puts the proxy back on its fallback behaviour.
     */
    public void init(IAppToolsProxy proxy) {
        mEntity = proxy;
    }
    /**
     * Non-null only while a receiver registered through this proxy is still registered; it blocks
     * a second registration and gives unregister something to remove.
     */
    private AuthRefreshBroadcastReceiver mAuthRefreshBroadcastReceiver = null;

    /**
     * Weak references mean adding a callback does not keep it alive. A copy-on-write list lets
     * onReceive iterate while callbacks are added or removed, because each iteration works on a
     * snapshot.
     */
    public final CopyOnWriteArrayList<WeakReference<IReceiverCallback>> mReceiverCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored; adding the same callback twice stores two entries, and it is then called
     * twice for each broadcast.
     */
    public void addReceiverCallback(IReceiverCallback callback) {

        if (callback == null) return;

        mReceiverCallbacks.add(new WeakReference<>(callback));
    }

    /**
     * Matches by identity and removes every entry that refers to the callback. Removing while
     * iterating is allowed because the loop walks a snapshot. Passing null matches entries whose
     * referent has been cleared, so removeReceiverCallback(null) purges them.
     */
    public void removeReceiverCallback(IReceiverCallback callback) {

        if (mReceiverCallbacks.isEmpty()) return;

        for (WeakReference<IReceiverCallback> item : mReceiverCallbacks) {

            if (item != null && item.get() == callback) mReceiverCallbacks.remove(item);
        }
    }

    /**
     * All void overrides drop the call silently when no delegate is set; threadPoolExecute is the
     * only one with a fallback.
     */
    @Override
    public void addPathForOtherProcess(Context context, String path, String s, String modules, String baseApkPath) {
        if (mEntity != null){
            mEntity.addPathForOtherProcess(context, path, s, modules, baseApkPath);
        }
    }

    @Override
    public void autoConvertDensityOfGlobal(Activity activity) {
        if (mEntity != null){
            mEntity.autoConvertDensityOfGlobal(activity);
        }
    }

    @Override
    public void autoConvertDensityOfGlobal(Application context) {
        if (mEntity != null){
            mEntity.autoConvertDensityOfGlobal(context);
        }
    }

    @Override
    public void clearDiskCache(boolean propertyBoolean) {
        if (mEntity != null){
            mEntity.clearDiskCache(propertyBoolean);
        }
    }

    /**
     * With no delegate, the value is truncated to an int, so design pixels map one to one, for
     * example 12.7 becomes 12.
     */
    @Override
    public int designpx2px(float value) {
        if (mEntity != null){
            return mEntity.designpx2px(value);
        }
        return (int) value;
    }

    @Override
    public void dispatcherActivityState(Activity activity, int state, String info) {
        if (mEntity != null){
            mEntity.dispatcherActivityState(activity, state, info);
        }
    }

    @Override
    public void doFeedback(Activity activity) {
        if (mEntity != null){
            mEntity.doFeedback(activity);
        }
    }

    @Override
    public void doScreenSaver(boolean isDisable) {
        if (mEntity != null){
            mEntity.doScreenSaver(isDisable);
        }
    }

    /**
     * The string getters here return null before init, so callers must handle null.
     */
    @Override
    public String getAccessToken() {
        if (mEntity != null){
            return mEntity.getAccessToken();
        }
        return null;
    }

    @Override
    public String getAppId() {
        if (mEntity != null){
            return mEntity.getAppId();
        }
        return null;
    }

    @Override
    public int getChannelID() {
        if (mEntity != null){
            return mEntity.getChannelID();
        }
        return 0;
    }

    @Override
    @Deprecated
    public int getColorResIDByName(Context context, String name) {
        if (mEntity != null){
            return mEntity.getColorResIDByName(context, name);
        }
        return 0;
    }

    @Override
    public HostnameVerifier getHostNameVerifier() {
        if (mEntity != null){
            return mEntity.getHostNameVerifier();
        }
        return null;
    }

    @Override
    public int getIdResIDByName(Context context, String name) {
        if (mEntity != null){
            return mEntity.getIdResIDByName(context, name);
        }
        return 0;
    }

    /**
     * The caller's default comes back unchanged when no delegate is set; getValueForKey does the
     * same.
     */
    @Override
    public int getIntegerForKey(String key, int defaultValue) {
        if (mEntity != null){
            return mEntity.getIntegerForKey(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getKtLogin() {
        if (mEntity != null){
            return mEntity.getKtLogin();
        }
        return null;
    }

    @Override
    public int getLayoutResIDByName(Context context, String name) {
        if (mEntity != null){
            return mEntity.getLayoutResIDByName(context, name);
        }
        return 0;
    }

    @Override
    public String getOpenId() {
        if (mEntity != null){
            return mEntity.getOpenId();
        }
        return null;
    }

    @Override
    @Deprecated
    public int getStringResIDByName(Context context, String name) {
        if (mEntity != null){
            return mEntity.getStringResIDByName(context, name);
        }
        return 0;
    }

    @Override
    public int getSupportWebPermanentType() {
        if (mEntity != null){
            return mEntity.getSupportWebPermanentType();
        }
        return 1;
    }

    /**
     * Returns null when no delegate is set, as getHostNameVerifier does.
     */
    @Override
    public TrustManager[] getTrustManager() {
        if (mEntity != null){
            return mEntity.getTrustManager();
        }
        return null;
    }

    @Override
    public Object getValueForKey(String flag, Class cls, Object defaultValue) {
        if (mEntity != null){
            return mEntity.getValueForKey(flag, cls, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getVuSession() {
        if (mEntity != null){
            return mEntity.getVuSession();
        }
        return null;
    }

    @Override
    public String getVuserId() {
        if (mEntity != null){
            return mEntity.getVuserId();
        }
        return null;
    }

    @Override
    public void initHttpDNSH5(Context context) {
        if (mEntity != null){
            mEntity.initHttpDNSH5(context);
        }
    }

    @Override
    public void initNetworkLib() {
        if (mEntity != null){
            mEntity.initNetworkLib();
        }
    }

    @Override
    public boolean isDisableDlnaOnStartUp() {
        if (mEntity != null){
            return mEntity.isDisableDlnaOnStartUp();
        }
        return false;
    }

    @Override
    public boolean isNoShieldKey(int event) {
        if (mEntity != null){
            return mEntity.isNoShieldKey(event);
        }
        return false;
    }

    @Override
    public boolean isProjectionModuleInited() {
        if (mEntity != null){
            return mEntity.isProjectionModuleInited();
        }
        return false;
    }

    @Override
    public boolean isVip() {
        if (mEntity != null){
            return mEntity.isVip();
        }
        return false;
    }

    @Override
    public void removePathForOtherProcess(Context context, String path) {
        if (mEntity != null){
            mEntity.removePathForOtherProcess(context, path);
        }
    }

    @Override
    public void setActivityTask(Activity activity, boolean warn) {
        if (mEntity != null){
            mEntity.setActivityTask(activity, warn);
        }
    }

    @Override
    public void setValueForKey(String flag, Class cls, Object value) {
        if (mEntity != null){
            mEntity.setValueForKey(flag, cls, value);
        }
    }

    @Override
    public void showToast(Context context, String text, int duration) {
        if (mEntity != null){
            mEntity.showToast(context, text, duration);
        }
    }

    @Override
    public void showToast(String text) {
        if (mEntity != null){
            mEntity.showToast(text);
        }
    }

    @Override
    public void showToast(Context context, String text, int duration, int gravity) {
        if (mEntity != null){
            mEntity.showToast(context, text, duration, gravity);
        }
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        if (mEntity != null){
            mEntity.startActivity(context, intent);
        }
    }

    @Override
    public void startTvActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (mEntity != null){
            mEntity.startTvActivityForResult(activity, intent, requestCode);
        }
    }

    /**
     * With no delegate, the runnable still runs, on a new PriorityThread started for each call, so
     * the work is not lost before init.
     */
    @Override
    public void threadPoolExecute(Runnable runnable) {
        if (mEntity != null){
            mEntity.threadPoolExecute(runnable);
        }else{
            new PriorityThread(runnable).start();
        }
    }

    /**
     * Called once for each received auth-refresh intent, on the thread LocalBroadcastManager
     * dispatches on, which is the main thread.
     */
    public interface IReceiverCallback {
        public void onReceived(Intent intent);
    }

    /**
     * Static, so it holds no reference to the outer instance; it reads the callback list through
     * the singleton instead.
     */
    private static class AuthRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;

            TVCommonLog.i("AppToolsProxy", "onReceive action: "+ intent.getAction());

            // Reads the list through getInstance, which is the same instance whose
            // registerAuthRefreshReceiver created this receiver.
            CopyOnWriteArrayList<WeakReference<IReceiverCallback>> callbacks = AppToolsProxy.getInstance().mReceiverCallbacks;

            if (callbacks.isEmpty()) return;
            for (WeakReference<IReceiverCallback> item : callbacks) {

                IReceiverCallback callback = item.get();

                // A cleared reference is skipped but stays in the list until
                // removeReceiverCallback(null) removes it.
                if (callback == null) continue;

                callback.onReceived(intent);
            }
        }
    }

    /**
     * Idempotent: once registered, later calls do nothing until unRegisterAuthRefreshReceiver
     * clears the field.
     */
    public void registerAuthRefreshReceiver() {

        TVCommonLog.isDebug();

        if (mAuthRefreshBroadcastReceiver == null) {

            mAuthRefreshBroadcastReceiver = new AuthRefreshBroadcastReceiver();

            // Matches four auth-refresh actions; receivers added with LocalBroadcastManager get
            // only intents sent through LocalBroadcastManager in this process.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("accountManager_authRefresh_finish");
            intentFilter.addAction("accountManager_authRefresh_login");
            intentFilter.addAction("accountManager_authRefresh_logout");
            intentFilter.addAction("accountManager_authRefresh_expired");

            // Uses the application context from ApplicationConfig, so registration does not tie
            // the receiver to any one activity.
            LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(
                    mAuthRefreshBroadcastReceiver, intentFilter);
        }
    }

    public void unRegisterAuthRefreshReceiver() {

        // Does nothing if this proxy has not registered a receiver.
        if (mAuthRefreshBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(
                        mAuthRefreshBroadcastReceiver);

                // Cleared only after unregistering succeeds; if an IllegalArgumentException is
                // thrown, the field stays set and the error is just logged.
                mAuthRefreshBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                TVCommonLog.i("AppToolsProxy", "mAuthRefreshReceiver not register, unregister err");
            }
        }
    }
}
