package app.notify

import com.lanvenex.utils.log.TVCommonLog
import com.tencent.qmethod.monitor.base.defaultImpl.BumblebeeAppStateManager

/**
 * The foreground notifier's shared context: its settings (h), its log (i) and the app's state (b),
 * which is read from this process's importance, as BumblebeeAppStateManager reads it.
 */
object NotifyContext {

    const val STATE_FOREGROUND = 1
    const val STATE_BACKGROUND = 2

    private val settings = Settings()
    private val log = Log()

    fun h(): Settings = settings

    fun i(): Log = log

    /**
     * The app's state now. notifyChange says whether whoever gets it is to pass it on as a change;
     * it is kept with the state.
     */
    fun b(notifyChange: Boolean): State {
        val foreground = BumblebeeAppStateManager.INSTANCE.isAppOnForeground
        return State(if (foreground) STATE_FOREGROUND else STATE_BACKGROUND, notifyChange)
    }

    class Settings {
        /** Whether the notifier logs each file event and stamp; off. */
        @Volatile
        var debugLog: Boolean = false

        /** Who is told of state changes; none until one is set. */
        @Volatile
        var changeListener: ChangeListener? = null

        fun f(): Boolean = debugLog

        fun d(): ChangeListener? = changeListener
    }

    class Log {
        fun d(tag: String, msg: String) {
            TVCommonLog.d(tag, msg)
        }

        fun e(tag: String, msg: String, throwable: Throwable) {
            TVCommonLog.e(tag, msg, throwable)
        }
    }

    class State(private val state: Int, val notifyChange: Boolean) {
        fun c(): Int = state
    }
}
