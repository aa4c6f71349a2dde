package com.tencent.qmethod.monitor.ext.agree

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reports agreement records under the account or guest id they belong to, on the reporter thread.
 */
internal object AgreeManager {

    const val USER_TYPE_ACCOUNT = 1
    const val USER_TYPE_GUEST = 2

    /**
     * Records made before the user signed in; they go with the next account reported.
     */
    private val recordsBeforeLogin = CopyOnWriteArrayList<AgreeRecord>()

    fun reportAccountAfterLogin(record: AgreeRecord) {
        recordsBeforeLogin.add(record)
    }

    fun reportAccount(account: String, record: AgreeRecord) {
        val waiting = ArrayList(recordsBeforeLogin)
        recordsBeforeLogin.removeAll(waiting)
        for (before in waiting) {
            report(account, USER_TYPE_ACCOUNT, before)
        }
        report(account, USER_TYPE_ACCOUNT, record)
    }

    fun reportGuest(guestId: String, record: AgreeRecord) {
        report(guestId, USER_TYPE_GUEST, record)
    }

    private fun report(userId: String, userType: Int, record: AgreeRecord) {
        record.userId = userId
        record.userType = userType
        AgreeReporter.handler.post {
            AgreeReporter.report(record)
        }
    }
}
