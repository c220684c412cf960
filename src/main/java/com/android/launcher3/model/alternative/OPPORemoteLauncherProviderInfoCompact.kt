/*
 * A provider configuration whose rows may lack an intent string and keep the screen in a screenId
 * column. It rebuilds a component intent from the package and class columns when needed and reads
 * screenId instead of screen. It also maps item type 3 to folder, and its Builder overrides build
 * to produce this type.
 */
package com.android.launcher3.model.alternative

import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import com.android.launcher3.LauncherSettings
import java.util.HashMap

class OPPORemoteLauncherProviderInfoCompact(
    authority: String, screenTable: String, favoriteTable: String, mHotseatPositionMap: HashMap<Int, Int>,
    allAppsIndex: Int, startScreenIndex: Int
) : AlternativeLauncherProviderInfoCompat(
    authority,
    screenTable,
    favoriteTable,
    mHotseatPositionMap,
    allAppsIndex,
    startScreenIndex
) {

    class Builder : AlternativeLauncherProviderInfoCompat.Builder() {
        override fun build(): AlternativeLauncherProviderInfoCompat {
            return OPPORemoteLauncherProviderInfoCompact(
                mAuthority, mScreenTable, mFavoriteTable,
                mHotseatPositionMap, mAllAppsIndex, mStartScreenIndex
            )
        }
    }

    /**
     * Falls back to the packageName and className columns only when the intent column is null or
     * empty. It returns null if either is missing and otherwise an intent URI naming that
     * component.
     */
    override fun retrieveIntent(c: Cursor): String? {
        var intent = c.getString(
            c.getColumnIndexOrThrow(
                "intent"
            )
        )
        if (TextUtils.isEmpty(intent)) {
            val pkg = c.getString(
                c.getColumnIndexOrThrow(
                    "packageName"
                )
            )
            val cls = c.getString(
                c.getColumnIndexOrThrow(
                    "className"
                )
            )
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
                return null
            }
            val i = Intent()
            i.component = ComponentName(pkg, cls)
            intent = i.toUri(0)
        }
        return intent
    }

    override fun retrieveScreen(c: Cursor): Int {
        return c.getInt(c.getColumnIndexOrThrow("screenId"))
    }

    /**
     * Item type 3 becomes the folder type; other values are unchanged.
     */
    override fun mapItemType(itemType: Int): Int {
        return if (itemType == 3) {
            LauncherSettings.Favorites.ITEM_TYPE_FOLDER
        } else itemType
    }

}
