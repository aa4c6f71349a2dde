/*
 * Tracks whether the app is in the foreground by counting started and stopped activities, and
 * passes foreground and background changes on to registered callbacks. init runs once and hands
 * the configured context to LifecycleCallback. LifecycleCallback takes its starting state from the
 * process importance, then registers itself for activity lifecycle, component and MethodMonitor
 * callbacks. Each state change goes through updateAppState, which invokes the onForeground or
 * onBackground lambda. Those lambdas walk appStateCallbacks while holding the lock on the object's
 * class, the same lock register takes, so the list cannot change during a dispatch.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.pandoraex.api.ActivityExtendLifeCycle
import com.tencent.qmethod.pandoraex.api.IAppStateManager
import com.tencent.qmethod.pandoraex.core.PLog
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import jq.ColorParser

@Deprecated(
        "不兼容跨进程逻辑,现已经废弃", replaceWith = ReplaceWith("BumblebeeAppStateManager")
)
object PMonitorAppStateManager : IAppStateManager, IAppStateInit {
    /**
     * Flips to true on the first init call only, so repeated calls do not register the lifecycle
     * hooks a second time.
     */
    private val hadInit = AtomicBoolean()
    private val appStateCallbacks = ArrayList<IAppStateCallback>()

    private val lifecycleCallback = LifecycleCallback(
            onForeground = {
                synchronized(PMonitorAppStateManager.javaClass) {
                    appStateCallbacks.forEach {
                        it.onForeground()
                    }
                }
            },
            onBackground = {
                synchronized(PMonitorAppStateManager.javaClass) {
                    appStateCallbacks.forEach {
                        it.onBackground()
                    }
                }
            }
    )

    override fun init() {
        if (hadInit.compareAndSet(false, true)) {
            lifecycleCallback.init(PMonitor.config.context)
        }
    }

    /**
     * Reads the cached state only, so this returns false until init has run, because the state
     * starts as unknown.
     */
    override fun isAppOnForeground(): Boolean {
        return lifecycleCallback.isCurrentForeground()
    }

    override fun register(appStateCallback: IAppStateCallback) {
        synchronized(PMonitorAppStateManager.javaClass) {
            if (!appStateCallbacks.contains(appStateCallback)) {
                appStateCallbacks.add(appStateCallback)
            }
        }
    }

    private fun unRegister(appStateCallback: IAppStateCallback) {
        synchronized(PMonitorAppStateManager.javaClass) {
            appStateCallbacks.remove(appStateCallback)
        }
    }

    private class LifecycleCallback(
            private val onForeground: (() -> Unit)? = null,
            private val onBackground: (() -> Unit)? = null
    ) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2, ActivityExtendLifeCycle {

        companion object {
            private const val TAG = "LifecycleCallback"
            private const val APP_STATE_UNKNOWN = 0
            private const val APP_STATE_FOREGROUND = 1
            private const val APP_STATE_BACKGROUND = 2
            private val APP_STATE_DESC = arrayListOf("unknown", "foreground", "background")
        }

        /**
         * Holds one of the APP_STATE_* values, which also index APP_STATE_DESC; it is unknown only
         * until init runs, and init refuses to run again once it is set.
         */
        private var lastAppState = APP_STATE_UNKNOWN
        /**
         * Counts activities started and not yet stopped since init; init resets it to 0, so
         * activities started before init are not counted and their stops can push it below zero.
         */
        private var foregroundCount = AtomicInteger(0)
        /**
         * True from init until the first activity start or stop after it; only while it is set
         * does a stop that empties the count ask the system for process importance instead of
         * assuming background.
         */
        private var checkAppStateOnActivityStop = false

        // The result reflects the last matching process entry of the current pid.
        private fun isCurrentAppOnForeground(context: Context?): Boolean {
            var isCurrentForeground = false
            try {
                context?.also {
                    val currentPid = android.os.Process.myPid()
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // Keeps entries for this process only; the result is foreground only when
                    // importance is IMPORTANCE_FOREGROUND and the reason code is REASON_UNKNOWN,
                    // and any thrown error leaves it false.
                    ColorParser.getRunningAppProcesses(activityManager)?.filter {
                        it != null && it.pid == currentPid
                    }?.forEach {
                        isCurrentForeground = it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                it.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN
                    }
                }
            } catch (ignore: Throwable) {
            }
            return isCurrentForeground
        }

        /**
         * Dispatches only on a real change; lastAppState is written before isCurrentForeground()
         * reads it, so a change to foreground fires onForeground and a change to background fires
         * onBackground, while the log line is written on every call.
         */
        private fun updateAppState(appState: Int) {
            val preAppState = lastAppState
            val preForegroundCount = foregroundCount.get()
            if (appState != lastAppState) {
                lastAppState = appState
                if (isCurrentForeground()) {
                    onForeground?.invoke()
                } else {
                    onBackground?.invoke()
                }
            }
            PLog.d(
                    TAG, "updateAppState, preAppState: ${APP_STATE_DESC[preAppState]}, curAppState: ${APP_STATE_DESC[lastAppState]}, " +
                    "preForeCount: $preForegroundCount, curForeCount: ${foregroundCount.get()}"
            )
        }

        /**
         * Delivery of a new intent or an activity result counts as foreground even without an
         * activity start.
         */
        override fun beforeOnNewIntent(activity: Activity?, intent: Intent?) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        override fun beforeOnResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        /**
         * Must run before any other state update, because a known state makes it return early; the
         * initial state is set and dispatched before the callbacks are registered.
         */
        fun init(application: Application) {
            if (lastAppState != APP_STATE_UNKNOWN) {
                PLog.e(TAG, "init error when lastAppState is not unknown.")
                return
            }

            val appState = if (isCurrentAppOnForeground(application)) {
                foregroundCount.set(0)
                APP_STATE_FOREGROUND
            } else {
                foregroundCount.set(0)
                APP_STATE_BACKGROUND
            }
            checkAppStateOnActivityStop = true
            updateAppState(appState)
            PLog.d(TAG, "realInit, appState: ${APP_STATE_DESC[appState]}, foregroundCount: ${foregroundCount.get()}")

            application.registerActivityLifecycleCallbacks(this)
            application.registerComponentCallbacks(this)
            MethodMonitor.registerImplClass(this)
        }

        fun isCurrentForeground(): Boolean {
            return lastAppState == APP_STATE_FOREGROUND
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            updateAppState(APP_STATE_FOREGROUND)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            foregroundCount.incrementAndGet()
            // After stops of activities that started before init, the count can be negative; for
            // example, it rises from -1 to 0 here, so the start below still reports foreground.
            if (foregroundCount.get() < 0) {
                foregroundCount.set(0)
            }
            PLog.d(TAG, "onActivityStarted, foregroundCount: ${foregroundCount.get()}")
            // Only the first visible activity, at count 1 or 0 after clamping, triggers an update;
            // later starts leave the state alone.
            if (foregroundCount.get() <= 1) {
                updateAppState(APP_STATE_FOREGROUND)
            }
            if (checkAppStateOnActivityStop) {
                checkAppStateOnActivityStop = false
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundCount.decrementAndGet()
            PLog.d(TAG, "onActivityStopped, foregroundCount: ${foregroundCount.get()}")

            // Example: init runs while the app is in the foreground, then its one activity stops,
            // so the count goes from 0 to -1. The flag is still set, so process importance decides
            // the state instead of background being assumed.
            if (foregroundCount.get() <= 0) {

                val appState = if (checkAppStateOnActivityStop && isCurrentAppOnForeground(activity.applicationContext)) {
                    APP_STATE_FOREGROUND
                } else {
                    APP_STATE_BACKGROUND
                }

                if (appState == APP_STATE_BACKGROUND) {
                    foregroundCount.set(0)
                } else {
                    foregroundCount.set(0)
                }
                updateAppState(appState)
            }
            // Clearing the flag here means only the first stop after init can consult process
            // importance.
            if (checkAppStateOnActivityStop) {
                checkAppStateOnActivityStop = false
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
        }

        override fun onTrimMemory(level: Int) {
        }
    }
}
