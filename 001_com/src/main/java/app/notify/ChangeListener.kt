package app.notify

import com.lannefen.tds.fg.observer.ProcessObserver

/**
 * Told the app's foreground state (1 foreground, 2 background; see NotifyContext) when a process
 * observer sees it may have changed.
 */
interface ChangeListener {

    fun onChange(state: Int, observer: ProcessObserver)
}
