/*
 * Renders each icon decorator's filter onto the launcher icon in its own grid cell, labelled with
 * the filter's class name, and forwards taps to one registered listener. setDecoratorFilterList
 * replaces the whole backing list and rebinds every cell. onCreateViewHolder inflates a cell whose
 * holder decodes the icon once, and onBindViewHolder applies the item's filter to that holder and
 * installs the tap handler.
 */
package com.android.launcher3.icondeco.demo

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.icondeco.IconDecoratorCompact
import com.llp.launcher.R

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class AppDecoratorDemoAdapter(private val context: Context) :
    RecyclerView.Adapter<AppDecoratorDemoAdapter.AppDecoratorViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    interface DecoratorClickListener {
        fun onDecoratorClicked(filter: GPUImageFilter)
    }

    private var clickListener: DecoratorClickListener? = null

    private val decoratorFilterList = mutableListOf<IconDecoratorCompact>()

    override fun onBindViewHolder(holder: AppDecoratorViewHolder, position: Int) {
        // When the position has no item or no filter, nothing is set, so a recycled holder keeps
        // its previous image, label and tap handler.
        getItemAt(position)?.filter?.let { filter ->
            holder.setFilter(filter)
            // clickListener is read when the tap happens, so a listener set after binding still
            // gets it; with none set, a tap does nothing.
            holder.itemView.setOnClickListener {
                clickListener?.onDecoratorClicked(filter)
            }
        }
    }

    fun getItemAt(position: Int): IconDecoratorCompact? {
        // getOrNull returns null for an out-of-range position instead of throwing.
        return decoratorFilterList.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppDecoratorViewHolder {
        val view =
            inflater.inflate(R.layout.layout_app_decorator_demo_item, parent, false)
        return AppDecoratorViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        return decoratorFilterList.size
    }

    fun setDecoratorClickListener(clickListener: DecoratorClickListener) {
        this.clickListener = clickListener
    }

    fun setDecoratorFilterList(
        filterList: List<IconDecoratorCompact>
    ) {
        // The elements are copied, so later edits to the caller's list do not show until this is
        // called again.
        decoratorFilterList.clear()
        decoratorFilterList.addAll(filterList)
        notifyDataSetChanged()
    }

    class AppDecoratorViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivDecorator = itemView.findViewById<ImageView>(R.id.iv_decorator)
        val tvFilter = itemView.findViewById<TextView>(R.id.tv_filter)

        val gpuImage: GPUImage

        /**
         * The icon is decoded and a GPUImage created once per holder, so rebinding only swaps the
         * filter and re-renders.
         */
        init {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.app_icon_launcher)
            gpuImage = GPUImage(context)
            gpuImage.setImage(bitmap)
        }

        fun setFilter(filter: GPUImageFilter) {
            gpuImage.setFilter(filter)
            ivDecorator.setImageBitmap(gpuImage.bitmapWithFilterApplied)
            // The label is the runtime class's simple name, not a name stored with the decorator.
            tvFilter.text = filter.javaClass.simpleName
        }
    }
}
