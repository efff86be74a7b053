// Stands in for Crashlytics (crash reporting can't be had here): writes an uncaught crash to the log.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    fun start() {
        val next = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Log.e("Crashlytics", "Crash in ${thread.name}", error)
            next?.uncaughtException(thread, error)
        }
    }
}
