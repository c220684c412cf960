package com.android.launcher3

import android.app.ActivityManager
import android.content.Context

import com.llp.launcher.R

/**
 * The home-screen grid and icon sizes that hold for every orientation of this device.
 */
class InvariantDeviceProfile(context: Context) {

    @JvmField
    val numRows: Int = context.resources.getInteger(R.integer.workspace_num_rows)

    @JvmField
    val numColumns: Int = context.resources.getInteger(R.integer.workspace_num_columns)

    /** The density whose icons IconCache loads. */
    val fillResIconDpi: Int =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).launcherLargeIconDensity

    /** The size of the icon bitmaps that IconCache makes. */
    val iconBitmapSize: Int = context.resources.getDimensionPixelSize(R.dimen.workspace_icon_size)

    fun getDeviceProfile(context: Context): DeviceProfile = DeviceProfile(context, this)
}
