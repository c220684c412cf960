/*
 * A provider configuration that reads cursors like the base class and differs only in item types.
 * Its Builder overrides build so the shared setters and defaults yield this subclass.
 */
package com.android.launcher3.model.alternative

import com.android.launcher3.LauncherSettings
import java.util.HashMap

class HtcRemoteLauncherProviderInfoCompact(
    authority: String,
    screenTable: String,
    favoriteTable: String,
    mHotseatPositionMap: HashMap<Int, Int>,
    allAppsIndex: Int,
    startScreenIndex: Int
) :
    AlternativeLauncherProviderInfoCompat(
        authority,
        screenTable,
        favoriteTable,
        mHotseatPositionMap,
        allAppsIndex,
        startScreenIndex
    ) {

    /**
     * Item type 3 becomes this launcher's folder type; every other value passes through unchanged.
     */
    override fun mapItemType(itemType: Int): Int {
        return if (itemType == 3) {
            LauncherSettings.Favorites.ITEM_TYPE_FOLDER
        } else itemType
    }

    class Builder : AlternativeLauncherProviderInfoCompat.Builder() {
        override fun build(): AlternativeLauncherProviderInfoCompat {
            return HtcRemoteLauncherProviderInfoCompact(
                mAuthority, mScreenTable, mFavoriteTable,
                mHotseatPositionMap, mAllAppsIndex, mStartScreenIndex
            )
        }

    }

}
