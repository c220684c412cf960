package com.android.launcher3

import android.content.Context
import android.graphics.Point

import com.llp.launcher.R

/**
 * Sizes for the current display: one grid cell of the workspace and the icon cells drawn in it.
 */
class DeviceProfile(context: Context, idp: InvariantDeviceProfile) {

    private val res = context.resources

    val allAppsIconSizePx: Int = res.getDimensionPixelSize(R.dimen.workspace_icon_size)

    val allAppsIconTextSizePx: Int = res.getDimensionPixelSize(R.dimen.workspace_icon_text_size)

    val allAppsIconDrawablePaddingPx: Int = res.getDimensionPixelSize(R.dimen.workspace_icon_drawable_padding)

    /** The display divided into the workspace grid. */
    val cellSize: Point = res.displayMetrics.let {
        Point(it.widthPixels / idp.numColumns, it.heightPixels / idp.numRows)
    }
}
