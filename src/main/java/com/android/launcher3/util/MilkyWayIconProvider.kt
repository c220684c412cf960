/*
 * Supplies launcher icons, preferring the default icon resource of the app's resource category
 * when that category exists and names a positive resource id. Otherwise it defers to the standard
 * IconProvider lookup at the requested density.
 */
package com.android.launcher3.util

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.Drawable

import com.android.launcher3.IconProvider
import com.android.launcher3.LauncherApplication
import com.android.launcher3.allapps.appcategory.AllAppsResourceCategoryManager

class MilkyWayIconProvider(context: Context) : IconProvider() {
    override fun getIcon(info: LauncherActivityInfo, iconDpi: Int): Drawable {
        val category = AllAppsResourceCategoryManager.getInstance().getAppResourceCategory(info.componentName)
        if (category != null) {
            val icResId = category.defaultIconRes
            if (icResId > 0) {
                return LauncherApplication.globalContext.resources.getDrawable(icResId)
            }
        }
        return super.getIcon(info, iconDpi)
    }
}
