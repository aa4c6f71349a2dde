/*
 * Wraps another AutoAdaptStrategy so each adaptation runs between the two calls of the listener
 * from AutoSizeConfig: onAdaptBefore, then the wrapped applyAdapt, then onAdaptAfter, all with the
 * same target and activity.
 */
package com.lanvenex.video.helper.autosize.utils;

import android.app.Activity;

import com.lanvenex.video.helper.autosize.AutoAdaptStrategy;
import com.lanvenex.video.helper.autosize.AutoSizeConfig;

/**
 * 外层包裹一层便于处理拓展功能
 */
public class WrapperAutoAdaptStrategy implements AutoAdaptStrategy {

    private final AutoAdaptStrategy mAutoAdaptStrategy;

    public WrapperAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
        this.mAutoAdaptStrategy = autoAdaptStrategy;
    }

    @Override
    public void applyAdapt(Object target, Activity activity) {

        // The listener is read once per call, so the same instance gets both callbacks. A null
        // listener or a null wrapped strategy only skips that step.
        AutoSizeConfig autoSizeConfig = AutoSizeConfig.getInstance();
        IAdaptListener adaptListener = autoSizeConfig.getOnAdaptListener();

        // 回调开始适配
        if (adaptListener != null) adaptListener.onAdaptBefore(target, activity);

        // 执行适配
        if (mAutoAdaptStrategy != null) mAutoAdaptStrategy.applyAdapt(target, activity);

        // 回调适配完成
        if (adaptListener != null) adaptListener.onAdaptAfter(target, activity);
    }
}
