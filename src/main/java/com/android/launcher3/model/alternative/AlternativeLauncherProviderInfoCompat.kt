/*
 * Describes how to read another launcher's content-provider database and translate its rows into
 * this launcher's values. The Builder gathers an authority, table names, a hotseat position map
 * and a screen offset, and build hands them to a new instance. The instance builds content URIs
 * and reads intent and screen columns from cursor rows. It also maps hotseat positions, screen ids
 * and item types. Subclasses override the cursor reading and item-type mapping, and the companion
 * factories return preset configurations for particular providers.
 */
package com.android.launcher3.model.alternative

import android.database.Cursor
import android.net.Uri
import java.util.HashMap

/**
 * Compatibility class to Read the legacy launcher database.
 */
open class AlternativeLauncherProviderInfoCompat(
    val authority: String,
    private val screenTable: String,
    private val favoriteTable: String,
    private val mHotseatPositionMap: HashMap<Int, Int>,
    /**
     * Position for remap all apps button.
     */
    mAllAppsIndex: Int,
    /**
     * Minimum screenId as workspace screen.
     */
    val startScreenIndex: Int
) {
    open class Builder {
        /**
         * The defaults describe a provider with a favorites table and screens starting at 0.
         * Hotseat slot 2 is left out of the map, the same slot as the default all-apps index.
         */
        var mAuthority = "com.google.android.launcher.settings"
            private set
        var mHotseatPositionMap = HashMap<Int, Int>()
            private set
        var mAllAppsIndex = 2
            private set

        /**
         * Minimum workspace index.
         */
        var mStartScreenIndex = 0
            private set
        /**
         * The screen table has no setter, so every provider uses this name.
         */
        val mScreenTable = "workspaceScreens"
        var mFavoriteTable = "favorites"
            private set

        init {
            // Default hotseat mapping
            mHotseatPositionMap[0] = 0
            mHotseatPositionMap[1] = 1
            mHotseatPositionMap[3] = 3
            mHotseatPositionMap[4] = 4
        }

        /**
         * Subclass builders override this so the shared setters produce their own type from the
         * same fields.
         */
        open fun build(): AlternativeLauncherProviderInfoCompat {
            return AlternativeLauncherProviderInfoCompat(
                mAuthority,
                mScreenTable,
                mFavoriteTable,
                mHotseatPositionMap,
                mAllAppsIndex,
                mStartScreenIndex
            )
        }

        fun setAuthority(authority: String): Builder {
            this.mAuthority = authority
            return this
        }

        /**
         * Replaces the default map object rather than adding to it, so any key not in the new map
         * yields -1.
         */
        fun setHotseatPositionMap(hotseatPositionMap: HashMap<Int, Int>): Builder {
            this.mHotseatPositionMap = hotseatPositionMap
            return this
        }

        fun setAllAppsIndex(allAppsIndex: Int): Builder {
            this.mAllAppsIndex = allAppsIndex
            return this
        }

        fun setStartScreenIndex(startScreenIndex: Int): Builder {
            this.mStartScreenIndex = startScreenIndex
            return this
        }

        fun setFavoriteTable(favoriteTable: String): Builder {
            this.mFavoriteTable = favoriteTable
            return this
        }
    }

    /**
     * Maps to Launcher3 hotseat position index.
     */
    fun mapToHotseatPosition(hotseatIndex: Int): Int? {
        // Keys missing from the map give -1; with the default map, index 2 gives -1 and index 3
        // gives 3.
        return if (mHotseatPositionMap.containsKey(hotseatIndex)) {
            mHotseatPositionMap[hotseatIndex]
        } else {
            -1
        }
    }

    /**
     * Screen ids at or above startScreenIndex are shifted down to start at zero; lower ones pass
     * through. With a start of 1000, screen 1003 becomes 3 and screen 5 stays 5. With a start of
     * 1, screens 0 and 1 both become 0.
     */
    fun mapToScreenIndex(screenIndex: Int): Int {
        return if (screenIndex >= startScreenIndex) {
            screenIndex - startScreenIndex
        } else {
            screenIndex
        }
    }

    fun getUri(): Uri {
        return Uri.parse("content://$authority/$favoriteTable")
    }

    fun getWorkspaceScreenUri(): Uri {
        return Uri.parse("content://$authority/$screenTable")
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no intent column.
     * Subclasses override this and retrieveScreen where their column layout differs.
     */
    open fun retrieveIntent(c: Cursor): String? {
        return c.getString(
            c.getColumnIndexOrThrow(
                "intent"
            )
        )
    }

    open fun retrieveScreen(c: Cursor): Int {
        return c.getInt(
            c.getColumnIndexOrThrow(
                "screen"
            )
        )
    }

    /**
     * Identity by default; subclasses translate their own item-type codes.
     */
    open fun mapItemType(itemType: Int): Int {
        return itemType
    }

    /**
     * Each factory builds a fresh map, so no two configurations share one mutable instance.
     */
    companion object {
        @JvmStatic
        fun getGoogleNowLauncherInfoCompat(): AlternativeLauncherProviderInfoCompat {
            val hotseatPositionMap = HashMap<Int, Int>()
            hotseatPositionMap[0] = 0
            hotseatPositionMap[1] = 1
            hotseatPositionMap[3] = 3
            hotseatPositionMap[4] = 4
            val builder = Builder()
            builder.setAuthority("com.google.android.launcher.settings")
            builder.setHotseatPositionMap(hotseatPositionMap)
            return builder.build()
        }

        @JvmStatic
        fun getHtcLauncherInfoCompat(): AlternativeLauncherProviderInfoCompat {
            val hotseatPositionMap = HashMap<Int, Int>()
            hotseatPositionMap[0] = 0
            hotseatPositionMap[1] = 1
            hotseatPositionMap[3] = 3
            hotseatPositionMap[4] = 4
            val builder = HtcRemoteLauncherProviderInfoCompact.Builder()
            builder.setAuthority("com.htc.launcher.settings")
            builder.setHotseatPositionMap(hotseatPositionMap)
            builder.setStartScreenIndex(1)
            return builder.build()
        }

        @JvmStatic
        fun getVivoLauncherInfoCompat(): AlternativeLauncherProviderInfoCompat {
            val hotseatPositionMap = HashMap<Int, Int>()
            hotseatPositionMap[0] = 0
            hotseatPositionMap[1] = 1
            hotseatPositionMap[2] = 3
            // This map is the same as the OPPO one: {0:0, 1:1, 2:3, 3:4}.
            hotseatPositionMap[3] = 4
            val builder = VivoRemoteLauncherProviderInfoCompact.Builder()
            builder.setAuthority("com.bbk.launcher2.settings")
            builder.setHotseatPositionMap(hotseatPositionMap)
            return builder.build()
        }

        @JvmStatic
        fun getOppoLauncherInfoCompat(): AlternativeLauncherProviderInfoCompat {
            val hotseatPositionMap = HashMap<Int, Int>()
            hotseatPositionMap[0] = 0
            hotseatPositionMap[1] = 1
            hotseatPositionMap[2] = 3
            hotseatPositionMap[3] = 4
            val builder = OPPORemoteLauncherProviderInfoCompact.Builder()
            builder.setAuthority("com.oppo.launcher.settings")
            builder.setHotseatPositionMap(hotseatPositionMap)
            builder.setStartScreenIndex(1000)
            builder.setFavoriteTable("singledesktopitems")
            return builder.build()
        }

        /**
         * This provider keeps the four hotseat slots 0 to 3 unchanged, puts all apps at index 4,
         * and shifts screens so id 1 becomes 0.
         */
        @JvmStatic
        fun getSamsungLauncherInfoCompat(): AlternativeLauncherProviderInfoCompat {
            val hotseatPositionMap = HashMap<Int, Int>()
            hotseatPositionMap[0] = 0
            hotseatPositionMap[1] = 1
            hotseatPositionMap[2] = 2
            hotseatPositionMap[3] = 3
            val builder = Builder()
            builder.setAuthority("com.sec.android.app.launcher.settings")
            builder.setHotseatPositionMap(hotseatPositionMap)
            builder.setAllAppsIndex(4)
            builder.setStartScreenIndex(1)
            return builder.build()
        }
    }
}
