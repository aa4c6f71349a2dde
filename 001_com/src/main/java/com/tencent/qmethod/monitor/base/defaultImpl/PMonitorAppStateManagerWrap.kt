/*
 * Delegates app-state work to the shared BumblebeeAppStateManager instance and leaves two hooks
 * for subclasses. During init, onException is set as that manager's exception listener.
 * onPostCallIsAppFore receives each foreground answer together with its state info.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import notify.ModuleReceiver
import notify.PlaylistMenuPageBase

import com.tencent.qmethod.pandoraex.api.IAppStateManager
import com.tencent.qmethod.pandoraex.core.PLog

/**
 * 包装BumblebeeAppStateManager上的功能
 */
abstract class PMonitorAppStateManagerWrap : IAppStateManager, IAppStateInit, ModuleReceiver {

    override fun init() {
        BumblebeeAppStateManager.INSTANCE.apply {
            setExceptionListener(this@PMonitorAppStateManagerWrap)
            init()
        }
    }

    override fun isAppOnForeground(): Boolean {
        BumblebeeAppStateManager.INSTANCE.getAppState().also {
            // State 2 means background
            val isRightlyForeground = it.getState() != 2
            // Any state other than 2 counts as foreground; if the hook throws, the error is logged
            // and swallowed, so the answer is still returned.
            try {
                onPostCallIsAppFore(isRightlyForeground, it)
            } catch (throwable: Throwable) {
                PLog.d("PMonitorAppStateManagerWrap", "isAppOnForeground", throwable)
            }
            return isRightlyForeground
        }
    }

    override fun register(callback: IAppStateCallback) {
        BumblebeeAppStateManager.INSTANCE.apply {
            register(callback)
            // The new callback gets the current state at once, through this class's
            // isAppOnForeground, so the post-call hook runs here too.
            if (this@PMonitorAppStateManagerWrap.isAppOnForeground()) {
                callback.onForeground()
            } else {
                callback.onBackground()
            }
        }
    }

    abstract override fun onException(message: String, throwable: Throwable)

    abstract fun onPostCallIsAppFore(isRightlyForeground: Boolean, stateInfo: PlaylistMenuPageBase)
}
