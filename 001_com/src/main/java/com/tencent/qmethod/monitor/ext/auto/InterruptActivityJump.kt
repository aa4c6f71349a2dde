package com.tencent.qmethod.monitor.ext.auto

import java.lang.reflect.Method

/**
 * Used to block activity starts: shouldInterrupt is checked first, and doOnInterrupt runs only
 * when it returns true, in place of the intercepted AMS method.
 */
interface InterruptActivityJump {
    /**
     * 在该方法调用前进行检测是否需要阻断。
     * @param [rightlyJudge]    判定标记。
     * @param [activityManager]    AMS对象。
     * @param [method]   拦截的AMS方法。
     * @param [args]     方法入参。
     * @return   true - 拦截即不执行该AMS方法，false - 不拦截即直接调用该AMS方法。
     */
    fun shouldInterrupt(rightlyJudge: Boolean, activityManager: Any, method: Method, args: Array<Any?>): Boolean
    /**
     * 命中拦截规则时在AMS方法被调用前触发。
     * @param [activityManager]    AMS对象。
     * @param [method]   拦截的AMS方法。
     * @param [args]     方法入参。
     */
    fun doOnInterrupt(activityManager: Any, method: Method, args: Array<Any?>)
}
