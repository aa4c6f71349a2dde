/*
 * Callback with one method, onNetConfigSuc.
 */
package com.lanvenex.video.logic.config;

public interface INetConfigListener {
    void onNetConfigSuc();
}
