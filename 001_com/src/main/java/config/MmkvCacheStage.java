/*
 * Keeps a read-through MMKV string cache in front of the previous stage and writes every update
 * into that cache before passing it on. A get checks MMKV first; on a miss it asks the previous
 * stage and stores any non-null answer, so later reads of that key are served locally.
 */
package config;

import android.text.TextUtils;

import com.lanvenex.config.repo.CLog;
import com.lanvenex.config.repo.ConfigRepo;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import model.ConfigUpdate;

/**
 * 基于 MMKV 的本地配置缓存
 */
public class MmkvCacheStage extends ConfigStage<String, String> {
    private MMKV cache;

    public MmkvCacheStage(ConfigStage<?, String> previous, MMKV cache) {
        super(previous);
        this.cache = cache;
    }

    @Override
    public String get(String key) {
        // Empty or null keys are rejected before MMKV is touched.
        if (TextUtils.isEmpty(key)) {
            CLog.w("StageMmkvCache", "try to get config string with empty key!");
            return null;
        }

        // 1.本地缓存命中，直接返回
        String value = cache.getString(key, null);
        if (value != null) {
            CLog.d("StageMmkvCache", "cache hit " + key);
            return value;
        }

        // 2. 从上一阶段获取配置
        CLog.d("StageMmkvCache", "cache miss " + key);
        // A null from the previous stage is not cached, so a missing key is looked up again on
        // every call.
        value = getFromPrevious(key);

        // 3.刷新到缓存
        if (value != null) {
            cache.putString(key, value);
        }
        return value;
    }

    @Override
    public boolean contains(String key) {
        // 包含缓存和上一阶段的配置项
        if (cache.contains(key)) {
            return true;
        }
        return super.contains(key);
    }

    @Override
    public void update(ConfigUpdate configUpdate) {
        CLog.i("StageMmkvCache", "update config to StageMmkvCache, from local: " + configUpdate.source);
        Map<String, String> modifyConfig = configUpdate.values;
        if (modifyConfig == null || modifyConfig.isEmpty()) {
            return;
        }

        // 将更新一份到缓存中
        for (Map.Entry<String, String> entry : modifyConfig.entrySet()) {
            if (ConfigRepo.DEBUG) {
                CLog.i("StageMmkvCache","update config to disk cache: " + entry.getKey() + ", value: " + entry.getValue());
            }
            // Entries are written one by one and nothing is removed, so keys absent from this
            // update keep their cached values.
            cache.putString(entry.getKey(), entry.getValue());
        }

        // 更新缓存后发送给下一阶段
        super.update(configUpdate);
    }
}
