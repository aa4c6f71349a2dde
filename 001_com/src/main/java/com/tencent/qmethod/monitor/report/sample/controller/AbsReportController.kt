/*
 * Base for report controllers, where each subclass decides through isNeedReport whether a call is
 * reported and names itself through getName. The base also keeps a list of tokens that is safe to
 * share across threads. getToken builds a token by joining module, API name and the rule's scene
 * and strategy with no separator, addToken stores it, and consumerToken later removes it and
 * reports whether it was there.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.pandoraex.api.Rule
import com.tencent.qmethod.pandoraex.core.StringBuilderThreadLocal
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 上报链路控制器
 */
abstract class AbsReportController {

    private val tokenList = CopyOnWriteArrayList<String>()

    fun addToken(token: String) {
        this.tokenList.add(token)
    }

    /**
     * Removes a single occurrence, so a token added twice needs two consumes; returns false if the
     * token was never added or is already consumed.
     */
    fun consumerToken(token: String): Boolean {
        return this.tokenList.remove(token)
    }

    fun getToken(module: String, apiName: String, rule: Rule): String {
        // Falls back to a fresh builder when the thread-local supplies none.
        val stringBuilder: StringBuilder = STRING_BUILDER_THREAD_LOCAL.get() ?: StringBuilder()
        val token = stringBuilder.append(module)
            .append(apiName)
            .append(rule.scene)
            .append(rule.strategy)
            .toString()
        STRING_BUILDER_THREAD_LOCAL.remove()
        return token
    }

    /**
     * 是否需要进行上报
     */
    abstract fun isNeedReport(module: String, apiName: String, rule: Rule): Boolean

    /**
     * 获取控制器名称
     */
    abstract fun getName(): String


    companion object {
        private val STRING_BUILDER_THREAD_LOCAL = StringBuilderThreadLocal(64)
    }
}
