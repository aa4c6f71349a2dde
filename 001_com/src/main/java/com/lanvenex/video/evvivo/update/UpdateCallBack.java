/*
 * Receives the outcome of an update: a failure code, success, or nothing to update.
 */
package com.lanvenex.video.evvivo.update;

public interface UpdateCallBack {

    /**
     * 更新失败回调
     */
    void updateFailed(int code);

    /**
     * 成功回调
     */
    void updateSuccess();

    /**
     * 忽略回调
     */
    void updateIgnore();
}
