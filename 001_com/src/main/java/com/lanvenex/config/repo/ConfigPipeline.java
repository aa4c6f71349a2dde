/*
 * Chains three stages that take config updates in and answer reads: a verify stage, an MMKV-backed
 * raw string cache and a resolved-object cache. Updates enter at the verify stage. Raw string
 * reads go to the MMKV stage, while resolved object reads and presence checks go to the resolved
 * stage. Until initPipeline runs, reads return null or false and updates are logged and dropped.
 */
package com.lanvenex.config.repo;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import app.bridge2.JsonValueReader;

import config.ConfigStage;
import config.MmkvCacheStage;
import config.ResolvedCacheStage;
import config.VerifyStage;
import app.config6.ClassConfig;
import model.ConfigUpdate;
import app.config7.ResolveConfig;

public class ConfigPipeline {
    private MmkvCacheStage mRawDataHead;
    private ResolvedCacheStage mResolvedDataHead;
    private ConfigStage<String, ?> mUpdateHead;

    public Object getConfigObject(String key) {
        if (this.mResolvedDataHead != null) {
            return this.mResolvedDataHead.get(key);
        }
        CLog.w("ConfigPipeline", "config pipeline is empty");
        return null;
    }

    public String getConfigString(String key) {
        if (this.mRawDataHead != null) {
            return this.mRawDataHead.get(key);
        }
        CLog.w("ConfigPipeline", "config pipeline is empty");
        return null;
    }

    public boolean hasConfig(String key) {
        if (this.mResolvedDataHead != null) {
            return this.mResolvedDataHead.contains(key);
        }
        CLog.w("ConfigPipeline", "config pipeline is empty");
        return false;
    }

    /**
     * Each later stage gets the stage before it as a constructor argument and is linked forward
     * with setNext. Calling this again replaces all three heads with a fresh chain.
     */
    public void initPipeline(Map<String, ResolveConfig> configSettings, JsonValueReader parser, long resolveDelayTime, ScheduledExecutorService service, MMKV mmkv, Map<String, ClassConfig> configVerifiers) {
        ConfigStage<String, String> verifyStage = new VerifyStage(configVerifiers);
        MmkvCacheStage rawDataCacheStage = new MmkvCacheStage(verifyStage, mmkv);
        ResolvedCacheStage resolvedDataCacheStage = new ResolvedCacheStage(rawDataCacheStage, configSettings, parser, resolveDelayTime, service);
        verifyStage.setNext(rawDataCacheStage);
        rawDataCacheStage.setNext(resolvedDataCacheStage);
        this.mUpdateHead = verifyStage;
        this.mRawDataHead = rawDataCacheStage;
        this.mResolvedDataHead = resolvedDataCacheStage;
    }

    /**
     * configUpdate must not be null, since its fromLocal flag is read before the empty-pipeline
     * check.
     */
    public void updateConfig(ConfigUpdate configUpdate) {
        CLog.i("ConfigPipeline", "update config to pipeline, from local: " + configUpdate.fromLocal);
        if (this.mUpdateHead != null) {
            this.mUpdateHead.update(configUpdate);
        } else {
            CLog.w("ConfigPipeline", "config pipeline is empty");
        }
    }
}
