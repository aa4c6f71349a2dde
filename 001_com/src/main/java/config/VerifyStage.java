/*
 * Filters updates against per-key validators before passing them on, and sits at the head of the
 * chain: it has no previous stage, so its get always returns null. Entries whose validator rejects
 * the value are removed from the update's own map through its iterator, so the caller's map
 * changes and must support removal. Keys without a validator pass untouched.
 */
package config;

import com.lanvenex.config.repo.CLog;

import java.util.Iterator;
import java.util.Map;

import model.ConfigUpdate;
import app.config6.ClassConfig;

/**
 * 校验配置，校验失败的配置项将从本次更新中移除，不会继续传递
 */
public class VerifyStage extends ConfigStage<String, String> {
    private Map<String, ClassConfig> validators;

    public VerifyStage(Map<String, ClassConfig> validators) {
        super(null);
        this.validators = validators;
    }

    @Override
    public void update(ConfigUpdate configUpdate) {
        CLog.i("StageVerifier", "update config to StageVerifier, from local: " + configUpdate.source);
        Map<String, String> values = configUpdate.values;
        if (values == null || values.isEmpty()) {
            return;
        }

        // 没有添加任何校验器时，直接放行
        if (validators == null || validators.isEmpty()) {
            // With no validators, the update is forwarded as is, without iterating.
            super.update(configUpdate);
            return;
        }

        Iterator<Map.Entry<String, String>> configIterator = values.entrySet().iterator();
        Map.Entry<String, String> configItem;
        while (configIterator.hasNext()) {
            configItem = configIterator.next();
            // 获取值校验器
            ClassConfig validator = validators.get(configItem.getKey());
            // 校验value是否合法
            if (validator != null && !validator.validate(configItem.getValue())) {
                CLog.e("StageVerifier", "verify failed, abort config: [key=" + configItem.getKey() + ", value=" + configItem.getValue() + "]");
                // 从本次更新配置列表中删除校验不通过的项
                configIterator.remove();
            }
        }

        // 已经删除所有配置，没有更新的必要
        if (values.isEmpty()) {
            // If every entry was rejected, later stages receive nothing.
            return;
        }

        // 发送给下一阶段
        super.update(configUpdate);
    }

    @Override
    public String get(String key) {
        return getFromPrevious(key);
    }
}
