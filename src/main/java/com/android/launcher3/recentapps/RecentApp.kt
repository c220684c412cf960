/*
 * Holds one recently used app: its component, a timestamp and the owning user. Equality and
 * hashing cover all three fields, so two entries for the same component and user with different
 * timestamps are unequal.
 */
package com.android.launcher3.recentapps

import android.content.ComponentName
import android.os.UserHandle

class RecentApp(
        val componentName: ComponentName,
        val timestamp: Long,
        val user: UserHandle
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RecentApp) return false

        if (componentName != other.componentName) return false
        if (timestamp != other.timestamp) return false
        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        var result = componentName.hashCode()
        // Combines the fields with a multiplier of 31, consistent with equals.
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + user.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecentApp(componentName=$componentName, timestamp=$timestamp, user=$user)"
    }
}
