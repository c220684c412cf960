/*
 * Feeds a RecyclerView of page-effect name rows that track two effects: activatedEffect, drawn
 * activated, and selectedEffect, drawn selected unless it is also the activated one. Setters
 * notify only the rows whose state changes. Each bound row forwards clicks on the row and on its
 * state icon to one ItemClickListener, passing the row's effect.
 */
package com.android.launcher3.pageeffects

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

class PageEffectListAdapter(
    context: Context
) : RecyclerView.Adapter<PageEffectListAdapter.PageEffectViewHolder>() {

    /**
     * Row clicks and state-icon clicks arrive separately; the adapter only reports them and
     * changes no state itself.
     */
    interface ItemClickListener {

        fun onEffectItemClicked(effect: PageTransformEffect)

        fun onItemStateClicked(effect: PageTransformEffect)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pageEffectList = mutableListOf<PageTransformEffect>()
    /**
     * Both markers start at DEFAULT, so until they are set differently the DEFAULT row is drawn
     * activated, not selected.
     */
    private var selectedEffect = PageTransformEffect.DEFAULT
    private var activatedEffect = PageTransformEffect.DEFAULT
    private var itemClickListener: ItemClickListener? = null

    fun getItemAt(position: Int): PageTransformEffect? {
        return if (position in 0 until pageEffectList.size) {
            pageEffectList[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return pageEffectList.size
    }

    fun getItemPosition(effect: PageTransformEffect): Int {
        return pageEffectList.indexOf(effect)
    }

    /**
     * Ignores effects not in the list and keeps the old activation; otherwise it rebinds both the
     * previous and the new activated rows.
     */
    fun setActivatedEffect(effect: PageTransformEffect) {
        if (activatedEffect == effect) {
            return
        }
        val lastActivatedEffectPos = getItemPosition(activatedEffect)
        val newActivatedEffectPos = getItemPosition(effect)
        if (newActivatedEffectPos < 0) {
            return
        }
        activatedEffect = effect
        notifyItemChanged(lastActivatedEffectPos)
        notifyItemChanged(newActivatedEffectPos)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setPageEffectList(list: List<PageTransformEffect>) {
        pageEffectList.clear()
        pageEffectList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A row that is also the activated one is not notified, because onBindViewHolder draws it
     * activated whatever the selection; moving selection off the activated row rebinds only the
     * new row.
     */
    fun setSelectedEffect(effect: PageTransformEffect) {
        if (selectedEffect == effect) {
            return
        }
        val newSelectedEffectPos = getItemPosition(effect)
        if (newSelectedEffectPos < 0) {
            return
        }
        if (selectedEffect != activatedEffect) {
            val lastSelectedEffectPos = getItemPosition(selectedEffect)
            notifyItemChanged(lastSelectedEffectPos)
        }
        selectedEffect = effect
        if (selectedEffect != activatedEffect) {
            notifyItemChanged(newSelectedEffectPos)
        }
    }

    override fun onBindViewHolder(holder: PageEffectViewHolder, position: Int) {
        val item = getItemAt(position)
        if (item != null) {
            holder.setEffect(item)
            holder.setEffectName(item.getDisplayNameRes())
            // Compares by identity, while positions come from indexOf, which uses equals;
            // activation wins, so a row is never drawn both activated and selected.
            if (item === activatedEffect) {
                holder.setActivated(true)
                holder.setSelected(false)
            } else if (item === selectedEffect) {
                holder.setActivated(false)
                holder.setSelected(true)
            } else {
                holder.setActivated(false)
                holder.setSelected(false)
            }
            // Listeners are set again on every bind, so a recycled holder reports its current
            // item, not an earlier one.
            holder.setOnClickListener(View.OnClickListener {
                itemClickListener?.onEffectItemClicked(item)
            })
            holder.setOnStateClickListener(View.OnClickListener {
                itemClickListener?.onItemStateClicked(item)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageEffectViewHolder {
        val itemView = inflater.inflate(R.layout.layout_page_effect_list_item, parent, false)
        return PageEffectViewHolder(itemView)
    }

    class PageEffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvEffectName = itemView.findViewById<TextView>(R.id.tv_effect_name)
        private val ivState = itemView.findViewById<ImageView>(R.id.iv_state)

        /**
         * Both the row and the state icon get the state, so drawables on either can show it.
         */
        fun setActivated(activated: Boolean) {
            itemView.isActivated = activated
            ivState.isActivated = activated
        }

        fun setEffect(effect: PageTransformEffect) {
            itemView.tag = effect
        }

        fun setEffectName(@StringRes nameRes: Int) {
            tvEffectName.setText(nameRes)
        }

        fun setOnClickListener(listener: View.OnClickListener) {
            itemView.setOnClickListener(listener)
        }

        fun setOnStateClickListener(listener: View.OnClickListener) {
            ivState.setOnClickListener(listener)
        }

        fun setSelected(selected: Boolean) {
            itemView.isSelected = selected
            ivState.isSelected = selected
        }
    }
}
