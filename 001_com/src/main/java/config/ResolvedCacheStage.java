/*
 * Turns the string configuration from the previous stage into typed objects and keeps them in a
 * concurrent map keyed by configuration key. Each key needs a ResolveConfig giving its target
 * type, an optional converter class and a resolve mode; keys without one are never resolved here.
 * On get, a cached object is returned; otherwise the string is fetched backward and resolved. On
 * update, the mode decides whether the object is resolved at once, queued for one delayed task, or
 * dropped so the next get resolves it. The whole update is then forwarded unchanged.
 */
package config;

import android.text.TextUtils;

import app.bridge2.JsonValueReader;
import app.brarito.ThreadHooker;

import com.lanvenex.config.annotation.ResolveMode;
import com.lanvenex.config.repo.CLog;
import com.lanvenex.config.repo.ConfigRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import model.ConfigUpdate;
import app.config7.ResolveConfig;
import app.config6.ConfigValueProvider;

import org.json.JSONException;

/**
 * 对配置进行反序列化，将值转换为对应的对象并进行缓存，使用者可以直接获取到结果值，
 * 避免了每次获取都需要手动反序列化的问题
 */
public class ResolvedCacheStage extends ConfigStage<String, Object> {
    /**
     * ConcurrentHashMap lets the delayed task and callers use it at the same time; it rejects null
     * values, which is why only non-null results are put.
     */
    private Map<String, Object> resolvedCache = new ConcurrentHashMap<>();
    private Map<String, ResolveConfig> configs;
    private JsonValueReader resolveProxy;

    private long delayMillis;
    private ScheduledExecutorService executor;

    public ResolvedCacheStage(ConfigStage<?, String> previous, Map<String, ResolveConfig> configs, JsonValueReader proxy,
                              long delayMillis, ScheduledExecutorService executor) {
        super(previous);
        // A null map is replaced by an empty one, so configs.get never throws and every key simply
        // has no resolve settings.
        this.configs = (configs != null) ? configs : new HashMap<String, ResolveConfig>();
        this.delayMillis = delayMillis;
        this.executor = executor;
        this.resolveProxy = proxy;
    }

    /**
     * Schedules one task that resolves the whole list after delayMillis; it is called even when
     * the list is empty, and the task then does nothing.
     */
    private void scheduleDelayedResolve(final List<PendingConfig> delayResolveList) {
        // 延迟解析
        scheduleDelayed(executor, () -> resolveDelayed(delayResolveList), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * 先尝试通过 ThreadHooker 调度，未返回结果时直接交给线程池调度
     */
    public static ScheduledFuture scheduleDelayed(ScheduledExecutorService scheduledExecutor, Runnable command, long delay, TimeUnit unit) {
        // ThreadHooker gets the first chance to schedule the command; the executor's own schedule
        // is used only when it returns null.
        ScheduledFuture scheduledFuture = ThreadHooker.hookSchedule(scheduledExecutor, command, delay, unit);
        if (scheduledFuture != null) {
            return scheduledFuture;
        } else {
            return scheduledExecutor.schedule(command, delay, unit);
        }
    }

    private void resolveDelayed(List<PendingConfig> delayResolveList) {
        for (PendingConfig pendConfig : delayResolveList) {
            // Keys that already hold an object are skipped, for example one a get resolved before
            // this task ran, and the queued value is not applied to them.
            if (resolvedCache.containsKey(pendConfig.key)) {
                continue;
            }
            // Uses the value captured at update time, not a fresh read from the previous stage.
            Object resolved = resolveValue(pendConfig.key, pendConfig.value, pendConfig.type, pendConfig.parser);
            if (resolved != null) {
                CLog.d("StageResolvedCache", "delay resolve config, key: " + pendConfig.key + ",  value: " + pendConfig.value);
                resolvedCache.put(pendConfig.key, resolved);
            }
        }
    }

    private void addDelayed(String key, String value, ResolveConfig config, List<PendingConfig> delayResolveList) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Dropping the old object first means that until the delayed task runs, a get resolves the
        // key on demand instead of returning the pre-update object.
        resolvedCache.remove(key);
        delayResolveList.add(new PendingConfig(key, value, config.valueType, config.converterClass));
    }

    private void resolveImmediately(String key, String value, ResolveConfig resolveConfig) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A failed resolution leaves any object the cache already held for this key in place.
        Object resolved = resolveValue(key, value, resolveConfig.valueType, resolveConfig.converterClass);
        // 解析成功保存到缓存
        if (resolved != null) {
            if (ConfigRepo.DEBUG) {
                CLog.i("StageResolvedCache", "updateConfig config to resolved cache, key: " + key + ",  value: " + value);
            }
            resolvedCache.put(key, resolved);
        }
    }

    /**
     * 解析出实际对象
     *
     * @param key    配置项的key
     * @param value  对应key的值
     * @param type   解析结果要转换的类型
     * @param parser 自定义解析器
     * @return 返回解析后的对象
     */
    private Object resolveValue(String key, String value, Class<?> type,
                                Class<? extends ConfigValueProvider<?>> parser) {
        // 为空直接返回
        if (value == null) {
            return null;
        }

        Object resolved = null;

        // 1. 先使用客户端自定义的解析器进行解析
        if (parser != null) {
            try {
                // A new converter is created on every call through its no-argument constructor,
                // and whatever convert returns, even null, is returned without trying the later
                // steps. Only the two reflection exceptions fall through to step 2; anything
                // thrown by convert reaches the caller.
                ConfigValueProvider<?> configParser = parser.newInstance();
                return configParser.convert(value);
            } catch (IllegalAccessException e) {
                CLog.e("StageResolvedCache", "resolve config " + value + " by config parser failed:" + e.getMessage());
            } catch (InstantiationException e) {
                CLog.e("StageResolvedCache", "resolve config " + value + " by config parser failed:" + e.getMessage());
            }
        }

        // 2. 是否是基础类型， 如果是直接转换返回
        try {
            // Example: type int and value "42" give Integer 42. Value "abc" makes Integer.valueOf
            // throw, which is logged here, leaving resolved null so the JSON reader gets a try.
            resolved = resolvePrimitive(type, value);
        } catch (Exception e) {
            CLog.e("StageResolvedCache", "tryResolvePrimitiveClass " + value + " failed:" + e.getMessage());
        }

        if (resolved != null) {
            return resolved;
        }

        // 3. 基础类型都不是，使用反序列化进行
        if (resolveProxy != null) {
            try {
                // Types that resolvePrimitive does not cover, such as a list or a custom object,
                // go to the reader with key, raw string and target type; without a reader the
                // result stays null.
                resolved = resolveProxy.getJsonValue(key, value, type);
            } catch (JSONException jsonException) {
                CLog.e("StageResolvedCache", "resolve config " + value + " by resolve proxy failed:" + jsonException.getMessage());
            } catch (Exception e) {
                CLog.e("StageResolvedCache", "resolve config " + value + " by resolve proxy failed:" + e.getMessage());
            }
        }

        return resolved;
    }

    private Object resolvePrimitive(Class<?> type, String value) {
        // Boolean.valueOf never throws: any text other than "true", in any letter case, gives
        // false, so "1" resolves to false.
        if (type.equals(String.class)) {
            return value;
        } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
            return Boolean.valueOf(value);
        } else if (type.equals(Integer.class) || type.equals(int.class)) {
            return Integer.valueOf(value);
        } else if (type.equals(Long.class) || type.equals(long.class)) {
            return Long.valueOf(value);
        } else if (type.equals(Float.class) || type.equals(float.class)) {
            return Float.valueOf(value);
        } else if (type.equals(Double.class) || type.equals(double.class)) {
            return Double.valueOf(value);
        }

        // 对于复杂类型，不是基础类型，返回null
        return null;
    }

    @Override
    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            CLog.w("StageResolvedCache", "try to get config with empty key!");
            return null;
        }

        // Only successful results are cached, so a key whose resolution fails is resolved again on
        // every get.
        Object resolvedObj = resolvedCache.get(key);
        if (resolvedObj != null) {
            return resolvedObj;
        }

        String value = getFromPrevious(key);
        // 配置项不存在，直接返回
        if (value == null) {
            return null;
        }

        // 找不到配置的对应的解析信息，直接返回null
        ResolveConfig resolveConfig = configs.get(key);
        // Without resolve settings the key yields null here even though the previous stage holds a
        // string for it.
        if (resolveConfig == null) {
            return null;
        }

        // 进行反序列化并缓存
        resolvedObj = resolveValue(key, value, resolveConfig.valueType, resolveConfig.converterClass);
        // RESOLVE_ON_GET_NOT_CACHE returns the new object without storing it, so every get of such
        // a key parses again.
        if (resolvedObj != null && resolveConfig.resolveMode != ResolveMode.RESOLVE_ON_GET_NOT_CACHE) {
            resolvedCache.put(key, resolvedObj);
        }
        return resolvedObj;
    }

    @Override
    public boolean contains(String key) {
        if (resolvedCache.containsKey(key)) {
            return true;
        }
        return super.contains(key);
    }

    @Override
    public void update(ConfigUpdate configUpdate) {
        CLog.i("StageResolvedCache", "update config to ResolvedCacheStage, from local: " + configUpdate.source);
        Map<String, String> modifyConfig = configUpdate.values;
        if (modifyConfig == null || modifyConfig.isEmpty()) {
            return;
        }

        // All DELAY_RESOLVE entries of this update share one list and are resolved together by a
        // single scheduled task.
        List<PendingConfig> delayResolveList = new ArrayList<>();
        // 解析配置并更新
        for (Map.Entry<String, String> entry : modifyConfig.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // 找不到配置对应的解析信息，直接跳过
            ResolveConfig resolveConfig = configs.get(key);
            if (resolveConfig == null) {
                if (ConfigRepo.DEBUG) {
                    CLog.e("StageResolvedCache", "try updateConfig, but there's no config setting for:" + key);
                }
                continue;
            }
            // 根据模式执行加载调度逻辑
            ResolveMode resolveMode = resolveConfig.resolveMode;
            // Modes other than these two only drop the cached object here and are resolved lazily
            // in get.
            switch (resolveMode) {
                case IMMEDIATELY_RESOLVE:
                    resolveImmediately(key, value, resolveConfig);
                    break;
                case DELAY_RESOLVE:
                    addDelayed(key, value, resolveConfig, delayResolveList);
                    break;
                default:
                    resolvedCache.remove(key);
                    break;
            }
        }

        // 仅注册单次调度
        scheduleDelayedResolve(delayResolveList);

        // 更新给下一阶段
        super.update(configUpdate);
    }

    /**
     * Holds a queued entry's key, the string seen at update time, the target type and the
     * converter class, so the delayed task works from these values and not from later updates.
     */
    private static class PendingConfig {
        public final String key;
        public final String value;
        public final Class<?> type;
        public final Class<? extends ConfigValueProvider<?>> parser;

        private PendingConfig(String key, String value, Class<?> type, Class<? extends ConfigValueProvider<?>> parser) {
            this.key = key;
            this.value = value;
            this.type = type;
            this.parser = parser;
        }
    }
}
