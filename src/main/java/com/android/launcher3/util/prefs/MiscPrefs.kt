/*
 * Wraps one private SharedPreferences file, reached through LauncherApplication.globalContext,
 * with typed get and set helpers and a few named settings built on them. Every call looks the file
 * up again by SHARED_PREFERENCES_NAME. Every setter writes with apply(), which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.android.launcher3.util.prefs

import android.content.Context
import android.content.SharedPreferences

import com.android.launcher3.LauncherApplication

object MiscPrefs {
    /**
     * This is mutable and exposed as a plain Java field. Because getSharedPreferences reads it on
     * each call, reassigning it sends every later read and write to a different file.
     */
    @JvmField
    var SHARED_PREFERENCES_NAME = "misc_prefs"

    fun getSharedPreferences(): SharedPreferences =
        LauncherApplication.globalContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)


    /**
     * A key that was never written reads as false, so isLandingComplete and
     * getSynchronizeWorkspaceLayout stay false until their key is set.
     */
    fun getBoolean(key: String): Boolean {
        return getSharedPreferences().getBoolean(key, false)
    }

    fun setBoolean(key: String, value: Boolean) {
        getSharedPreferences().edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return getSharedPreferences().getInt(key, defValue)
    }

    fun setInt(key: String, value: Int) {
        getSharedPreferences().edit().putInt(key, value).apply()
    }

    /**
     * A key that was never written reads as 0.
     */
    fun getLong(key: String): Long {
        return getSharedPreferences().getLong(key, 0)
    }

    fun setLong(key: String, value: Long) {
        getSharedPreferences().edit().putLong(key, value).apply()
    }

    fun getString(key: String): String {
        val value = getSharedPreferences().getString(key, "")
        // The platform getString result is nullable, so the elvis turns any null into the same
        // fallback and callers always get a non-null String.
        return value ?: ""
    }

    fun setString(key: String, value: String) {
        getSharedPreferences().edit().putString(key, value).apply()
    }

    fun isLandingComplete(): Boolean {
        return getBoolean("prefLandingComplete")
    }

    fun setLandingComplete(complete: Boolean) {
        setBoolean("prefLandingComplete", complete)
    }

    fun getSynchronizeWorkspaceLayout(): Boolean {
        return getBoolean("prefSynchronizeWorkspaceLayout")
    }

    /**
     * This method and getWorkspaceTransformEffect use one key string, so a value set here is what
     * the getter returns.
     */
    fun setWorkspaceTransformEffect(effect: String) {
        setString("prefKeyWorkspaceTransitionEffect", effect)
    }

    fun getWorkspaceTransformEffect(): String {
        return getString("prefKeyWorkspaceTransitionEffect")
    }
}
