package com.tencent.qmethod.monitor.config;

import com.tencent.qmethod.monitor.config.bean.ConfigRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sampling and API rules set for the privacy monitor. They are kept as set; the monitor's
 * calls pass through to the platform, so no rule changes what a call returns.
 */
public class RuleConfig {

    private double globalSampleRate = 1.0;
    private int globalSampleLimit;
    private final Map<String, double[]> sceneSamples = new HashMap<>();
    private final Set<GlobalConfigType> globalConfigs = new LinkedHashSet<>();
    private final List<ApiRule> apiRules = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, ConfigRule> configRules = new ConcurrentHashMap<>();

    public RuleConfig updateGlobalSample(double rate, int maxReport) {
        globalSampleRate = rate;
        globalSampleLimit = maxReport;
        return this;
    }

    public RuleConfig updateSceneSample(String scene, double rate, int maxReport) {
        sceneSamples.put(scene, new double[] {rate, maxReport});
        return this;
    }

    public RuleConfig addGlobalConfig(GlobalConfigType type) {
        globalConfigs.add(type);
        return this;
    }

    /**
     * Keeps a rule made by a rule builder; it replaces one kept for the same module, API and page.
     */
    public void addOrUpdateConfigRule(ConfigRule rule) {
        configRules.put(rule.getKey(), rule);
    }

    /**
     * Starts a rule for the given APIs of a module; it is kept once submitRule is called.
     */
    public ApiRule updateRuleForAPI(String module, String... apis) {
        return new ApiRule(module, apis);
    }

    /**
     * One rule being built for some APIs of a module.
     */
    public class ApiRule {
        final String module;
        final Set<String> apis;
        GeneralRule rule;
        CacheTime cacheTime;

        ApiRule(String module, String[] apis) {
            this.module = module;
            this.apis = new LinkedHashSet<>(Arrays.asList(apis));
        }

        public ApiRule rule(GeneralRule value) {
            rule = value;
            return this;
        }

        public ApiRule cacheTime(CacheTime value) {
            cacheTime = value;
            return this;
        }

        public RuleConfig submitRule() {
            apiRules.add(this);
            return RuleConfig.this;
        }
    }
}
