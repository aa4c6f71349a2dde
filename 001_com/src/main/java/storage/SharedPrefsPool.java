/*
 * Hands out one SharedPreferences per name, cached for the life of the process. It builds a
 * SharedPreferencesMmkvWrapper when the common config enables the SP-to-MMKV transform, the name
 * is non-empty and forceDisable is false, and an SpWrapper otherwise. Lookups read the
 * ConcurrentHashMap without a lock first, then create only inside a lock after a second check. The
 * holder class builds the singleton lazily, and its constructor initializes MMKV with the
 * application context before any preference is made.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config5.CommonCfgUtils;
import threadutil.BuilderThreadLocal;

public class SharedPrefsPool {

    private static final String TAG = "MMKVPool";

    /**
     * Keyed by name only, so once a name is cached, the mode, context and forceDisable of later
     * calls are ignored.
     */
    private static final Map<String, SharedPreferences> prefsCache = new ConcurrentHashMap<>();

    private static final ThreadLocal<Boolean> callGuard = new BuilderThreadLocal<>(SharedPrefsPool::defaultGuard);

    private static class InstanceHolder {
        public static final SharedPrefsPool INSTANCE = new SharedPrefsPool();
    }

    public static SharedPrefsPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isMmkvDisabled(String name) {
        return TextUtils.isEmpty(name) || !CommonCfgUtils.isTransformSpToMmkv();
    }

    public SharedPreferences obtainPreferences(String name, int mode, Context context, boolean forceDisable) {
        SharedPreferences pref = prefsCache.get(name);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "obtain sp:" + pref +",name:" + name + ",context:" + context);
        }
        if (pref == null) {
            synchronized (prefsCache) {
                pref = prefsCache.get(name);
                if (pref == null) {
                    Boolean guard;
                    // The lock on prefsCache is reentrant, so this per-thread flag is what stops a
                    // nested call made from inside the creation step on the same thread; that call
                    // returns null instead.
                    if ((guard = callGuard.get())) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i(TAG, "name:" + name + ",context:" + context + " call twice,return!");
                        }
                        return null;
                    } else {
                        callGuard.set(true);
                    }
                    try {
                        if (isMmkvDisabled(name) || forceDisable) {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.i(TAG, "sp " + name + " skip replace");
                            }
                            pref = new SpWrapper(name, mode, context);
                        } else {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.i(TAG, "sp " + name + " transform mmkv");
                            }
                            pref = new SharedPreferencesMmkvWrapper(name, mode, context);
                        }
                        prefsCache.put(name, pref);
                    } finally {
                        // Cleared in finally so that a throwing constructor does not leave the
                        // thread blocked from later calls; nothing is cached in that case.
                        callGuard.set(false);
                    }
                }
            }
        }
        return pref;
    }

    private static Boolean defaultGuard() {
        return false;
    }

    private SharedPrefsPool() {
        MMKV.initialize(ApplicationConfig.getAppContext());
    }
}
