/*
 * Forwards debug, warning and error messages unchanged to android.util.Log under the caller's tag.
 * From Java, w can be called with or without a throwable.
 */
package com.android.launcher3.util

import android.util.Log

/**
 * The app's log calls, written through to android.util.Log.
 */
object Logger {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
