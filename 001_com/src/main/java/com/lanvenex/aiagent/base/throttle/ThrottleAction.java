package com.lanvenex.aiagent.base.throttle;

/**
 * 节流Action，由ThrottleActionManager按tag管理
 */
public interface ThrottleAction {

    /**
     * Action的标签，同一标签只保留一个Action
     */
    String tag();

    /**
     * 是否在onActionResult成功后才记录执行时间
     */
    boolean needActionResult();

    /**
     * 执行Action
     */
    void onAction();

    /**
     * 被节流跳过
     */
    void onSkip();
}
