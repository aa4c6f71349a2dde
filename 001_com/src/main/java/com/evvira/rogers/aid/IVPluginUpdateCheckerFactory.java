package com.evvira.rogers.aid;

public interface IVPluginUpdateCheckerFactory {
    IVPluginUpdateChecker createUpdateChecker(String pluginName);
}
