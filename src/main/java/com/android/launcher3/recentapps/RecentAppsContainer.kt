/*
 * Places app icons into the cells defined by its inflated layout. The cells are the FrameLayout
 * direct children collected once in init, in child order. nextCell points at the first empty cell:
 * addApps fills forward from there, and clear empties every cell and resets it to 0. A click on an
 * icon is passed, with that icon's AppInfo, to the listener set through setItemClickListener.
 */
package com.android.launcher3.recentapps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherAppState
import com.llp.launcher.R

class RecentAppsContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private val layoutInflater = LayoutInflater.from(context)

    private val cellList = mutableListOf<FrameLayout>()

    private val deviceProfile = LauncherAppState.getInstance(context).invariantDeviceProfile.getDeviceProfile(context)

    private var itemClickListener: ItemClickListener? = null

    private var nextCell = 0

    init {
        layoutInflater.inflate(R.layout.layout_recent_apps_container, this, true)
        for (idx in 0 until childCount) {
            val child = getChildAt(idx)
            if (child is FrameLayout) {
                cellList.add(child)
            }
        }
    }

    /**
     * Height is forced to exactly two cell rows plus vertical padding, whatever the parent offers.
     * With a cellSize.y of 100 and padding of 8 at top and bottom, the height is 216 pixels. Width
     * is measured as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(paddingTop + deviceProfile.cellSize.y * 2 + paddingBottom, MeasureSpec.EXACTLY))
    }

    fun setApps(vararg appInfos: AppInfo) {
        clear()
        addApps(*appInfos)
    }

    fun addApps(vararg appInfos: AppInfo) {
        for (appInfo in appInfos) {
            // Once every cell holds an icon, the remaining apps are skipped, because return leaves
            // the whole loop.
            if (nextCell >= cellList.size) {
                return
            }
            val targetCell = cellList[nextCell]
            val textView = layoutInflater.inflate(R.layout.layout_recent_apps_item, targetCell, false) as RecentAppsTextView
            textView.applyFromApplicationInfo(appInfo)
            textView.setOnClickListener {
                itemClickListener?.onAppClicked(appInfo)
            }
            targetCell.addView(textView)
            nextCell++
        }
    }

    fun clear() {
        for (cell in cellList) {
            cell.removeAllViews()
        }
        nextCell = 0
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    interface ItemClickListener {

        fun onAppClicked(appInfo: AppInfo)

    }

}
