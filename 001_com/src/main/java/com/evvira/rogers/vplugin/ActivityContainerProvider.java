package com.evvira.rogers.vplugin;

/**
 * Tells which activity classes the app hosts in containers of its own
 * (VPluginConfig.isCustomActivityContainer).
 */
public interface ActivityContainerProvider {
    boolean matches(String className);
}
