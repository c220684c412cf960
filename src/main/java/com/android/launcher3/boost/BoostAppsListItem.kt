/*
 * Carries one app or process entry through a Parcel: sizes, names, pid, flags and an optional
 * icon. writeToParcel and the Parcel constructor must handle fields in the same order, and CREATOR
 * rebuilds entries through that constructor. The icon survives the trip only as a Bitmap.
 */
package com.android.launcher3.boost

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class BoostAppsListItem : Parcelable {

    /**
     * Private setters leave isUserProcess and isChecked as the only fields that outside code can
     * change.
     */
    var mPackageName: String
        private set
    var mApplicationName: String
        private set
    var mCacheSize: Long
        private set
    var mMemorySize: Long
        private set
    var mIcon: Drawable?
        private set
    var pid: Int
        private set
    var isUserProcess: Boolean
    var isChecked: Boolean

    /**
     * Reads the longs, the strings, the pid and two 0/1 ints in exactly the order writeToParcel
     * wrote them, so both must change together.
     */
    constructor(parcel: Parcel) {
        isChecked = true
        mCacheSize = parcel.readLong()
        mMemorySize = parcel.readLong()
        mPackageName = parcel.readString()
        mApplicationName = parcel.readString()
        pid = parcel.readInt()
        isUserProcess = parcel.readInt() == 1
        // This overwrites the default above with the flag that was written, for example 0 becomes
        // false.
        isChecked = parcel.readInt() == 1
        // When the writer sent a null parcelable, the icon comes back null instead of wrapped.
        val bitmap = parcel.readParcelable<Bitmap>(BoostAppsListItem::class.java.classLoader)
        if (bitmap != null) {
            mIcon = BitmapDrawable(bitmap)
        } else {
            mIcon = null
        }
    }

    constructor(
        packageName: String ,
        applicationName: String,
        icon: Drawable?,
        cacheSize: Long,
        memorySize: Long,
        pid: Int,
        isUserProcess: Boolean
    ) {
        // New entries start checked.
        isChecked = true
        mCacheSize = cacheSize
        mMemorySize = memorySize
        mPackageName = packageName
        mApplicationName = applicationName
        mIcon = icon
        this.pid = pid
        this.isUserProcess = isUserProcess
    }

    /**
     * Read-only view of mPackageName.
     */
    val packageName: String get() {
        return mPackageName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(mCacheSize)
            writeLong(mMemorySize)
            writeString(mPackageName)
            writeString(mApplicationName)
            writeInt(pid)
            writeInt(if (isUserProcess) 1 else 0)
            writeInt(if (isChecked) 1 else 0)
            // A null or non-bitmap icon makes the cast throw, and the catch then writes a null
            // parcelable so that the reader's field order stays aligned.
            try {
                val iconDrawable: BitmapDrawable = mIcon as BitmapDrawable
                writeParcelable(iconDrawable.bitmap, flags)
            } catch (ex: Exception) {
                // Icons that aren't bitmaps are written as null
                writeParcelable(null, 0)
            }
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<BoostAppsListItem> {

        override fun createFromParcel(parcel: Parcel): BoostAppsListItem {
            return BoostAppsListItem(parcel)
        }

        override fun newArray(size: Int): Array<BoostAppsListItem?> {
            return arrayOfNulls(size)
        }
    }
}
