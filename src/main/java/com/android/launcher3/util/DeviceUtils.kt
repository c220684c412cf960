/*
 * Stateless helpers that convert dp and sp sizes to pixels and check which vendor string the
 * device reports.
 */
package com.android.launcher3.util

import android.content.Context
import android.os.Build
import android.util.TypedValue

class DeviceUtils {
    companion object {
        /**
         * applyDimension multiplies by the display density and toInt truncates, so 10 dp at
         * density 2.75 gives 27.5, returned as 27.
         */
        fun dpToPx(context: Context, dp: Float): Int {
            val dm = context.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm).toInt()
        }

        @JvmStatic
        fun isHuawei(): Boolean {
            // Matches ignore case. This check, isOppo and isVivo accept either Build.BRAND or
            // Build.MANUFACTURER, while isMicromax looks at BRAND only.
            return "huawei".equals(Build.BRAND, ignoreCase = true) ||
                    "huawei".equals(Build.MANUFACTURER, ignoreCase = true)
        }

        fun isMicromax(): Boolean {
            return "Micromax".equals(Build.BRAND, ignoreCase = true)
        }

        @JvmStatic
        fun isOppo(): Boolean {
            return "oppo".equals(Build.BRAND, ignoreCase = true) ||
                    "oppo".equals(Build.MANUFACTURER, ignoreCase = true)
        }

        @JvmStatic
        fun isVivo(): Boolean {
            return "vivo".equals(Build.BRAND, ignoreCase = true) ||
                    "vivo".equals(Build.MANUFACTURER, ignoreCase = true)
        }

        fun spToPx(context: Context, sp: Float): Int {
            val dm = context.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm).toInt()
        }
    }
}
