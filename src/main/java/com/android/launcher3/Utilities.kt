package com.android.launcher3

import android.content.res.Resources
import android.os.Build
import java.io.Closeable

object Utilities {

    @JvmField
    val ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmField
    val ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * A view's default camera distance: 8 inches at the display's density (1280 px at mdpi).
     */
    @JvmField
    val sDefaultScreenDepthPixels = 8f * Resources.getSystem().displayMetrics.densityDpi

    @JvmStatic
    fun closeSilently(c: Closeable?) {
        try {
            c?.close()
        } catch (ignored: Exception) {
        }
    }
}
