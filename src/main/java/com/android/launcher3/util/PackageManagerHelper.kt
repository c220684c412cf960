package com.android.launcher3.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * This app's standing as the default home app.
 */
object PackageManagerHelper {

    private val homeIntent: Intent
        get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    /**
     * True when the HOME intent resolves to this app without asking the user.
     */
    @JvmStatic
    fun isDefaultLauncher(context: Context): Boolean {
        val info = context.packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return info?.activityInfo?.packageName == context.packageName
    }

    /**
     * Clears the default that this app holds and opens the system's default-home setting, where
     * the user picks the home app (an app may clear only its own preference).
     */
    @JvmStatic
    fun clearSystemPreferred(context: Context) {
        context.packageManager.clearPackagePreferredActivities(context.packageName)
        val intent = Intent(Settings.ACTION_HOME_SETTINGS)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DefaultLauncherUtil.startLauncherSettings(context)
        }
    }
}
