/*
 * Starts FileNotifier and registers a callback for the "LifeCycle" file. Each accepted change
 * calls onChange on the non-null result of h().d(), passing b(notifyChange = false).c() and this
 * observer. A failure from either call, including a duplicate registration, is caught and logged
 * rather than thrown.
 */
package com.lannefen.tds.fg.observer

import android.app.Application
import app.notify.ChangeListener
import app.notify.FileNotifier
import app.notify.NotifyContext

class OtherProcessActivityLifecycleObserver : ProcessObserver {

    companion object {
        private const val TAG = "FileAttrObserver"
    }

    override fun c(context: Application, listener: ChangeListener) {
        runCatching {
            FileNotifier.initialize(context)
            FileNotifier.registerListener("LifeCycle") { fileName ->
                val currentContext = NotifyContext
                currentContext.i()
                    .d(TAG, "receiver $fileName update.")
                val privatePath = currentContext.h().d()
                // Inside the lambda, this still refers to the observer, since the lambda has no
                // receiver.
                privatePath?.onChange(currentContext.b(notifyChange = false).c(), this)
            }
        }.onSuccess {
            NotifyContext.i()
                .d(TAG, "registerListener success")
        }.onFailure {
            NotifyContext.i()
                .e(TAG, "registerListener fail, ${it.message}", it)
        }
    }

    override fun getName(): String {
        return "FileAttrObserver"
    }
}
