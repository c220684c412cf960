/*
 * Builds the feed's calendar card. It inflates its layout into itself, shows events through a
 * CalendarEventAdapter, and switches between the event list, an empty message and a permission
 * prompt. setStatus chooses between the content area and the permission text. setEventList then
 * chooses, within the content, between the list and the empty text. Clicks on an event, on the
 * more text and on the permission text all go to one CalendarActionListener, which is read at
 * click time, so it can be set after construction.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.calendar.CalendarEventModel
import com.android.launcher3.calendar.CalendarRepository
import com.android.launcher3.util.DeviceUtils
import com.llp.launcher.R

class FeedCalendarPanel(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Content area that setStatus shows or hides, always the opposite of tvPermission.
     */
    private val clContent: View
    private val rvEventList: RecyclerView
    private val calendarAdapter: CalendarEventAdapter
    private val tvEmpty: TextView
    private val tvMore: TextView
    private val tvPermission: TextView
    private var _actionListener: CalendarActionListener? = null

    fun setActionListener(listener: CalendarActionListener) {
        _actionListener = listener
    }

    /**
     * An empty list hides the RecyclerView and shows tvEmpty instead. This does not touch
     * clContent, so the content stays hidden while the status is NO_PERMISSION.
     */
    fun setEventList(eventList: List<CalendarEventModel>) {
        calendarAdapter.setEventList(eventList)

        rvEventList.visibility = if (eventList.isEmpty()) View.GONE else View.VISIBLE
        tvEmpty.visibility = if (eventList.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setStatus(status: CalendarRepository.CalendarStatus) {
        when (status) {
            CalendarRepository.CalendarStatus.NO_PERMISSION -> {
                clContent.visibility = View.GONE
                tvPermission.visibility = View.VISIBLE
            }
            CalendarRepository.CalendarStatus.SUCCESS -> {
                clContent.visibility = View.VISIBLE
                tvPermission.visibility = View.GONE
            }
            // FAIL shows the same content area as SUCCESS, so the list or empty text set last
            // stays on screen.
            CalendarRepository.CalendarStatus.FAIL -> {
                clContent.visibility = View.VISIBLE
                tvPermission.visibility = View.GONE
            }
        }
    }

    interface CalendarActionListener {
        fun onMoreClicked()

        fun onPermissionClicked()

        fun onEventClicked(eventModel: CalendarEventModel)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_calendar_panel, this, true)

        // Start and end both use an 18dp inset converted to pixels; top and bottom come from
        // dimension resources.
        val paddingTop = resources.getDimensionPixelSize(R.dimen.feed_panel_padding_top)
        val paddingEnd = DeviceUtils.dpToPx(context, 18.0f)
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.feed_settings_panel_padding_bottom)
        setPadding(paddingEnd, paddingTop, paddingEnd, paddingBottom)
        setBackgroundResource(R.drawable.feed_panel_bg)
        elevation = resources.getDimension(R.dimen.feed_panel_elevation)

        clContent = findViewById(R.id.cl_content)

        rvEventList = findViewById(R.id.rv_event_list)
        calendarAdapter = CalendarEventAdapter()
        rvEventList.adapter = calendarAdapter
        // The adapter's row click is passed on to the panel's listener, so callers deal only with
        // CalendarActionListener.
        calendarAdapter.setEventClickListener(object : CalendarEventAdapter.EventClickListener {
            override fun onEventClicked(eventModel: CalendarEventModel) {
                _actionListener?.onEventClicked(eventModel)
            }
        })
        rvEventList.layoutManager = LinearLayoutManager(context)
        rvEventList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item except the first gets a top gap. The last item of the adapter gets an
                // extra 2dp at the bottom.
                val position = parent.getChildAdapterPosition(view)
                if (position != 0) {
                    outRect.top = context.resources.getDimensionPixelSize(R.dimen.feed_settings_calendar_item_inner_padding)
                }
                // state.itemCount is the adapter's count; for example, with 3 events only position
                // 2 gets the bottom inset.
                if (position == state.itemCount - 1) {
                    outRect.bottom = DeviceUtils.dpToPx(context, 2.0f)
                }
            }
        })

        tvEmpty = findViewById(R.id.tv_empty)

        tvMore = findViewById(R.id.tv_more)
        tvMore.setOnClickListener {
            _actionListener?.onMoreClicked()
        }

        tvPermission = findViewById(R.id.tv_permission)
        tvPermission.setOnClickListener {
            _actionListener?.onPermissionClicked()
        }
    }
}
