/*
 * The contract that AppToolsProxy implements and forwards, and that the delegate passed to
 * AppToolsProxy.init must implement. It covers device and channel info, resource-id lookup by
 * name, design-pixel scaling, account strings, a typed key-value store, TLS helpers, activity and
 * toast utilities, and a thread-pool entry point.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public interface IAppToolsProxy {

    public int getChannelID();

    public boolean isDisableDlnaOnStartUp();

    public void initHttpDNSH5(final Context context);

    public void initNetworkLib();

    /**
     * Deprecated, like the color lookup below, while the layout and id lookups are not.
     */
    @Deprecated
    public int getStringResIDByName(Context context, String name);


    @Deprecated
    public int getColorResIDByName(Context context, String name);

    /**
     * AppToolsProxy truncates the value to an int when no delegate is set.
     */
    public int designpx2px(float designPx);


    public int getLayoutResIDByName(Context context, String name);

    public int getIdResIDByName(Context context, String name);

    public String getAppId();

    public String getOpenId();

    public String getAccessToken();

    public String getKtLogin();

    public String getVuSession();

    public String getVuserId();

    public void dispatcherActivityState(Activity activity, int state, String className);

    public void doScreenSaver(boolean isDisable);

    /**
     * AppToolsProxy starts a new PriorityThread for the runnable when no delegate is set.
     */
    public void threadPoolExecute(Runnable r);

    public int getSupportWebPermanentType();

    /**
     * The getter and setter take the value's Class beside the key; getIntegerForKey is a typed
     * shortcut with an int default.
     */
    public Object getValueForKey(String flag, Class cls, Object defaultvalue);

    public void setValueForKey(String flag, Class cls, Object value);

    public int getIntegerForKey(String flag , int defaultvalue);

    public TrustManager[] getTrustManager();

    public HostnameVerifier getHostNameVerifier();

    public void setActivityTask(Activity activity, boolean warn);

    /**
     * The parameter names differ from those in AppToolsProxy, which forwards the arguments by
     * position, so implementations must follow this order.
     */
    public void addPathForOtherProcess(Context context, String path, String loadDexJar, String dexJarName, String singleSoFile);

    public void removePathForOtherProcess(Context context, String path);

    public void doFeedback(Activity activity);

    /**
     * Overloaded for an activity and for the whole application.
     */
    public void autoConvertDensityOfGlobal(Activity activity);
    public void autoConvertDensityOfGlobal(Application application);




    /**
     * Three toast overloads; the shortest has no context, duration or gravity.
     */
    public void showToast(Context context, String text, int duration);

    public void showToast(String text);

    public void showToast(Context context, String text, int duration, int gravity);

    public void clearDiskCache(boolean clear);

    public boolean isVip();

    public boolean isProjectionModuleInited();

    public void startTvActivityForResult(Activity activity, Intent activtiInput, int requestCode);

    public boolean isNoShieldKey(int keyCode);

    public void startActivity(Context context, Intent intent);


}
