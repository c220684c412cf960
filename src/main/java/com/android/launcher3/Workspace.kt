/*
 * A ViewPager whose pages list holds an optional custom-content page at index 0 followed by
 * app-grid pages, served by PagesAdapter. bindApps rebuilds the grid pages and
 * addToCustomContentPage inserts or replaces the left page; both try to keep the same app page in
 * view. Scroll-state changes drive Launcher's interaction hooks and the custom page's show, hide
 * and progress callbacks, and each page's offset runs through the chosen PageTransformEffect.
 * Touch goes first to the recent-apps controller, which keeps every event of a gesture it claims
 * until up or cancel.
 */
package com.android.launcher3

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.launcher3.graphics.DrawableFactory
import com.android.launcher3.pageeffects.DEFAULT_TRANSITION_EFFECT
import com.android.launcher3.pageeffects.PageTransformEffect
import com.android.launcher3.recentapps.RecentAppsTransitionController
import com.android.launcher3.util.TouchController
import com.android.launcher3.util.resetViewAttribute

/**
 * The home screen: horizontally paged grids of app icons, with the custom-content page (the feed)
 * left of the first one. Pages are transformed by the chosen page effect as they scroll.
 */
class Workspace @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs), Insettable {

    /**
     * Works only while the view is inflated by a Launcher; any other context makes this cast throw
     * ClassCastException.
     */
    private val launcher: Launcher
        get() = context as Launcher

    /**
     * The single source for the adapter; index 0 is customContent whenever one is set.
     */
    private val pages = ArrayList<View>()
    /**
     * Kept so that pages added later, whether custom content or new grid pages, get the same
     * insets.
     */
    private val insets = Rect()

    private var customContent: View? = null
    private var customContentCallbacks: Launcher.CustomContentCallbacks? = null
    /**
     * Holds the state last reported, so onShow and onHide fire only when it changes.
     */
    private var customContentShowing = false

    private var transitionEffect: PageTransformEffect = DEFAULT_TRANSITION_EFFECT
    /**
     * The previous scroll state, used to detect the idle-to-moving and moving-to-idle edges.
     */
    private var scrollState = SCROLL_STATE_IDLE

    /** Takes the gesture over when it claims it (the pull that opens recent apps). */
    private val touchController: TouchController? = RecentAppsTransitionController(launcher)
    /**
     * Becomes true when the controller claims a gesture, and is cleared on up or cancel.
     */
    private var touchControllerActive = false

    init {
        adapter = PagesAdapter()
        // The transformer is given ViewPager's offset for every page on each scroll frame; false
        // keeps the normal drawing order.
        setPageTransformer(false) { page, position -> transformPage(page, position) }
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // For example, position 0 at offset 0.25 reports 0.75, and any position from 1 on
                // reports 0.
                if (customContent != null) {
                    // 1 while the custom content fills the screen, 0 once the first app page does.
                    customContentCallbacks?.onScrollProgressChanged(
                            if (position == 0) 1f - positionOffset else 0f)
                }
            }

            override fun onPageSelected(position: Int) {
                updateCustomContentShowing()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only the edges call Launcher, so going from dragging to settling triggers
                // neither hook.
                if (scrollState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
                    launcher.onInteractionBegin()
                } else if (scrollState != SCROLL_STATE_IDLE && state == SCROLL_STATE_IDLE) {
                    launcher.onInteractionEnd()
                }
                scrollState = state
            }
        })
    }

    /** The first page of apps. */
    val defaultPage: Int
        get() = if (customContent != null) 1 else 0

    /**
     * True only when a custom page exists and index 0 is current.
     */
    fun isCustomContentShowing(): Boolean = customContent != null && currentItem == 0

    /** True while the pages are being dragged or settle, so no other gesture may start. */
    fun workspaceInModalState(): Boolean = scrollState != SCROLL_STATE_IDLE

    fun addToCustomContentPage(view: View, callbacks: Launcher.CustomContentCallbacks, description: String) {
        // The app page relative to the first app page: currentItem 3 is app page 2 with a custom
        // page and app page 3 without one.
        val current = currentItem - defaultPage
        // The old custom view is removed before the new one goes in at index 0, so the list never
        // holds two.
        customContent?.let { pages.remove(it) }
        view.contentDescription = description
        if (view is Insettable) {
            view.setInsets(insets)
        }
        customContent = view
        customContentCallbacks = callbacks
        pages.add(0, view)
        adapter?.notifyDataSetChanged()
        // For example, a relative page of 2 becomes index 3. Replacing the custom page while it is
        // showing gives -1, which is clamped to 0, so the view lands on the first app page at
        // index 1.
        setCurrentItem(current.coerceAtLeast(0) + defaultPage, false)
    }

    fun getCustomContentCallbacks(): Launcher.CustomContentCallbacks? = customContentCallbacks

    fun moveToDefaultScreen(animate: Boolean) {
        // Jumps to index 1 with a custom page and index 0 without one.
        setCurrentItem(defaultPage, animate)
    }

    /**
     * Lays [apps] out in pages of numRows x numColumns, in order, replacing the app pages there
     * were.
     */
    fun bindApps(apps: List<AppInfo>) {
        val idp = LauncherAppState.getInstance(context).invariantDeviceProfile
        val grid = idp.getDeviceProfile(context)
        // A 5 x 4 grid holds 20 icons per page, so 45 apps fill pages of 20, 20 and 5.
        val perPage = idp.numRows * idp.numColumns
        // With no grid pages yet, the first bind opens on defaultPage.
        val firstBind = pages.none { it !== customContent }
        val current = currentItem
        // Only the custom page survives; every grid page is rebuilt from apps.
        pages.retainAll { it === customContent }
        apps.chunked(perPage).forEach { pageApps ->
            val page = CellPage(context, idp.numRows, idp.numColumns)
            // New pages take the last known top and bottom insets, just as setInsets pads pages
            // that are not Insettable.
            page.setPadding(0, insets.top, 0, insets.bottom)
            pageApps.forEach { page.addView(createIcon(it, grid)) }
            pages.add(page)
        }
        adapter?.notifyDataSetChanged()
        // Later binds keep the same index, clamped to the new last page: index 3 becomes 2 when a
        // custom page and two grid pages remain.
        setCurrentItem(if (firstBind) defaultPage else current.coerceAtMost(pages.size - 1), false)
    }

    private fun createIcon(info: AppInfo, grid: DeviceProfile): TextView = TextView(context).apply {
        // The icon is drawn above the text at the profile's icon size.
        val icon = DrawableFactory.get(context).newIcon(info.iconBitmap, info)
        icon.setBounds(0, 0, grid.allAppsIconSizePx, grid.allAppsIconSizePx)
        setCompoundDrawables(null, icon, null, null)
        compoundDrawablePadding = grid.allAppsIconDrawablePaddingPx
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.allAppsIconTextSizePx.toFloat())
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 0f, 1f, SHADOW_COLOR)
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        text = info.title
        contentDescription = info.contentDescription
        // The view carries its item, and a click launches that item.
        tag = info
        setOnClickListener { launcher.startActivitySafely(it, info) }
    }

    /**
     * Applies [effect] to the pages at once, from where they are now.
     */
    fun setTransitionEffect(effect: PageTransformEffect) {
        transitionEffect = effect
        for (i in 0 until childCount) {
            val page = getChildAt(i)
            resetViewAttribute(page)
            // The offset is measured in page widths: a page whose left is 2160, with scrollX 1080
            // and a width of 1080, gets 1.0. Before the first measure the width is 0 and pages
            // keep their reset state.
            val clientWidth = measuredWidth - paddingLeft - paddingRight
            if (clientWidth > 0) {
                transformPage(page, (page.left - paddingLeft - scrollX).toFloat() / clientWidth)
            }
        }
    }

    /**
     * ViewPager's [position] is the page's offset right of the screen in page widths; the effects
     * take the offset the other way (PageEffectDemoLayout gives the page scrolled away 0..1).
     */
    private fun transformPage(page: View, position: Float) {
        // ViewPager gives 1 for a page one screen to the right, while the effects expect -1 there.
        transitionEffect.viewScrolled(page, -position)
        transitionEffect.viewAlpha(page, -position)
    }

    private fun updateCustomContentShowing() {
        val showing = isCustomContentShowing()
        // An unchanged state sends no callback, so settling again on the same page stays quiet.
        if (showing == customContentShowing) return
        customContentShowing = showing
        if (showing) {
            customContentCallbacks?.onShow(false)
        } else {
            customContentCallbacks?.onHide()
        }
    }

    /**
     * Scrolling is blocked only when the custom page shows and its callbacks explicitly return
     * false; null callbacks allow it.
     */
    private fun isScrollingBlocked(): Boolean =
            isCustomContentShowing() && customContentCallbacks?.isScrollingAllowed() == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The controller is asked before the blocking check, so the recent-apps pull works even on
        // a custom page that blocks scrolling.
        if (touchController?.onControllerInterceptTouchEvent(ev) == true) {
            touchControllerActive = true
            return true
        }
        if (isScrollingBlocked()) return false
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A gesture that no child took comes here without passing onInterceptTouchEvent.
        if (!touchControllerActive && ev.actionMasked != MotionEvent.ACTION_DOWN &&
                touchController?.onControllerInterceptTouchEvent(ev) == true) {
            touchControllerActive = true
            return true
        }
        if (touchControllerActive) {
            // The up or cancel event that clears the flag still goes to the controller.
            if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                touchControllerActive = false
            }
            return touchController?.onControllerTouchEvent(ev) ?: false
        }
        if (isScrollingBlocked()) return false
        return super.onTouchEvent(ev)
    }

    override fun setInsets(insets: Rect) {
        this.insets.set(insets)
        // Insettable pages pad themselves; other pages get only top and bottom padding.
        for (page in pages) {
            if (page is Insettable) {
                page.setInsets(insets)
            } else {
                page.setPadding(0, insets.top, 0, insets.bottom)
            }
        }
    }

    private inner class PagesAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = pages[position]
            // Each view in pages is added directly, and destroyItem removes that same view.
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Views no longer in pages return POSITION_NONE, so notifyDataSetChanged makes ViewPager
         * destroy them, while views that remain move to their new index.
         */
        override fun getItemPosition(obj: Any): Int =
                pages.indexOf(obj).let { if (it < 0) POSITION_NONE else it }
    }

    /**
     * One page of the grid: its children fill the cells row by row.
     */
    private class CellPage(context: Context, val numRows: Int, val numColumns: Int) : ViewGroup(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // For example, a width of 1080 over 4 columns gives cells of 270; any remainder of the
            // division is left unused.
            val cellWidth = (width - paddingLeft - paddingRight) / numColumns
            val cellHeight = (height - paddingTop - paddingBottom) / numRows
            for (i in 0 until childCount) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY))
            }
            setMeasuredDimension(width, height)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Cells fill row by row: with 4 columns, child 5 goes to column 1 of row 1. Every
                // child was measured to the same cell size.
                val left = paddingLeft + (i % numColumns) * child.measuredWidth
                val top = paddingTop + (i / numColumns) * child.measuredHeight
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            }
        }
    }

    companion object {
        /**
         * Black with alpha 0x66, drawn under the label text.
         */
        private const val SHADOW_COLOR = 0x66000000
    }
}
