/*
 * Shows a list of icon styles in a RecyclerView and marks one row as activated and possibly
 * another as selected. The adapter starts with NONE activated and nothing selected. Call
 * setIconStyleList first, because setActivatedStyle and setSelectedStyle find rows by position and
 * do nothing when the style is not in the list. Those two setters refresh only the old and new
 * rows instead of the whole list. onBindViewHolder turns the two fields into view states. Taps on
 * a row or on its state icon go to the registered StyleClickListener.
 */
package com.android.launcher3.icondeco

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

class IconStyleAdapter(context: Context) : RecyclerView.Adapter<IconStyleAdapter.IconStyleViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val iconStyleList = mutableListOf<IconStyleCompact>()

    /**
     * Activated takes precedence over selected when a row is bound, so one style can never show
     * both states.
     */
    private var activatedStyle = IconStyleCompact.NONE

    /**
     * Null until setSelectedStyle succeeds; it may equal activatedStyle, and that row then draws
     * as activated only.
     */
    private var selectedStyle: IconStyleCompact? = null

    private var clickListener: StyleClickListener? = null

    /**
     * A row tap reports onStyleClicked; a tap on the row's state icon reports onItemStateClicked,
     * each with the row's style.
     */
    interface StyleClickListener {
        fun onStyleClicked(iconStyle: IconStyleCompact)
        fun onItemStateClicked(iconStyle: IconStyleCompact)
    }

    fun setStyleClickListener(listener: StyleClickListener) {
        this.clickListener = listener
    }

    fun getItemAt(position: Int): IconStyleCompact? {
        return iconStyleList.getOrNull(position)
    }

    /**
     * Returns the new row position, or -1 if the style is already activated or not in the list.
     * For example, with list [NONE, CUBE, ELEGANT] and NONE activated, setActivatedStyle(ELEGANT)
     * refreshes rows 0 and 2 and returns 2.
     */
    fun setActivatedStyle(iconStyle: IconStyleCompact): Int {
        if (activatedStyle == iconStyle) return -1
        val newPosition = iconStyleList.indexOfFirst { it == iconStyle }
        if (newPosition < 0) {
            return -1
        }
        val previousPosition: Int = iconStyleList.indexOfFirst { it == activatedStyle }
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition)
        }
        activatedStyle = iconStyle
        if (newPosition >= 0) {
            notifyItemChanged(newPosition)
        }
        return newPosition
    }

    fun setIconStyleList(list: List<IconStyleCompact>) {
        iconStyleList.clear()
        iconStyleList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The old selected row is refreshed only if it was not also the activated row, because an
     * activated row draws the same whatever is selected. Likewise the new row is refreshed only
     * when it differs from the activated one.
     */
    fun setSelectedStyle(iconStyle: IconStyleCompact) {
        if (selectedStyle == iconStyle) return
        val newPosition: Int = iconStyleList.indexOfFirst { it == iconStyle }
        if (newPosition < 0) return

        if (selectedStyle != activatedStyle) {
            val previousPosition: Int =
                iconStyleList.indexOfFirst { it == selectedStyle }
            if (previousPosition >= 0) {
                notifyItemChanged(previousPosition)
            }
        }

        selectedStyle = iconStyle
        if (selectedStyle != activatedStyle) {
            notifyItemChanged(newPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconStyleViewHolder {
        val view = inflater.inflate(R.layout.layout_app_icon_style_item, parent, false)
        return IconStyleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return iconStyleList.size
    }

    /**
     * Each bind sets fresh listeners that capture this position's style, so recycled views never
     * report a stale item.
     */
    override fun onBindViewHolder(holder: IconStyleViewHolder, position: Int) {
        val iconStyle = getItemAt(position) ?: return
        if (iconStyle == activatedStyle) {
            holder.setActivated(true)
            holder.setSelected(false)
        } else if (iconStyle == selectedStyle) {
            holder.setActivated(false)
            holder.setSelected(true)
        } else {
            holder.setActivated(false)
            holder.setSelected(false)
        }
        // Uses the string resource when nameRes is positive; otherwise falls back to the style's
        // Java simple class name.
        if (iconStyle.nameRes > 0) {
            holder.setTitle(iconStyle.nameRes)
        } else {
            holder.setTitle(iconStyle.javaClass.simpleName)
        }
        holder.itemView.setOnClickListener {
            clickListener?.onStyleClicked(iconStyle)
        }
        holder.setStateClickListener {
            clickListener?.onItemStateClicked(iconStyle)
        }
    }

    class IconStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvStyleName: TextView = itemView.findViewById(R.id.tv_icon_style_name)
        private val ivState: ImageView = itemView.findViewById(R.id.iv_state)

        fun setActivated(activated: Boolean) {
            itemView.isActivated = activated
            ivState.isActivated = activated
        }

        fun setSelected(selected: Boolean) {
            itemView.isSelected = selected
            ivState.isSelected = selected
        }

        fun setTitle(title: String) {
            tvStyleName.text = title
        }

        fun setTitle(@StringRes titleRes: Int) {
            tvStyleName.setText(titleRes)
        }

        fun setStateClickListener(clickListener: View.OnClickListener) {
            ivState.setOnClickListener(clickListener)
        }
    }
}
