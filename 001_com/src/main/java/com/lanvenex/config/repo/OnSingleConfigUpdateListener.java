/*
 * Called once per update that contains any key it was registered under.
 */
package com.lanvenex.config.repo;

public interface OnSingleConfigUpdateListener {
    void onConfigUpdate(boolean fromLocal);
}
