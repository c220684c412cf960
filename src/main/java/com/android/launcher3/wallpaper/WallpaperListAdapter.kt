/*
 * Shows a grid of filter choices in which each item is the recommended wallpaper drawable drawn
 * through one GPUImage filter, or left unfiltered for a null entry. The adapter keeps its own copy
 * of the filter list, which setGPUImageFilterList replaces as a whole. Each bind loads the
 * drawable as a bitmap with Glide and, once it is ready, filters it on a single GPUImage instance
 * that all holders share. A click passes the item's filter, which may be null, to the registered
 * listener.
 */
package com.android.launcher3.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.llp.launcher.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class WallpaperListAdapter(context: Context) : RecyclerView.Adapter<WallpaperListAdapter.WallpaperViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Entries may be null. A null entry is shown unfiltered and is reported as null when clicked.
     */
    private val gpuImageFilterList = mutableListOf<GPUImageFilter?>()
    /**
     * Shared by every holder. setFilter and getBitmapWithFilterApplied run back to back in
     * onResourceReady, so the filter applied is the one set just before.
     */
    private val gpuImage = GPUImage(context)
    private var wallpaperItemClickListener: WallpaperItemClickListener? = null

    /**
     * Copies the entries, so later changes to the caller's list leave the adapter unchanged. Every
     * item is redrawn, because no per-item diff is made.
     */
    fun setGPUImageFilterList(gpuImageFilterList: List<GPUImageFilter?>) {
        this.gpuImageFilterList.clear()
        this.gpuImageFilterList.addAll(gpuImageFilterList)
        notifyDataSetChanged()
    }

    fun setWallpaperItemClickListener(listener: WallpaperItemClickListener) {
        wallpaperItemClickListener = listener
    }

    /**
     * Gives null both for an out-of-range position and for a null entry, so a caller cannot tell
     * the two apart.
     */
    fun getItemAt(position: Int) = gpuImageFilterList.getOrNull(position)

    override fun getItemCount(): Int = gpuImageFilterList.size

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        val imageFilter = getItemAt(position)
        holder.setWallpaper(imageFilter)
        // The lambda captures the filter read at bind time and replaces any earlier listener on a
        // recycled view. The listener field is read at click time, so a listener set after binding
        // is still used.
        holder.itemView.setOnClickListener {
            wallpaperItemClickListener?.onWallpaperItemClicked(
                imageFilter
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder =
        WallpaperViewHolder(
            inflater.inflate(
                R.layout.layout_wallpaper_list_item, parent,
                false
            )
        )

    inner class WallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivWallpaper: ImageView = itemView.findViewById(R.id.iv_wallpaper)

        fun setWallpaper(imageFilter: GPUImageFilter?) {
            // Loads the recommended wallpaper and shows it with the item's filter applied, if any
            Glide
                .with(ivWallpaper)
                .asBitmap()
                .load(R.drawable.recommend_wallpaper)
                .into(object : CustomViewTarget<ImageView, Bitmap>(ivWallpaper) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Filtering runs here, synchronously, each time a bind's load completes.
                        if (imageFilter != null) {
                            gpuImage.setFilter(imageFilter)
                            val bitmap = gpuImage.getBitmapWithFilterApplied(resource)
                            ivWallpaper.setImageBitmap(bitmap)
                        } else {
                            ivWallpaper.setImageBitmap(resource)
                        }
                    }

                    // Nothing is shown on failure, and the view keeps whatever bitmap it already
                    // had.
                    override fun onLoadFailed(errorDrawable: Drawable?) {}

                    override fun onResourceCleared(placeholder: Drawable?) {}

                })
        }

    }

    /**
     * The argument is the clicked item's filter, or null for the unfiltered entry.
     */
    interface WallpaperItemClickListener {
        fun onWallpaperItemClicked(gpuImageFilter: GPUImageFilter?)
    }

}
