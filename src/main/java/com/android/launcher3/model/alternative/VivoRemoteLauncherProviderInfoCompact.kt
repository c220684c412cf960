/*
 * Converts rows read through a Cursor from another launcher provider, described by an authority,
 * screen and favorite table names, a hotseat position map and two indices, into values this
 * launcher stores. The stored intent text is rebuilt as an intent URI and two raw item type codes
 * are renamed. The nested Builder passes its collected fields to the constructor without changing
 * them.
 */
package com.android.launcher3.model.alternative

import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import com.android.launcher3.LauncherSettings

import java.util.HashMap

class VivoRemoteLauncherProviderInfoCompact(
    authority: String,
    screenTable: String,
    favoriteTable: String,
    mHotseatPositionMap: HashMap<Int, Int>,
    allAppsIndex: Int,
    startScreenIndex: Int
) : AlternativeLauncherProviderInfoCompat(
    authority,
    screenTable,
    favoriteTable,
    mHotseatPositionMap,
    allAppsIndex,
    startScreenIndex
) {

    /**
     * A non-empty intent column is read as a flattened component name, set as the component of a
     * blank Intent and serialized with toUri(0); null or empty values are returned as read.
     */
    override fun retrieveIntent(cursor: Cursor): String? {
        val intentString = cursor.getString(cursor.getColumnIndexOrThrow("intent"))
        return if (!TextUtils.isEmpty(intentString)) {
            Intent().apply { this.component = ComponentName.unflattenFromString(intentString) }.toUri(0)
        } else {
            intentString
        }
    }

    /**
     * Raw code 40 becomes the folder type and 30 the application type; every other code passes
     * through unchanged.
     */
    override fun mapItemType(itemType: Int): Int {
        return when (itemType) {
            40 -> { LauncherSettings.Favorites.ITEM_TYPE_FOLDER }
            30 -> { LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION }
            else -> itemType
        }
    }

    class Builder : AlternativeLauncherProviderInfoCompat.Builder() {

        override fun build(): AlternativeLauncherProviderInfoCompat {
            return VivoRemoteLauncherProviderInfoCompact(
                mAuthority,
                mScreenTable,
                mFavoriteTable,
                mHotseatPositionMap,
                mAllAppsIndex,
                mStartScreenIndex
            )
        }
    }

    companion object {

    }
}
