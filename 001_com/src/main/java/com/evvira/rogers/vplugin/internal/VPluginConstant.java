package com.evvira.rogers.vplugin.internal;

/**
 * Constants shared by the framework and the Ave loader.
 */
public class VPluginConstant {
    /**
     * Version of the framework's interface to the loader (AveLoader.getCurrentFrameworkVersion).
     */
    public static final int ADAPTER_CURRENT_VERSION = 1;

    /**
     * Process types: the UI (main) process, the persistent process, and "whichever process the
     * component asks for". The framework's own plugin processes count from 0 (see
     * PluginProcessHelper).
     */
    public static final int PROCESS_UI = -1;
    public static final int PROCESS_PERSIST = -2;
    public static final int PROCESS_AUTO = Integer.MIN_VALUE;

    /**
     * A process whose name contains this keyword is a persistent process.
     */
    public static final String PERSIST_PROCESS_KEYWORD = "persist";

    /**
     * The plugin name that stands for the host apk itself.
     */
    public static final String PLUGIN_NAME_MAIN = "main";
}
