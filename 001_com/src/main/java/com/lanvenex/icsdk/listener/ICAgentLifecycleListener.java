/*
 * Callbacks for agent initialization, plugin initialization and release.
 */
package com.lanvenex.icsdk.listener;

/**
 * ICAgentLifecycleListener
 */

public interface ICAgentLifecycleListener {
    void onInitialize();
    void onPluginInitialize();
    void onRelease();
}
