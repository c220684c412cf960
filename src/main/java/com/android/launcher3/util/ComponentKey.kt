package com.android.launcher3.util

import android.content.ComponentName
import android.os.UserHandle

/**
 * An activity of a given user: the key of IconCache's entries and of recent apps.
 */
data class ComponentKey(val componentName: ComponentName, val user: UserHandle)
