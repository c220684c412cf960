/*
 * Feeds a RecyclerView with one demo card per page-transform effect and marks one effect as
 * selected. Each bind applies the effect and its name to the card. It plays the animation only on
 * the selected card, stops it on the others, and forwards clicks on the card's check control to
 * the registered listener. The selection changes only through setSelectedEffect, which rebinds the
 * old and new positions so the animation and the activated state move together.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.pageeffects.PageTransformEffect
import com.llp.launcher.R

class PageEffectSettingDemoAdapter(context: Context) :
    RecyclerView.Adapter<PageEffectSettingDemoAdapter.PageEffectViewHolder>() {
    private val pageEffectList = mutableListOf<PageTransformEffect>()
    private val inflater = LayoutInflater.from(context)
    /**
     * Starts as DEFAULT. It need not be in the list, and in that case getSelectedPosition returns
     * -1.
     */
    private var selectedEffect = PageTransformEffect.DEFAULT
    private var itemClickListener: EffectItemClickListener? = null

    override fun getItemCount(): Int {
        return pageEffectList.size
    }

    fun getItemPosition(effect: PageTransformEffect): Int {
        // indexOf compares by equality and returns -1 when the effect is absent.
        return pageEffectList.indexOf(effect)
    }

    fun getSelectedPosition(): Int {
        return getItemPosition(selectedEffect)
    }

    fun getItemAt(position: Int): PageTransformEffect? {
        // Out-of-range positions yield null instead of throwing.
        return if (position < 0 || position >= pageEffectList.size) {
            null
        } else {
            pageEffectList[position]
        }
    }

    fun setItemClickListener(listener: EffectItemClickListener) {
        this.itemClickListener = listener
    }

    fun setPageEffectList(pageEffectList: List<PageTransformEffect>) {
        this.pageEffectList.clear()
        this.pageEffectList.addAll(pageEffectList)
        // Replaces the whole list and rebinds every item, while the selected effect stays as it
        // was.
        this.notifyDataSetChanged()
    }

    fun setSelectedEffect(pageEffect: PageTransformEffect) {
        // Nothing is notified when the effect is unchanged.
        if (selectedEffect == pageEffect) {
            return
        }

        // The old position must be looked up before selectedEffect is reassigned.
        val oldSelectedPosition = getItemPosition(selectedEffect)
        if (oldSelectedPosition >= 0) {
            //更新旧的选中item
            notifyItemChanged(oldSelectedPosition)
        }

        selectedEffect = pageEffect
        val newSelectedPosition = getItemPosition(selectedEffect)
        if (newSelectedPosition >= 0) {
            //更新当前item
            notifyItemChanged(newSelectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageEffectViewHolder {
        return PageEffectViewHolder(
            inflater.inflate(
                R.layout.layout_page_effect_setting_demo_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PageEffectViewHolder, position: Int) {
        val item = getItemAt(position)

        item?.apply {
            //绑定Item
            holder.setEffect(item)
            holder.setEffectName(item.getDisplayNameRes())
            // Only the selected card animates, and a recycled holder that showed the selected card
            // is stopped when rebound to another.
            holder.playEffect(item == selectedEffect)
            holder.setActivated(item == selectedEffect)
            //设置item选中点击
            holder.setCheckClickListener(View.OnClickListener {
                itemClickListener?.onEffectItemCheckClicked(item)
            })
        }
    }

    class PageEffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val effectLayout: PageEffectSettingDemoItemLayout =
            itemView.findViewById(R.id.effect_layout)

        fun playEffect(isPlay: Boolean) {
            if (isPlay) {
                effectLayout.playEffect()
            } else {
                effectLayout.stopEffect()
            }
        }

        fun setActivated(activated: Boolean) {
            itemView.isActivated = activated
        }

        fun setEffect(pageEffect: PageTransformEffect) {
            // Stores the effect on the layout's tag as well as applying it.
            this.effectLayout.tag = pageEffect
            this.effectLayout.setEffect(pageEffect)
        }

        fun setEffectName(@StringRes nameRes: Int) {
            this.effectLayout.setEffectName(nameRes)
        }

        fun setCheckClickListener(listener: View.OnClickListener) {
            this.effectLayout.setOnCheckClickListener(listener)
        }
    }

    /**
     * Notified when the check control of an effect card is clicked.
     */
    interface EffectItemClickListener {
        fun onEffectItemCheckClicked(pageEffect: PageTransformEffect)
    }
}
