/*
 * Draws a static preview of the recent-apps row. It inflates a layout, fills each of that layout's
 * direct FrameLayout cells with an icon-and-label item, and fixes its own height to two workspace
 * cells.
 */
package com.android.launcher3.recentapps

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.LauncherAppState
import com.llp.launcher.R

class GuideRecentAppsContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val layoutInflater = LayoutInflater.from(context)
    private val cellList = mutableListOf<FrameLayout>()
    private val deviceProfile = LauncherAppState.getInstance(context).invariantDeviceProfile.getDeviceProfile(context)

    private val tipDrawable: Drawable by lazy {
        resources.getDrawable(R.drawable.recent_apps_tips_drawable, null)
    }

    private val launcherDrawable: Drawable by lazy {
        resources.getDrawable(R.mipmap.app_icon_launcher, null)
    }

    init {
        layoutInflater.inflate(R.layout.layout_recent_apps_container, this, true)

        // Only direct children that are FrameLayouts become cells, and they are kept in layout
        // order.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is FrameLayout) {
                cellList.add(child)
            }
        }


        // The first cell shows the launcher icon and app name; every other cell gets the tip
        // drawable and the label "App". Each lazy drawable loads only when a cell needs it.
        cellList.forEachIndexed { index, frameLayout ->
            val drawable = if (index == 0) launcherDrawable else tipDrawable
            val title = if (index == 0) resources.getString(R.string.app_name) else "App"

            val recentAppTextView = layoutInflater.inflate(R.layout.layout_recent_apps_tip_item, frameLayout, false) as RecentAppsTextView
            recentAppTextView.text = title
            recentAppTextView.setIcon(drawable)
            frameLayout.addView(recentAppTextView)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged, but the height is forced. For example,
        // cellSize.y 200 with 16 px top and bottom padding gives exactly 432.
        var height = paddingTop + paddingBottom + (deviceProfile.cellSize.y * 2)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
