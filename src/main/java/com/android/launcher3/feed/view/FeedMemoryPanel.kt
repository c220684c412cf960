/*
 * Shows a memory usage percentage as both a segmented progress bar and a text label, and forwards
 * taps on the trash icon to a listener set from outside. The constructor inflates the layout into
 * this view, styles it and looks up the child views, so setMemoryUsage can be called any time
 * after construction. A tap that arrives before setSettingsIconActionListener is called is
 * dropped.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.util.DeviceUtils
import com.llp.launcher.R

class FeedMemoryPanel : ConstraintLayout {
    private val tvUsage: TextView
    private val progressBar: SegmentProgressBar
    private val ivTrash: ImageView
    /**
     * Stays null until setSettingsIconActionListener is called; the trash click handler checks it
     * on every tap, so the listener can be set or replaced after construction.
     */
    private var settingsIconActionListener: SettingsIconActionListener? = null

    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_memory_panel, this, true)
        val paddingTop = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
        // Only the top gets the shared panel padding; start, end and bottom are zero.
        val paddingBottom = 0
        setPadding(0, paddingTop, 0, paddingBottom)
        setBackgroundResource(R.drawable.feed_panel_bg)
        setElevation(resources.getDimension(R.dimen.feed_panel_elevation))
        tvUsage = findViewById(R.id.tv_usage)
        progressBar = findViewById(R.id.progressbar)
        ivTrash = findViewById(R.id.iv_trash)
        ivTrash.setOnClickListener(object : OnClickListener {
            public override fun onClick(view: View) {
                if (settingsIconActionListener != null) {
                    settingsIconActionListener!!.onClick(view)
                }
            }
        })
    }

    /**
     * Feeds the same value to the progress bar and to the label. For usage 75 the text is "75%"
     * and len is 2, so the 24sp span covers indices 0 until 2.
     */
    fun setMemoryUsage(usage: Int) {
        progressBar.setProgress(usage)
        val len: Int = usage.toString().length
        val str: String = String.format("%d%%", usage)
        val spannableString: SpannableString = SpannableString(str)
        val spsize = DeviceUtils.spToPx(getContext(), 24f)
        // Enlarge only the digits, leaving the percent sign at normal size
        spannableString.setSpan(AbsoluteSizeSpan(spsize), 0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvUsage.setText(spannableString)
    }

    fun setSettingsIconActionListener(listener: SettingsIconActionListener) {
        settingsIconActionListener = listener
    }

    interface SettingsIconActionListener {
        fun onClick(view: View)
    }

}
