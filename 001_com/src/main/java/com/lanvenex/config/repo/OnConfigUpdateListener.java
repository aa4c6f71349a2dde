/*
 * Called after each non-empty update; fromLocal marks updates from local providers.
 */
package com.lanvenex.config.repo;

public interface OnConfigUpdateListener {
    void onConfigUpdate(boolean fromLocal);
}
