package com.android.launcher3

import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.Drawable

/**
 * Gives IconCache the icon of an activity: by default the one the app declares.
 */
open class IconProvider {
    open fun getIcon(info: LauncherActivityInfo, iconDpi: Int): Drawable = info.getIcon(iconDpi)
}
