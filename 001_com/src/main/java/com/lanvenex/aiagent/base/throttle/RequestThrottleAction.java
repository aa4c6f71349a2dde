/*
 * Base for throttled data requests whose last-run time is stored only after the request reports
 * success, since needActionResult returns true. Each public entry point registers this instance
 * with the ThrottleActionManager singleton under its tag. It then asks the manager to run,
 * throttle, mark or record a result for that tag, and the manager calls onAction back when it
 * decides to run. The done flag lets the IfNotDone variants skip the manager entirely once
 * onAction has run on this instance.
 */
package com.lanvenex.aiagent.base.throttle;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * 请求数据类型的Action，调行doAction()和onActionResult()方法
 */
public abstract class RequestThrottleAction implements ThrottleAction {

    /**
     * Set by onAction and never cleared in this class; volatile so that a run on one thread is
     * seen by checks on another.
     */
    private volatile boolean mHasDone;

    @Override
    public boolean needActionResult() {
        // Returning true makes the manager save the time only from onActionResult with success, so
        // a failed request does not start the throttle interval.
        return true;
    }

    @Override
    public void onAction() {
        mHasDone = true;
    }

    /**
     * 获取节流时间，忽略多余的请求（默认）
     */
    protected abstract long interval();

    /**
     * 直接执行OnAction()方法
     */
    public void doAction() {
        ALog.i("RequestThrottleAction", "doAction: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        // Registration must come before the manager call, because the manager looks the action up
        // by tag and returns without running when nothing is registered; another instance with the
        // same tag is replaced.
        manager.addAction(this);
        manager.doActionDirectly(tag());
    }

    /**
     * 第1次，直接执行OnAction()方法
     */
    public void doActionIfFirstly() {
        ALog.i("RequestThrottleAction", "doActionIfFirstly: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        manager.doActionFirstly(tag());
    }

    /**
     * 如果Action不是Done, 直接执行OnAction()方法
     */
    public void doActionIfNotDone() {
        if (mHasDone) {
            return;
        }
        ALog.i("RequestThrottleAction", "doActionIfNotDone: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        manager.doActionDirectly(tag());
    }

    /**
     * 记录当前时间
     */
    public void markActionTime() {
        ALog.i("RequestThrottleAction", "markActionTime: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        // The manager saves the current time here even though this action needs a result, so the
        // throttle window starts without onAction running.
        manager.markActionTime(tag());
    }

    /**
     * 尝试执行OnAction()方法，有时间节流控制
     */
    public void tryAction() {
        ALog.i("RequestThrottleAction", "tryAction: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        manager.doActionThrottle(tag(), interval());
    }

    /**
     * 尝试执行OnAction()方法，如果Action不是Done，且有时间节流控制
     */
    public void tryActionIfNotDone() {
        if (mHasDone) {
            return;
        }
        ALog.i("RequestThrottleAction", "tryActionIfNotDone: " + tag());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        manager.doActionThrottle(tag(), interval());
    }

    /**
     * Action成功/失败的回调
     *
     * @param success
     */
    public void onActionResult(boolean success) {
        ALog.i("RequestThrottleAction", "onActionResult: " + tag() + " success=" + success);
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.addAction(this);
        // Only success=true stores the time; a failure leaves the old time, so the next tryAction
        // is not held back.
        manager.onActionResult(tag(), success);
    }

}
