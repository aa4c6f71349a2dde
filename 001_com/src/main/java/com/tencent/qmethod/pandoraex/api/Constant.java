package com.tencent.qmethod.pandoraex.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings PandoraEx starts with.
 */
public class Constant {

    /**
     * The rules PandoraEx starts with, keyed by "module#api".
     */
    public static class DefaultConfig {
        public final Map<String, Config> configs = new HashMap<>();
    }
}
