/*
 * Holds the runtime switches and policy callbacks for the thread and context optimizers.
 * installStrategies registers one thread strategy and one context strategy with them, together
 * with the shared task executor and single executor; the optimizers then call back into isEnabled,
 * the exclusion checks and log. Every switch comes from the JSON config entry ktcp_aop_config. A
 * field equal to "0" turns that feature off, while an empty entry, a missing field or bad JSON
 * leaves it on. The thread and context switches are cached after their first read, but the class
 * loader switch is read again on every call.
 */
package hook;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.context.KtcpAopSystemStrategy;
import com.tencent.caster.thread.KtcpAopThreadStrategy;
import com.tencent.caster.thread.ThreadOptimizer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AopConfig {
    /**
     * isExcludedTask excludes a thread class name only when both entries appear in it. They are
     * matched as substrings anywhere in the name.
     */
    public static final String[] excludedPrefixes = new String[]{"org", "java_websocket"};

    /**
     * Null until the thread strategy's first isEnabled call. After that call, the cached value is
     * returned without reading the config again.
     */
    public static AtomicBoolean threadEnabled;
    /**
     * Same caching scheme as threadEnabled, used by the context strategy.
     */
    public static AtomicBoolean contextEnabled;

    private static final KtcpAopThreadStrategy threadStrategy = new KtcpAopThreadStrategy() {
        @Override
        public boolean isEnabled() {
            if (threadEnabled != null) {
                return threadEnabled.get();
            }

            String aopConfig =
                    ConfigManager.getInstance().getConfig("ktcp_aop_config");
            // Defaults to enabled. For example, {"config_thread":"0"} disables thread
            // optimization, while "1", any other string, a missing field or malformed JSON all
            // leave it on.
            boolean enabled = true;
            if (TextUtils.isEmpty(aopConfig)) {
                enabled = true;
            } else {
                JSONObject aopJsonObject = null;
                try {
                    aopJsonObject = new JSONObject(aopConfig);
                    String switchStr = aopJsonObject.getString("config_thread");
                    enabled = !TextUtils.equals("0", switchStr);
                } catch (JSONException e) {
                    enabled = true;
                }
            }
            // The result is cached so later calls skip the config lookup and the JSON parse.
            threadEnabled = new AtomicBoolean();
            threadEnabled.set(enabled);
            return enabled;
        }

        @Override
        public boolean isDebugVersion() {
            return TVCommonLog.isDebug();
        }

        @Override
        public boolean isExcludedTask(String regFullClassName, String threadFullClassName, String newFullClassName, String mPoolName) {
            // A task with no thread class name is never excluded.
            if (TextUtils.isEmpty(threadFullClassName)) {
                return false;
            }
            // 白名单
            if (threadFullClassName.contains("okhttp3") || threadFullClassName.contains("com.tencent.beacon.core")) {
                return true;
            }


            // Both entries must occur in the name. For example, org.java_websocket.client.Worker
            // is excluded, while a name containing only org is not.
            if (!TextUtils.isEmpty(threadFullClassName) && threadFullClassName.contains(excludedPrefixes[0]) && threadFullClassName.contains(excludedPrefixes[1])) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isSingleTask(String regFullClassName, String threadFullClassName, String newFullClassName, String mPoolName) {
            return false;
        }

        @Override
        public void onStartNewTask(int activateSize, int poolSize, ThreadPoolExecutor mExecutor) {
        }

        @Override
        public void onCoolPoolSizeChanged(int oldCoreSize, int newCoreSize, int tag) {

        }

        @Override
        public boolean isEnableCoreThreadChange() {
            return false;
        }

        @Override
        public boolean isExcludedThreadName(String name) {
            // Three kinds of thread name are excluded: Ad_COUNTDOWN in any case, any name starting
            // with TVK, and exactly AdDaemon. A null name fails every check and is kept.
            if ("Ad_COUNTDOWN".equalsIgnoreCase(name)) {
                return true;
            }
            if (!TextUtils.isEmpty(name) && name.startsWith("TVK")) {
                return true;
            }
            if (TextUtils.equals("AdDaemon", name)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isSingleTask(String threadName) {
            return false;
        }
        @Override
        public void log(String TAG, String message) {
            TVCommonLog.i(TAG, message);
        }

    };

    private static final KtcpAopSystemStrategy contextStrategy = new KtcpAopSystemStrategy() {

        @Override
        public boolean isEnabled() {
            // Same flow as the thread switch, but it reads config_context and caches the result in
            // contextEnabled.
            if (contextEnabled != null) {
                return contextEnabled.get();
            }

            String aopConfig =
                    ConfigManager.getInstance().getConfig("ktcp_aop_config");
            boolean enabled = true;
            if (TextUtils.isEmpty(aopConfig)) {
                enabled = true;
            } else {
                JSONObject aopJsonObject = null;
                try {
                    aopJsonObject = new JSONObject(aopConfig);
                    String switchStr = aopJsonObject.getString("config_context");
                    enabled = !TextUtils.equals("0", switchStr);
                } catch (JSONException e) {
                    enabled = true;
                }
            }
            contextEnabled = new AtomicBoolean();
            contextEnabled.set(enabled);
            return enabled;
        }

        @Override
        public void log(String TAG, String message) {
            TVCommonLog.i(TAG, message);
        }

        @Override
        public boolean isDebugVersion() {
            return TVCommonLog.isDebug();
        }
    };

    /**
     * Until this runs, the optimizers hold neither these strategies nor the shared task and
     * single-thread executors.
     */
    public static void installStrategies() {
        ThreadOptimizer.setStrategy(threadStrategy);
        ThreadOptimizer.setExecutor(ThreadPoolUtils.getTaskExecutor());
        ThreadOptimizer.setSingleExecutor(ThreadPoolUtils.getSingleExecutor());

        ContextOptimizer.setStrategy(contextStrategy);
    }

    /**
     * No caching here, so a config change takes effect on the next bundle fix. It uses the same
     * defaults as the other switches, keyed by config_classloader_fix.
     */
    public static boolean isClassLoaderFixEnabled() {
        String aopConfig =
                ConfigManager.getInstance().getConfig("ktcp_aop_config");
        boolean enabled = true;
        if (TextUtils.isEmpty(aopConfig)) {
            enabled = true;
        } else {
            JSONObject aopJsonObject = null;
            try {
                aopJsonObject = new JSONObject(aopConfig);
                String switchStr = aopJsonObject.getString("config_classloader_fix");
                enabled = !TextUtils.equals("0", switchStr);
            } catch (JSONException e) {
                enabled = true;
            }
        }
        return enabled;
    }

}
