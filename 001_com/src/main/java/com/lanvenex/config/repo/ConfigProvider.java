package com.lanvenex.config.repo;

import app.config6.ClassConfig;
import app.config6.FunctionConfig;
import app.config7.ResolveConfig;

import java.util.Map;

/**
 * Declares the configs a repository serves, each map keyed by config name: how each value is
 * resolved, which function (capability) constant each one backs, and the classes configs are
 * read into.
 */
public interface ConfigProvider {

    Map<String, ResolveConfig> getResolveConfigs();

    Map<String, FunctionConfig> getFunctionConfigs();

    Map<String, ClassConfig> getClassConfigs();
}
