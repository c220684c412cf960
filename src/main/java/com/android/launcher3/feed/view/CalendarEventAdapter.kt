/*
 * Shows calendar events in a RecyclerView, one row per event, with the start time split into
 * month, day of month, weekday and 24-hour time, plus the title and a colour strip. setEventList
 * replaces the whole list and redraws every row. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it from the item at that position. Row clicks go to one optional
 * EventClickListener, which the click lambda reads at click time, so it can be set before or after
 * binding.
 */
package com.android.launcher3.feed.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.calendar.CalendarEventModel
import com.llp.launcher.R
import java.text.SimpleDateFormat
import java.util.Date

class CalendarEventAdapter : RecyclerView.Adapter<CalendarEventAdapter.EventItemViewHolder>() {

    /**
     * Formatters shared by every holder, using the default locale and time zone; for example, an
     * event at 14:05 shows "14:05" because HH is the 24-hour field.
     */
    companion object {
        val monthFormat = SimpleDateFormat("MMM")
        val dayOfMonthFormat = SimpleDateFormat("dd")
        val dayOfWeekFormat = SimpleDateFormat("EEE")
        val timeFormat = SimpleDateFormat("HH:mm")
    }

    private val eventList = mutableListOf<CalendarEventModel>()
    private var _eventClickListener: EventClickListener? = null

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list are not
     * shown until this is called again.
     */
    fun setEventList(eventList: List<CalendarEventModel>) {
        this.eventList.clear()
        this.eventList.addAll(eventList)

        notifyDataSetChanged()
    }

    fun setEventClickListener(listener: EventClickListener) {
        this._eventClickListener = listener
    }

    fun getItemAt(index: Int) = this.eventList.getOrNull(index)

    override fun onBindViewHolder(holder: EventItemViewHolder, position: Int) {
        val item = getItemAt(position) ?: return

        holder.setDate(item.start)
        holder.setTitle(item.title)
        // An event with no color gets a transparent strip, which also clears the colour a recycled
        // row showed before.
        holder.setColor(item.color ?: Color.TRANSPARENT)
        // The listener is set again on each bind so that a recycled row reports the item it now
        // shows.
        holder.itemView.setOnClickListener {
            _eventClickListener?.onEventClicked(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventItemViewHolder {
        val layoutView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_feed_event_item, parent, false)
        return EventItemViewHolder(layoutView)
    }

    override fun getItemCount() = eventList.size

    class EventItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vColor: View = itemView.findViewById(R.id.v_color)
        private val tvMonth: TextView = itemView.findViewById(R.id.tv_month)
        private val tvDayOfMonth: TextView = itemView.findViewById(R.id.tv_day_of_month)
        private val tvDayOfWeek: TextView = itemView.findViewById(R.id.tv_day_of_week)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun setDate(millis: Long) {
            val month = monthFormat.format(Date(millis))
            val dayOfMonth = dayOfMonthFormat.format(Date(millis))
            val dayOfWeek = dayOfWeekFormat.format(Date(millis))
            val time = timeFormat.format(Date(millis))

            tvMonth.text = month
            tvDayOfMonth.text = dayOfMonth
            tvDayOfWeek.text = dayOfWeek
            tvTime.text = time
        }

        fun setTitle(title: String) {
            tvTitle.text = title
        }

        fun setColor(color: Int) {
            vColor.setBackgroundColor(color)
        }
    }

    interface EventClickListener {
        fun onEventClicked(eventModel: CalendarEventModel)
    }
}
