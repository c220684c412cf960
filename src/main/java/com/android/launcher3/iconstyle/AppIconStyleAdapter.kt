/*
 * Backs a RecyclerView of icon styles that shows one row as activated and at most one other as
 * selected. setIconStyleList fills it, and setActivatedStyle and setSelectedStyle move the two
 * markers, refreshing only rows whose look changes. onBindViewHolder turns the markers into view
 * states, with activated taking precedence, and forwards taps to the listener.
 */
package com.android.launcher3.iconstyle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

class AppIconStyleAdapter(context: Context) : RecyclerView.Adapter<AppIconStyleAdapter.AppIconStyleViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Starts as DEFAULT, so a DEFAULT row binds as activated before any call.
     */
    private var activatedStyle = AppIconStyleCompact.DEFAULT
    private var selectedStyle: AppIconStyleCompact? = null

    private var clickListener: IconStyleClickListener? = null

    /**
     * Edits made straight to this list send no change notification.
     */
    val iconStyleList = mutableListOf<AppIconStyleCompact>()

    fun getItemAt(position: Int): AppIconStyleCompact? {
        return iconStyleList.getOrNull(position)
    }

    override fun getItemCount(): Int = iconStyleList.size

    /**
     * Returns -1 and changes nothing when the style is already activated or is absent from the
     * list. Otherwise it rebinds the old and new rows; for example, moving from index 0 to 3
     * rebinds rows 0 and 3 and returns 3.
     */
    fun setActivatedStyle(iconStyle: AppIconStyleCompact): Int {
        if (this.activatedStyle == iconStyle) {
            return -1
        }

        val pos = iconStyleList.indexOfFirst { it == iconStyle }
        if (pos < 0) {
            return -1
        }

        // Found before activatedStyle is overwritten, after which the old row could no longer be
        // located.
        val curActivatePosition = iconStyleList.indexOfFirst { it == activatedStyle }


        if (curActivatePosition >= 0) {
            notifyItemChanged(curActivatePosition)
        }
        this.activatedStyle = iconStyle

        if (pos >= 0) {
            notifyItemChanged(pos)
        }

        return pos
    }

    fun setIconStyleList(list: List<AppIconStyleCompact>) {
        iconStyleList.clear()
        iconStyleList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Rows matching the activated style are skipped, since they bind as activated anyway. Example:
     * with activated at row 2 and selected at row 5, selecting row 2 rebinds only row 5.
     */
    fun setSelectedStyle(iconStyle: AppIconStyleCompact) {
        if (selectedStyle == iconStyle) {
            return
        }

        val pos = iconStyleList.indexOfFirst { it == iconStyle }
        if (pos < 0) {
            return
        }

        if (selectedStyle != activatedStyle) {
            // On the first call selectedStyle is null and matches no row.
            val cur = iconStyleList.indexOfFirst { it == selectedStyle }
            if (cur >= 0) {
                notifyItemChanged(cur)
            }
        }
        selectedStyle = iconStyle

        if (selectedStyle != activatedStyle) {
            notifyItemChanged(pos)
        }
    }

    fun setStyleClickListener(listener: IconStyleClickListener) {
        this.clickListener = listener
    }

    /**
     * Both flags are set on every bind because holders are reused and would otherwise keep an
     * earlier row's state.
     */
    override fun onBindViewHolder(holder: AppIconStyleViewHolder, position: Int) {
        getItemAt(position)?.let { iconStyle ->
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

            if (iconStyle.nameRes > 0) {
                holder.setTitle(iconStyle.nameRes)
            } else {
                iconStyle.javaClass.simpleName.also {
                    holder.setTitle(it)
                }
            }

            // The listener is read at tap time, so one set after binding still gets taps.
            holder.itemView.setOnClickListener {
                clickListener?.onStyleClicked(iconStyle)
            }
            holder.setStateClickListener { clickListener?.onItemStateClicked(iconStyle) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppIconStyleViewHolder {
        return AppIconStyleViewHolder(inflater.inflate(R.layout.layout_app_icon_style_item, parent, false))
    }

    class AppIconStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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

        fun setTitle(@StringRes res: Int) {
            tvStyleName.setText(res)
        }

        fun setStateClickListener(clickListener: View.OnClickListener) {
            ivState.setOnClickListener(clickListener)
        }
    }

    /**
     * onStyleClicked fires for a tap on the row, onItemStateClicked for a tap on the state icon.
     */
    interface IconStyleClickListener {
        fun onStyleClicked(iconStyle: AppIconStyleCompact)
        fun onItemStateClicked(iconStyle: AppIconStyleCompact)
    }
}
