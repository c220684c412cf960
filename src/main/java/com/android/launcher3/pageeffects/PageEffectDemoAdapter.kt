/*
 * Feeds a RecyclerView of page-effect demo rows, each showing one PageTransformEffect with its
 * name. The list is replaced as a whole through setPageEffectList, and only the row whose effect
 * equals selectedEffect plays its animation. setSelectedEffect rebinds just the old and new rows,
 * so one stops and the other starts.
 */
package com.android.launcher3.pageeffects

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.llp.launcher.R

class PageEffectDemoAdapter(
    context: Context
) : RecyclerView.Adapter<PageEffectDemoAdapter.PageEffectViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val pageEffectList = mutableListOf<PageTransformEffect>()
    /**
     * Starts as DEFAULT, so the DEFAULT row plays before any selection is made, if that effect is
     * in the list.
     */
    private var selectedEffect = PageTransformEffect.DEFAULT

    /**
     * Returns null rather than throwing for positions outside the list, and onBindViewHolder then
     * skips the row.
     */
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

    fun setPageEffectList(list: List<PageTransformEffect>) {
        pageEffectList.clear()
        pageEffectList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Positions come from indexOf, so an effect not in the list gets -1 and no notification; it
     * still becomes selected, and then no row plays.
     */
    fun setSelectedEffect(effect: PageTransformEffect) {
        if (selectedEffect == effect) {
            return
        }
        val currentSelectedEffectPos = getItemPosition(selectedEffect)
        if (currentSelectedEffectPos >= 0) {
            notifyItemChanged(currentSelectedEffectPos)
        }
        selectedEffect = effect
        val newSelectedEffectPos = getItemPosition(selectedEffect)
        if (newSelectedEffectPos >= 0) {
            notifyItemChanged(newSelectedEffectPos)
        }
    }

    override fun onBindViewHolder(holder: PageEffectViewHolder, position: Int) {
        val item = getItemAt(position)
        if (item != null) {
            holder.setEffect(item)
            holder.setEffectName(item.getDisplayNameRes())
            // Every bind either starts or stops the demo, so a recycled holder that was playing
            // stops when it shows another effect.
            holder.playEffect(selectedEffect == item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageEffectViewHolder {
        val itemView = inflater.inflate(R.layout.layout_page_effect_demo_item, parent, false)
        return PageEffectViewHolder(itemView)
    }

    class PageEffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val effectLayout = itemView.findViewById<PageEffectDemoItemLayout>(R.id.effect_layout)

        fun playEffect(play: Boolean) {
            if (play) {
                effectLayout.playEffect()
            } else {
                effectLayout.stopEffect()
            }
        }

        fun setEffect(effect: PageTransformEffect) {
            effectLayout.tag = effect
            effectLayout.setEffect(effect)
        }

        fun setEffectName(@StringRes nameRes: Int) {
            effectLayout.setEffectName(nameRes)
        }
    }
}
