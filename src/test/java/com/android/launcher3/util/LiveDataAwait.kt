package com.android.launcher3.util

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/**
 * Observes [live] and runs the main looper until a value that [accept] takes arrives (work done on
 * other threads posts its results there); fails after five seconds.
 */
fun <T> awaitValue(live: LiveData<T>, accept: (T?) -> Boolean = { true }): T? {
    val values = mutableListOf<T?>()
    live.observeForever { values.add(it) }
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        val i = values.indexOfLast(accept)
        if (i >= 0) return values[i]
        Thread.sleep(10)
    }
    throw AssertionError("no accepted value, got $values")
}
