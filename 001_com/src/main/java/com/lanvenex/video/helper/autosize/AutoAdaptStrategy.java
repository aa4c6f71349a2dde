package com.lanvenex.video.helper.autosize;

import android.app.Activity;

/**
 * 屏幕自适应策略
 */
public interface AutoAdaptStrategy {

    /**
     * 应用适配的策略。
     * @param target 目标需要配置的内容相关信息
     * @param activity  activity实体
     */
    void applyAdapt(Object target, Activity activity);
}
