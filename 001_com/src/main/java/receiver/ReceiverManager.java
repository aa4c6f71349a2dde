/*
 * Registers broadcast receivers at run time from entries in the app's manifest meta-data. init or
 * initForProcess reads the package meta-data, and collectMetas turns the entries whose keys start
 * with a given prefix into ReceiverMeta objects. registerReceivers then instantiates and registers
 * each enabled receiver whose target process is the current one. The receivers map, keyed by
 * class, is shared by both entry points, so a class is registered at most once per manager.
 */
package receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiverManager {

    /**
     * Static and set by init before any other check, so a second init call returns early even when
     * the first found no meta-data; initForProcess does not look at it.
     */
    private static boolean registered = false;

    /**
     * Receiver instances by class, checked before registering so that a class already registered
     * by an earlier call is skipped.
     */
    private HashMap<Class, BroadcastReceiver> receivers = new HashMap<>();

    private ReceiverManager() {
    }

    /**
     * Keeps only keys beginning with keyPrefix whose non-empty string value parses; entries that
     * fail to parse are dropped, and each parsed entry is dumped when debug logging is on.
     */
    private List<ReceiverMeta> collectMetas(Bundle dataBundle, String keyPrefix) {
        List<ReceiverMeta> metaList = new ArrayList<>();

        for (String key : dataBundle.keySet()) {
            if (key.startsWith(keyPrefix)) {
                String metaData = dataBundle.getString(key);
                if (!TextUtils.isEmpty(metaData)) {
                    ReceiverMeta rcvrMeta = ReceiverMeta.parse(metaData);
                    if (rcvrMeta != null) {
                        if (TVCommonLog.isDebug()) {
                            rcvrMeta.dump();
                        }
                        metaList.add(rcvrMeta);
                    }
                }
            }
        }
        return metaList;
    }

    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when there is no app context or the package is not found; both callers then log
     * and give up.
     */
    private PackageInfo getPackageInfo() {
        Context appCtx = ApplicationConfig.getAppContext();

        if (appCtx != null) {
            try {
                return InstalledAppListMonitor.getPackageInfo(appCtx.getPackageManager(),
                        appCtx.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void registerReceivers(Context appCtx, List<ReceiverMeta> metaList) {

        String currProcName = ProcessUtils.getProcessName();

        for (ReceiverMeta meta : metaList) {

            final String TAG = "ReceiverManager";

            String clzName = meta.name;
            if (TextUtils.isEmpty(clzName)) {
                TVCommonLog.w(TAG, "illegal meta info, no class name specified");
                continue;
            }

            if(!meta.enabled) {
                TVCommonLog.w(TAG, "receiver "  + clzName + " is not enabled");
                continue;
            }

            // 确定注册的进程
            String prcNm = meta.process;
            String fullProcName;
            // Example: package a.b with process :push expects the current process to be a.b:push,
            // while an empty process means the one named after the package.
            if (TextUtils.isEmpty(prcNm)) {
                fullProcName = appCtx.getPackageName();
            } else {
                fullProcName = appCtx.getPackageName() + prcNm;
            }

            boolean matchProcName = TextUtils.equals(fullProcName, currProcName);

            if (!matchProcName) {
                TVCommonLog.w(TAG, meta + " not register in currrent progress " + currProcName);
                continue;
            }

            try {
                Class<BroadcastReceiver> clz = BroadcastReceiver.class;
                Class<?> tempClz = Class.forName(clzName);
                if (clz.isAssignableFrom(tempClz)) {

                    // Checked on the loaded class, so a receiver named in both a dyn@ entry and a
                    // dyn@{...} entry is registered only once.
                    if (receivers.containsKey(tempClz)) {
                        TVCommonLog.i(TAG, "receiver has already been registered " + clzName);
                        continue;
                    }
                    TVCommonLog.i(TAG, "receiver dynamically register for " + clzName);

                    BroadcastReceiver receiverObj = (BroadcastReceiver) tempClz.newInstance();
                    List<IntentFilter> filters = meta.filters;

                    // The receiver is instantiated before this check, but with no filters it is
                    // neither registered nor stored.
                    if (filters == null || filters.isEmpty()) {
                        TVCommonLog.w(TAG, "no filter for receiver, skip :" + clzName);
                        continue;
                    }

                    // One registration per filter on the same instance, passing the permission
                    // when one is given.
                    for (IntentFilter filter : filters) {
                        if (TextUtils.isEmpty(meta.permission)) {
                            ContextOptimizer.registerReceiver(appCtx, receiverObj, filter);
                        } else {
                            ContextOptimizer.registerReceiver(appCtx, receiverObj, filter, meta.permission, null);
                        }
                    }

                    receivers.put(tempClz, receiverObj);

                } else {
                    TVCommonLog.w(TAG, "receiver " + clzName + " is not extened from AbsDynaReceiver");
                }
            } catch (Throwable t) {
                TVCommonLog.w(TAG, "can not register for " + clzName + ", cause:" + t.getMessage());
            }
        }
    }

    public void init(Application application){
        if (registered) {
            TVCommonLog.w("ReceiverManager", "has already init");
            return;
        }
        registered = true;

        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            TVCommonLog.w("ReceiverManager", "can not get package info");
            return;
        }
        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData == null) {
            TVCommonLog.w("ReceiverManager", "no meta data found");
            return;
        }

        // Keys for a specific process, dyn@{name}..., also start with dyn@, so this call collects
        // them too; registerReceivers then keeps only those meant for the current process.
        List<ReceiverMeta> metaList = collectMetas(metaData, "dyn@");
        registerReceivers(application, metaList);
    }

    public void initForProcess(Application application, String applyProcess){
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            TVCommonLog.w("ReceiverManager", "can not get package info");
            return;
        }
        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData == null) {
            TVCommonLog.w("ReceiverManager", "no meta data found");
            return;
        }

        // No once-only guard here; repeated calls are deduplicated through the receivers map.
        List<ReceiverMeta> metaList = collectMetas(metaData, "dyn@{" + applyProcess + "}");
        registerReceivers(application, metaList);
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ReceiverManager instance;
}
