package com.tencent.qmethod.monitor.config.bean;

import com.tencent.qmethod.monitor.config.CacheTime;
import com.tencent.qmethod.monitor.config.GeneralRule;
import com.tencent.qmethod.monitor.config.HighFrequency;
import com.tencent.qmethod.monitor.config.Silence;

/**
 * One rule for an API of a module ("" for the whole module) on a page ("" for every page). The
 * settings not given are null.
 */
public class ConfigRule {

    public final String module;
    public final String api;
    public final String page;
    public final GeneralRule rule;
    public final HighFrequency highFrequency;
    public final Silence silence;
    public final CacheTime cacheTime;

    public ConfigRule(String module, String api, String page, GeneralRule rule,
            HighFrequency highFrequency, Silence silence, CacheTime cacheTime) {
        this.module = module;
        this.api = api;
        this.page = page;
        this.rule = rule;
        this.highFrequency = highFrequency;
        this.silence = silence;
        this.cacheTime = cacheTime;
    }

    /**
     * Rules with the same key replace each other.
     */
    public String getKey() {
        return module + "#" + api + "#" + page;
    }

    @Override
    public String toString() {
        return "ConfigRule{" + getKey() + ", rule=" + rule + ", highFrequency=" + highFrequency
                + ", silence=" + silence + ", cacheTime=" + cacheTime + "}";
    }
}
