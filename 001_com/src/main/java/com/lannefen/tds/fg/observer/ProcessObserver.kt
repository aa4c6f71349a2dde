package com.lannefen.tds.fg.observer

import android.app.Application
import app.notify.ChangeListener

/**
 * Watches one source of the app's foreground state (such as another process's activity
 * lifecycle) and tells the listener when it may have changed.
 */
interface ProcessObserver {

    /**
     * Starts watching in this process.
     */
    fun c(context: Application, listener: ChangeListener)

    fun getName(): String
}
