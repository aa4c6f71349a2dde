package com.evvira.rogers.vplugin.fwk;

// SKELETON
public class PluginInfo {
}
