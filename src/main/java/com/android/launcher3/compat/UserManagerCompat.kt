package com.android.launcher3.compat

import android.content.Context
import android.os.UserHandle
import android.os.UserManager

/**
 * Users (profiles) by serial number, which outlives a UserHandle in storage.
 */
class UserManagerCompat private constructor(private val context: Context) {

    private val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    fun getSerialNumberForUser(user: UserHandle): Long = userManager.getSerialNumberForUser(user)

    fun getUserForSerialNumber(serialNumber: Long): UserHandle =
            userManager.getUserForSerialNumber(serialNumber)

    companion object {
        @Volatile
        private var instance: UserManagerCompat? = null

        @JvmStatic
        fun getInstance(context: Context): UserManagerCompat =
                instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                    UserManagerCompat(context.applicationContext).also { instance = it }
                }
    }
}
