package com.evvira.rogers.vplugin.host;

import com.evvira.rogers.vplugin.VPlugin;

/**
 * The framework's facade under the name the Ave loader calls it by; see VPlugin.
 */
public class ModuleReceiver extends VPlugin {
}
