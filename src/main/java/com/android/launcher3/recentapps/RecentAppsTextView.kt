/*
 * Shows an app as a label with its icon above it, sized from the device profile's all-apps values
 * and centred vertically in a cell. applyFromApplicationInfo sets the icon, title and
 * accessibility label and stores the AppInfo as the tag. If a low-res icon is in use, it then asks
 * IconCache for a better one. IconCache later calls reapplyItemInfo, which re-applies only while
 * the tag still matches, with relayout suppressed. draw paints an optional background, then the
 * text in two shadow passes unless the text colour is fully transparent.
 */
package com.android.launcher3.recentapps

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.TextView
import com.android.launcher3.AppInfo
import com.android.launcher3.CheckLongPressHelper
import com.android.launcher3.DeviceProfile
import com.android.launcher3.IconCache
import com.android.launcher3.ItemInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.LauncherAppState
import com.android.launcher3.graphics.DrawableFactory
import com.llp.launcher.R
import kotlin.math.ceil

class RecentAppsTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr), IconCache.ItemInfoUpdateReceiver {
    private val mCenterVertically = true
    /**
     * While true, requestLayout is swallowed. It is set only around the re-apply in
     * reapplyItemInfo.
     */
    private var mDisableRelayout = false
    private var mIcon: Drawable? = null
    private val mIconSize: Int
    private var mIconLoadRequest: IconCache.IconLoadRequest? = null
    private val mDeviceProfile: DeviceProfile
    private var mTextColor = 0
    private var mBackground: Drawable? = null
    /**
     * Set by setFrame when the view's bounds change and consumed in draw, so the background is
     * resized lazily, only when it is next drawn.
     */
    private var mBackgroundSizeChanged = false

    init {
        val app = LauncherAppState.getInstance(context)
        val grid = app.invariantDeviceProfile
        mDeviceProfile = grid.getDeviceProfile(context)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mDeviceProfile.allAppsIconTextSizePx.toFloat())
        compoundDrawablePadding = mDeviceProfile.allAppsIconDrawablePaddingPx
        mIconSize = mDeviceProfile.allAppsIconSizePx

        CheckLongPressHelper(this)
    }

    fun applyCompoundDrawables(icon: Drawable) {
        // The icon goes in the top compound slot, so it sits above the text.
        setCompoundDrawables(null, icon, null, null)
    }

    fun applyFromApplicationInfo(info: AppInfo) {
        val iconBitmap = info.iconBitmap
        applyIconAndLabel(iconBitmap, info)
        tag = info
        // Must follow the tag assignment, because verifyHighRes reads the tag to decide whether to
        // load a high-res icon.
        verifyHighRes()
    }
    private fun applyIconAndLabel(iconBitmap: Bitmap, info: ItemInfo) {
        val icon = DrawableFactory.get(context).newIcon(iconBitmap, info)
        icon.setIsDisabled(info.isDisabled)
        setIcon(icon)
        text = info.title
        // When the info has no content description, the view keeps whatever description it had
        // before.
        if (info.contentDescription != null) {
            contentDescription = if (info.isDisabled) {
                context.getString(R.string.disabled_app_label, info.contentDescription)
            } else {
                info.contentDescription
            }
        }
    }

    override fun draw(canvas: Canvas) {
        val scrollX: Int = this.scrollX
        val scrollY: Int = this.scrollY

        if (mBackground != null) {
            if (mBackgroundSizeChanged) {
                mBackground!!.setBounds(0, 0, right - left,
                    bottom - top)
                mBackgroundSizeChanged = false
            }

            // True only when both scroll offsets are zero. Otherwise the canvas is shifted by the
            // scroll, so the background stays fixed to the view rather than scrolling with the
            // content, and then shifted back.
            if ((scrollX or scrollY) == 0) {
                mBackground!!.draw(canvas)
            } else {
                canvas.translate(scrollX.toFloat(), scrollY.toFloat())
                mBackground!!.draw(canvas)
                canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
            }
        }

        // If we don't have a shadow to draw, super.draw will suffice.
        if (currentTextColor ushr 24 == 0) {
            // The paint is reused across draws, so a shadow left from an earlier frame must be
            // cleared explicitly.
            paint.clearShadowLayer()
            super.draw(canvas)
            return
        }

        val r = resources
        val density = r.displayMetrics.density

        // The first pass draws everything with a soft, unoffset ambient shadow. At density 2, the
        // radius is 2.5 × 2 = 5 px.
        paint.setShadowLayer(
            AMBIENT_SHADOW_RADIUS * density, 0f, 0f,
            AMBIENT_SHADOW_COLOR
        )
        super.draw(canvas)

        canvas.save()
        // The clip starts below the extended top padding, which in TextView includes the top
        // compound drawable. The second pass therefore leaves out the icon and adds the key shadow
        // only to the text. At density 2, that shadow has a 2 px radius and a 1 px downward
        // offset.
        canvas.clipRect(scrollX, scrollY + extendedPaddingTop,
            scrollX + width,
            scrollY + height)
        paint.setShadowLayer(KEY_SHADOW_RADIUS * density, 0f, KEY_SHADOW_OFFSET * density,
            KEY_SHADOW_COLOR)
        super.draw(canvas)
        canvas.restore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback is set on attach and cleared on detach, so background invalidations reach
        // this view only while it is in a window.
        if (mBackground != null) mBackground!!.callback = this
        val configuration = ViewConfiguration.get(context)
        configuration.scaledTouchSlop
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mBackground != null) mBackground!!.callback = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Top padding centres the icon, drawable padding and one text line within the cell height.
        // Example: icon 48 + padding 8 + font height 20 = 76 in a 100 px cell gives a top padding
        // of 12. Content taller than the cell yields negative padding.
        if (mCenterVertically) {
            val fm = paint.fontMetrics
            val cellHeightPx = mIconSize + compoundDrawablePadding +
                    ceil(fm.bottom - fm.top).toInt()
            val height = mDeviceProfile.cellSize.y
            val paddingTop = (height - cellHeightPx) / 2
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun reapplyItemInfo(info: ItemInfoWithIcon) {
        // Identity check: a late result for an item this view no longer shows is dropped.
        if (tag !== info) {
            return
        }

        // The pending request is done, so it is cleared before re-applying. This keeps
        // verifyHighRes from cancelling it and lets it start a new load only if the icon is still
        // low-res.
        mIconLoadRequest = null
        mDisableRelayout = true
        // Only AppInfo tags are re-applied; other ItemInfoWithIcon tags are left as they are.
        if (info is AppInfo) {
            applyFromApplicationInfo(info)
        }
        mDisableRelayout = false
    }

    override fun requestLayout() {
        if (!mDisableRelayout) {
            super.requestLayout()
        }
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (left != l || right != r || top != t || bottom != b) {
            mBackgroundSizeChanged = true
        }
        return super.setFrame(l, t, r, b)
    }

    /**
     * Bounds are set to a square of mIconSize before the drawable is handed to
     * setCompoundDrawables, which uses the drawable's existing bounds.
     */
    fun setIcon(icon: Drawable) {
        mIcon = icon
        mIcon?.let {
            it.setBounds(0, 0, mIconSize, mIconSize)
            applyCompoundDrawables(it)
        }
    }

    /**
     * Remembers the colour so setTextVisibility(true) can restore it after hiding the text.
     */
    override fun setTextColor(color: Int) {
        mTextColor = color
        super.setTextColor(color)
    }

    /**
     * Hiding goes through super, so mTextColor keeps the visible colour. The transparent colour
     * has zero alpha, so draw also skips both shadow passes.
     */
    fun setTextVisibility(visible: Boolean) {
        val res = resources
        if (visible) {
            super.setTextColor(mTextColor)
        } else {
            super.setTextColor(res.getColor(android.R.color.transparent))
        }
    }

    /**
     * Lets invalidations from mBackground schedule a redraw of this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return who === mBackground || super.verifyDrawable(who)
    }

    /**
     * Any outstanding load is cancelled first, so at most one request is pending. A new load
     * starts only when the tag is an ItemInfoWithIcon still using its low-res icon.
     */
    fun verifyHighRes() {
        if (mIconLoadRequest != null) {
            mIconLoadRequest!!.cancel()
            mIconLoadRequest = null
        }
        if (tag is ItemInfoWithIcon) {
            val iconInfo = tag as ItemInfoWithIcon
            if (iconInfo.usingLowResIcon) {
                val app = LauncherAppState.getInstance(context)
                mIconLoadRequest = app.iconCache.updateIconInBackground(this, iconInfo)
            }
        }
    }

    companion object {
        private val AMBIENT_SHADOW_COLOR = 0x33000000
        private val AMBIENT_SHADOW_RADIUS = 2.5f
        private val KEY_SHADOW_COLOR = 0x66000000
        private val KEY_SHADOW_OFFSET = 0.5f
        private val KEY_SHADOW_RADIUS = 1f
    }

    /**
     * Only the list's default colour is remembered, so setTextVisibility(true) restores that
     * single colour rather than the state list.
     */
    override fun setTextColor(colors: ColorStateList) {
        mTextColor = colors.defaultColor
        super.setTextColor(colors)
    }
}
