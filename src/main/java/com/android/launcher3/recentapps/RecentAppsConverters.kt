/*
 * Lets Room store a ComponentName as its flattened string and a UserHandle as the user's serial
 * number, and turns both back through platform APIs when rows are read.
 */
package com.android.launcher3.recentapps

import android.content.ComponentName
import android.os.UserHandle

import androidx.room.TypeConverter

import com.android.launcher3.LauncherApplication
import com.android.launcher3.compat.UserManagerCompat

class RecentAppsConverters {

    @TypeConverter
    fun componentNameToString(componentName: ComponentName): String =
            componentName.flattenToString()

    /**
     * Returns null when the stored string cannot be parsed as a component.
     */
    @TypeConverter
    fun stringToComponentName(component: String): ComponentName? =
            ComponentName.unflattenFromString(component)

    /**
     * Uses the global application context, because the converter is given no Context of its own.
     */
    @TypeConverter
    fun longToUserHandle(serialNumber: Long): UserHandle =
            UserManagerCompat.getInstance(LauncherApplication.globalContext)
                    .getUserForSerialNumber(serialNumber)

    @TypeConverter
    fun userHandleToLong(user: UserHandle): Long =
            UserManagerCompat.getInstance(LauncherApplication.globalContext)
                    .getSerialNumberForUser(user)

}
