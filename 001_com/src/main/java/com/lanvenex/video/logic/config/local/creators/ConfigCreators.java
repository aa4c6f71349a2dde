/*
 * Groups default-value creators; PackageNameCreator returns ApplicationConfig's package name
 * instead of the base empty string.
 */
package com.lanvenex.video.logic.config.local.creators;

import com.lanvenex.video.logic.ApplicationConfig;

public class ConfigCreators {

    public static class PackageNameCreator extends BaseDefaultValueCreator {
        @Override
        public String makeDefaultValue() {
            return ApplicationConfig.getPackageName();
        }
    }
}
