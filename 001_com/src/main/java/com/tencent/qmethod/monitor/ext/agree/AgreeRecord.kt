/*
 * Holds one record of a user accepting or refusing a policy. It is filled in through setters that
 * each return the same instance, so it can be built and reported in one chained expression. A
 * report method then hands it to AgreeManager. The timestamp is taken once, at construction, and
 * it alone decides equality and hashing.
 */
package com.tencent.qmethod.monitor.ext.agree

import com.lanvenex.lib.renbelix.RenbeLixManager

import java.util.Arrays

/**
 * 用户协议签署与行为上报数据结构
 *
 */
class AgreeRecord {
    // 用户协议类型，一般情况可以用一个简短的类型做标记就可以，用来精确在页面中的位置，一般是在什么场景下需要签订的协议
    var policyType: String = ""
        /**
         * Fields with a private setter change only through the chained setters. For example,
         * setPolicyType(type) stores the value and returns this.
         */
        private set

    // 签署协议时所在的页面，用于区分在哪个地方签署的协议
    var curPage: String = ""
        private set
    // 签订协议的组织ID
    internal var organizationId: String? = null
    // 签订协议的用户ID
    internal var userId: String? = null
    // 用户ID类型
    internal var userType: Int = 0
    // 用户同意或者拒绝协议
    var action: Int = 0
        private set
    // 协议信息，结合上面的字段可以更精确到是哪一份协议
    var info: String = ""
        private set
    // 签订协议的版本号
    var version: String = ""
        private set
    // 扩展字段
    internal val extInfo: HashMap<String, String> = HashMap()
    // 时间戳
    internal var eventTime: Long = currentTimeMillis()

    /**
     * 设置上报的用户协议类型
     */
    fun setPolicyType(type: String): AgreeRecord {
        this.policyType = type
        return this
    }

    /**
     * 设置用户操作时的页面信息。
     */
    fun setCurrentPage(curPage: String): AgreeRecord {
        this.curPage = curPage
        return this
    }

    /**
     * 设置用户行为，同意或者不同意
     */
    fun setAction(action: Int): AgreeRecord {
        this.action = action
        return this
    }

    /**
     * 设置协议的简短描述
     */
    fun setPolicyInfo(info: String): AgreeRecord {
        this.info = info
        return this
    }

    /**
     * 设置协议对应的版本号
     */
    fun setPolicyVersion(version: String): AgreeRecord {
        this.version = version
        return this
    }

    /**
     * 添加一条扩展信息
     */
    fun putExtraInfo(key: String, value: String): AgreeRecord {
        // Putting the same key twice keeps only the latest value.
        this.extInfo[key] = value
        return this
    }

    fun reportAccountAfterLogin() { // 登录后上报协议记录
        AgreeManager.reportAccountAfterLogin(this)
    }

    /**
     * 设置将协议同意记录上报到对应的用户账号下
     */
    fun reportAccount(account: String) {
        AgreeManager.reportAccount(account, this)
    }

    /**
     * 设置将协议同意记录上报到对应的游客账号下
     */
    fun reportGuest(guestId: String) {
        AgreeManager.reportGuest(guestId, this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgreeRecord) return false

        // Only eventTime is compared. Two records stamped in the same millisecond are equal even
        // if every other field differs.
        if (eventTime != other.eventTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same single field that equals compares, so equal records get equal hash
        // codes.
        return Arrays.hashCode(arrayOf(eventTime))
    }

    companion object {

        /**
         * 获取经时间同步SDK校准后的当前时间戳
         */
        private fun currentTimeMillis(): Long {
            // Called from the eventTime initializer, so the stamp marks when the record was built,
            // not when a report method runs.
            return RenbeLixManager.getInstance().getCurrentTimeSync()
        }
    }
}
