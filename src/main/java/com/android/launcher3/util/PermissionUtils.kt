/*
 * Permission checks. Writing system settings counts as allowed below Android M, where no runtime
 * grant exists. Storage access counts only when READ_EXTERNAL_STORAGE has been granted to the app.
 */
package com.android.launcher3.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

class PermissionUtils {
    companion object {
        fun canWriteSettings(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else Settings.System.canWrite(context)
        }

        @JvmStatic
        fun hasStoragePermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }
}
