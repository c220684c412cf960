/*
 * Thin wrapper over the system UserManager that converts a UserHandle to its serial number and
 * back; instances come only through getInstance, since the constructor is private.
 */
package com.android.launcher3.compat

import android.content.Context
import android.os.UserHandle
import android.os.UserManager
import com.android.launcher3.util.ApplicationSingleton

/**
 * Users (profiles) by serial number, which outlives a UserHandle in storage.
 */
class UserManagerCompat private constructor(context: Context) {

    private val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    /**
     * Passes straight to UserManager, so the two methods are inverse lookups.
     */
    fun getSerialNumberForUser(user: UserHandle): Long = userManager.getSerialNumberForUser(user)

    fun getUserForSerialNumber(serialNumber: Long): UserHandle =
            userManager.getUserForSerialNumber(serialNumber)

    companion object {
        private val holder = ApplicationSingleton(::UserManagerCompat)

        @JvmStatic
        fun getInstance(context: Context): UserManagerCompat = holder.getInstance(context)
    }
}
