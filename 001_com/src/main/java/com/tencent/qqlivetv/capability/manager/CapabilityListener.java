package com.tencent.qqlivetv.capability.manager;

/**
 * Listener of the capability module's events; it has no callbacks a listener must implement.
 */
public interface CapabilityListener {
}
