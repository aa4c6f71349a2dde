package com.tencent.adcore.common.configservice;

/**
 * 描述云控更新回调接口
 */
public interface ConfigChangeListener {

    /**
     * 回调方法
     */
    void onConfigChange();
}
