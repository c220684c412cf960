/*
 * Keeps an ordered, editable list of feed panel entries for a RecyclerView, each row showing a
 * title, an action icon and a drag handle. The active flag, fixed at construction, picks the check
 * or uncheck icon for every row and shows drag handles only when true. Each mutator updates the
 * list and then issues the matching notify call so the RecyclerView stays in step. A tap on a
 * row's action icon passes that row's model to the FeedPanelItemListener.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.feed.model.FeedPanelPositionModel
import com.llp.launcher.R
import java.util.Collections

class FeedPanelPositionAdapter(context: Context, val active: Boolean) : RecyclerView.Adapter<FeedPanelPositionAdapter.FeedPanelPositionViewHolder>() {
    class FeedPanelPositionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val ivAction: ImageView = itemView.findViewById(R.id.iv_action)
        val ivDrag: ImageView = itemView.findViewById(R.id.iv_drag)

        fun setActionIcon(icon: Int) {
            ivAction.setImageResource(icon)
        }

        /**
         * A non-removable item gets a disabled icon drawn at half opacity, so it ignores taps and
         * looks dimmed.
         */
        fun setActionIconActive(active: Boolean) {
            ivAction.isEnabled = active
            ivAction.alpha = if (active) 1f else 0.5f
        }

        fun setActionIconClickListener(clickListener: View.OnClickListener) {
            ivAction.setOnClickListener(clickListener)
        }

        fun setDragIconVisible(visible: Boolean) {
            ivDrag.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setTitle(title: Int) {
            tvTitle.setText(title)
        }
    }

    interface FeedPanelItemListener {
        fun onItemActionClicked(item: FeedPanelPositionModel)
    }

    private val feedPanelList: MutableList<FeedPanelPositionModel> = mutableListOf()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var feedPanelItemListener: FeedPanelItemListener? = null

    /**
     * Returns the backing list itself, typed as read-only, so it reflects later adds, deletes and
     * moves.
     */
    fun getFeedPanels(): List<FeedPanelPositionModel> {
        return feedPanelList
    }

    override fun getItemCount(): Int {
        return feedPanelList.size
    }

    fun getItemAt(position: Int): FeedPanelPositionModel? {
        return if (position < 0 || position >= getItemCount()) {
            null
        } else {
            feedPanelList[position]
        }
    }

    fun onClearView() {
        notifyItemRangeChanged(0, getItemCount())
    }

    /**
     * Appends at the end, so with three items the new one lands at index 3 and that index is
     * notified.
     */
    fun onItemAddBack(item: FeedPanelPositionModel) {
        feedPanelList.add(item)
        notifyItemInserted(getItemCount() - 1)
    }

    /**
     * Removes only the first element equal to item; an item not in the list is ignored and nothing
     * is notified.
     */
    fun onItemDelete(item: FeedPanelPositionModel) {
        val index = feedPanelList.indexOf(item)
        if (index < 0) {
            return
        }
        feedPanelList.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Swaps the two entries rather than shifting the ones between them, so moving 1 to 2 in [A, B,
     * C] gives [A, C, B]. Returns false and changes nothing when either index is not below the
     * size.
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < feedPanelList.size && toPosition < feedPanelList.size) {
            Collections.swap(feedPanelList, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    fun setFeedPanelItemListener(listener: FeedPanelItemListener) {
        feedPanelItemListener = listener
    }

    fun setFeedPanels(feedSections: List<FeedPanelPositionModel>) {
        feedPanelList.clear()
        feedPanelList.addAll(feedSections)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedPanelPositionViewHolder, position: Int) {
        val item: FeedPanelPositionModel? = getItemAt(position)
        if (item != null) {
            holder.setTitle(item.nameRes)
            holder.setActionIconActive(item.removable)
            holder.setActionIcon(if (active) R.drawable.ic_feed_panel_item_check else R.drawable.ic_feed_panel_item_uncheck)
            holder.setDragIconVisible(active)
            // A new listener is attached on each bind and captures this position's item, so a
            // recycled holder always reports the item it currently shows; with no
            // FeedPanelItemListener set, the tap is ignored.
            holder.setActionIconClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (feedPanelItemListener != null) {
                        feedPanelItemListener!!.onItemActionClicked(item)
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedPanelPositionViewHolder {
        val view: View = layoutInflater.inflate(R.layout.layout_feed_panel_position_item, parent, false)
        return FeedPanelPositionViewHolder(view)
    }
}
