/*
 * Lists icon decorators in a RecyclerView, each row with a title and a state icon, and tracks two
 * filters: an activated one and a selected one. setDecoratorFilterList replaces all rows at once.
 * setActivatedFilter and setSelectedEffect find rows by comparing each entry's filter with == and
 * notify only the rows whose look changes. onBindViewHolder derives each row's state from those
 * two fields. Taps on a row and on its state icon go to a single optional listener.
 */
package com.android.launcher3.icondeco

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class AppDecoratorAdapter(context: Context) :
    RecyclerView.Adapter<AppDecoratorAdapter.AppDecoratorViewHolder>() {

    
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var clickListener: DecoratorClickListener? = null
    /**
     * Starts at NONE's filter, so the NONE row shows as activated until setActivatedFilter picks
     * another entry.
     */
    private var activatedFilter: GPUImageFilter = IconDecoratorCompact.NONE.filter
    /**
     * Null until setSelectedEffect runs; no entry's filter is null, so no row counts as selected
     * then.
     */
    private var selectedFilter: GPUImageFilter? = null
    private val decoratorFilterList = mutableListOf<IconDecoratorCompact>()

    
    interface DecoratorClickListener {
        fun onDecoratorClicked(decorator: IconDecoratorCompact)
        fun onItemStateClicked(decorator: IconDecoratorCompact)
    }

    fun getItemAt(position: Int): IconDecoratorCompact? {
        return decoratorFilterList.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return decoratorFilterList.size
    }

    // Returns the position of the newly activated filter, or -1 if it is unchanged or not in the list
    fun setActivatedFilter(filter: GPUImageFilter): Int {
        // Example: rows [NONE, EMBOSS, GRAY_SCALE] with NONE activated; passing EMBOSS's filter
        // finds position 1, redraws row 0 then row 1 and returns 1. A filter missing from the list
        // leaves activatedFilter unchanged and notifies nothing.
        if (activatedFilter == filter) return -1
        var activatedPosition = -1
        var newEffectPosition = decoratorFilterList.indexOfFirst { it.filter == filter }
        if (newEffectPosition < 0) return -1
        // The old activated row is found before activatedFilter is reassigned, so it can be
        // redrawn without the activated state.
        for (i in decoratorFilterList.indices) {
            if (decoratorFilterList[i].filter == activatedFilter) {
                activatedPosition = i
                break
            }
        }
        if (activatedPosition >= 0) {
            notifyItemChanged(activatedPosition)
        }
        activatedFilter = filter
        if (newEffectPosition >= 0) {
            notifyItemChanged(newEffectPosition)
        }
        return newEffectPosition
    }

    fun setDecoratorClickListener(listener: DecoratorClickListener) {
        this.clickListener = listener
    }

    fun setDecoratorFilterList(list: List<IconDecoratorCompact>) {
        decoratorFilterList.clear()
        decoratorFilterList.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedEffect(filter: GPUImageFilter) {
        if (selectedFilter == filter) return
        val newEffectPosition = decoratorFilterList.indexOfFirst { it.filter == filter }
        // Filters not in the list are ignored, and selectedFilter keeps its old value.
        if (newEffectPosition < 0) return
        // The previous selected row needs a redraw only when it was not also the activated row,
        // because activation hides selection in onBindViewHolder; the same test guards the new row
        // below.
        if (selectedFilter != activatedFilter) {
            var currentPosition = decoratorFilterList.indexOfFirst { it.filter == selectedFilter }
            if (currentPosition >= 0) {
                notifyItemChanged(currentPosition)
            }
        }
        selectedFilter = filter
        if (selectedFilter != activatedFilter) {
            notifyItemChanged(newEffectPosition)
        }
    }

    override fun onBindViewHolder(holder: AppDecoratorViewHolder, position: Int) {
        val decorator = getItemAt(position) ?: return
        val filter = decorator.filter
        // Activation wins: a row whose filter is both activated and selected shows only the
        // activated state.
        if (filter == activatedFilter) {
            holder.setActivated(true)
            holder.setSelected(false)
        } else if (filter == selectedFilter) {
            holder.setActivated(false)
            holder.setSelected(true)
        } else {
            holder.setActivated(false)
            holder.setSelected(false)
        }
        // Entries with nameRes 0 have no string resource, so the filter's class name is shown
        // instead.
        if (decorator.nameRes > 0) {
            holder.setTitle(decorator.nameRes)
        } else {
            holder.setTitle(filter.javaClass.simpleName)
        }
        // Listeners are set again on every bind, so a recycled view reports the decorator now
        // bound to it; clickListener is read at tap time, so a listener set later still applies.
        holder.itemView.setOnClickListener {
            clickListener?.onDecoratorClicked(decorator)
        }
        holder.setStateClickListener(View.OnClickListener {
            clickListener?.onItemStateClicked(decorator)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppDecoratorViewHolder {
        val view = inflater.inflate(R.layout.layout_app_icon_style_item, parent, false)
        return AppDecoratorViewHolder(view)
    }

    class AppDecoratorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvDecoratorName: TextView = itemView.findViewById(R.id.tv_icon_style_name)
        private val ivState: ImageView = itemView.findViewById(R.id.iv_state)

        fun setActivated(activated: Boolean) {
            itemView.isActivated = activated
            ivState.isActivated = activated
        }

        fun setSelected(selected: Boolean) {
            itemView.isSelected = selected
            ivState.isSelected = selected
        }

        fun setStateClickListener(clickListener: View.OnClickListener) {
            ivState.setOnClickListener(clickListener)
        }

        fun setTitle(title: String) {
            tvDecoratorName.text = title
        }

        fun setTitle(titleRes: Int) {
            tvDecoratorName.setText(titleRes)
        }

    }
}
