/*
 * Sends the user to the system screen where the default home app is chosen. startLauncherSettings
 * first tries startHuaweiLauncherSettings. That method aims an explicit intent at the Settings
 * app's PreferredSettingsActivity and describes this package as a handler of MAIN with the HOME
 * category. If that activity cannot be resolved, the method throws and the generic
 * PREFERRED_SETTINGS action is tried instead. clearDefaultLauncherSetting only delegates to
 * PackageManagerHelper.
 */
package com.android.launcher3.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import com.llp.launcher.R

object DefaultLauncherUtil {

    fun clearDefaultLauncherSetting(context: Context){
        PackageManagerHelper.clearSystemPreferred(context)
    }

    fun gotoDefaultLauncherSettingForHuawei(context: Context) {
        startLauncherSettings(context)
    }

    fun startHuaweiLauncherSettings(context: Context) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MAIN)
        filter.addCategory(Intent.CATEGORY_HOME)

        // The intent takes its action and first category from the filter, so both describe the
        // same MAIN plus HOME match that is offered as the preferred choice.
        val preferredIntent: Intent = Intent(filter.getAction(0))

        if (filter.countCategories() > 0 && !TextUtils.isEmpty(filter.getCategory(0))) {
            preferredIntent.addCategory(filter.getCategory(0))
        }

        val intent = Intent()
        // NEW_TASK is needed because the launch at the end goes through the application context,
        // which has no task of its own.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings\$PreferredSettingsActivity")
        intent.putExtra("preferred_app_intent", preferredIntent)
        intent.putExtra("preferred_app_intent_filter", filter)
        intent.putExtra("preferred_app_label", context.getString(R.string.pref_huawei_title))
        intent.putExtra("preferred_app_package_name", context.packageName)
        intent.putExtra("preferred_app_class_name", "com.android.launcher3.Launcher")
        intent.putExtra("is_user_confirmed", true)

        // From Android N the same values are also packed into a Bundle and passed as fragment
        // arguments, together with the fragment class and the title to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Redirect to Fragment Preferred settings
            val extras = Bundle()
            extras.putParcelable("preferred_app_intent", preferredIntent)
            extras.putParcelable("preferred_app_intent_filter", filter)
            extras.putString("preferred_app_label", context.getString(R.string.pref_huawei_title))
            extras.putString("preferred_app_package_name", context.packageName)
            extras.putString("preferred_app_class_name", "com.android.launcher3.Launcher")
            extras.putBoolean("is_user_confirmed", true)

            intent.putExtra(":settings:show_fragment_args", extras)
            intent.putExtra(
                    ":settings:show_fragment",
                    "com.android.settings.applications.PreferredSettings")
            intent.putExtra(
                    ":settings:show_fragment_title", context.getString(R.string.pref_huawei_title))
        }

        // Check that the Intent can be handled
        if (context.packageManager.queryIntentActivities(intent, 0).size == 0) {
            // Throwing here, before startActivity, lets startLauncherSettings catch the failure
            // and fall back to startPreferredSettings.
            throw RuntimeException("Settings\$PreferredSettingsActivity not found")
        }
        context.applicationContext.startActivity(intent)
    }

    fun startLauncherSettings(context: Context) {
        // Any Exception from the first attempt sends the user to the generic screen instead. An
        // Exception there is swallowed, so the caller gets no signal that neither screen opened.
        try {
            startHuaweiLauncherSettings(context)
        } catch (e: Exception) {
            try {
                startPreferredSettings(context)
            } catch (e1: Exception) {

            }
        }
    }

    fun startPreferredSettings(context: Context) {
        val intent = Intent("com.android.settings.PREFERRED_SETTINGS")
        if (context !is Activity) {
            // Only call from application context requires FLAG_ACTIVITY_NEW_TASK
            // flag. Make sure if calling from activity context, we don't set the flag
            // so that the Settings activity is launched in the the same task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
