/*
 * Shows a full-size preview of the recommended wallpaper with the chosen filter, and sets it as
 * the wallpaper when Apply is tapped. The filter comes from currentWallpaperFilterLive on the
 * activity-scoped view model and is cached in imageFilter. That same field later decides which
 * path apply takes. One lazily decoded bitmap and one GPUImage serve both the preview and the
 * apply step. The filtered bitmap is computed again on apply rather than reused. The outcome
 * reaches the host through onWallpaperApplied or, on error, through a toast.
 */
package com.android.launcher3.wallpaper

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.launcher3.landing.util.WallpaperUtils
import com.android.launcher3.util.Tracker
import com.llp.launcher.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class WallpaperPreviewFragment : Fragment() {

    private lateinit var viewModel: WallpaperImageFilterViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var ivWallpaper: ImageView
    private lateinit var tvApply: TextView

    private var wallpaperDelegate: ISetUpWallpaperDelegate? = null
    /**
     * Created on first use, with the activity as context. That first use is in the observer or the
     * click handler, both of which run after attach.
     */
    private val gpuImage by lazy {
        GPUImage(activity)
    }
    /**
     * Decoded once on first access and then reused as the unfiltered source for every preview and
     * for the apply step.
     */
    private val recommendWallpaperBmp by lazy {
        BitmapFactory.decodeResource(
            resources,
            R.drawable.recommend_wallpaper
        )
    }
    /**
     * Holds the last filter delivered, where null means unfiltered. Although public, it is
     * overwritten on each LiveData delivery.
     */
    var imageFilter: GPUImageFilter? = null

    companion object {
        fun newInstance() = WallpaperPreviewFragment()
    }

    private fun initViewModel() {
        activity?.let {
            viewModel = ViewModelProviders.of(
                it,
                WallpaperImageFilterViewModelFactory()
            ).get(WallpaperImageFilterViewModel::class.java).apply {
                // Redraws the preview on every delivery. The filter runs synchronously in the
                // observer.
                this.currentWallpaperFilterLive.observe(this@WallpaperPreviewFragment,
                    Observer { filter ->
                        imageFilter = filter
                        if (imageFilter == null) {
                            ivWallpaper.setImageBitmap(recommendWallpaperBmp)
                        } else {
                            gpuImage.setFilter(imageFilter)
                            val bitmap = gpuImage.getBitmapWithFilterApplied(recommendWallpaperBmp)
                            ivWallpaper.setImageBitmap(bitmap)
                        }
                    })
            }
        }
    }

    /**
     * Runs after onViewCreated, so ivWallpaper is assigned before the observer can write to it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ISetUpWallpaperDelegate) {
            this.wallpaperDelegate = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_wallpaper_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda parameter shadows the fragment's activity property, which is the value handed
        // to WallpaperUtils and the toast.
        activity?.let { activity ->
            toolbar = view.findViewById(R.id.toolbar)

            (activity as? AppCompatActivity)?.let {
                it.setSupportActionBar(toolbar)
                it.supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setTitle(R.string.wallpaper_preview)
                }
            }

            ivWallpaper = view.findViewById(R.id.iv_wallpaper)
            tvApply = view.findViewById(R.id.tv_apply)
            tvApply.setOnClickListener {

                // The host is told before the wallpaper call starts, and is told again only
                // through one of the callback methods below.
                wallpaperDelegate?.onApplyWallpaper()

                val callback = object : WallpaperUtils.WallpaperCallback {
                    // On failure the error is logged and a short toast is shown.
                    // onWallpaperApplied is not called.
                    override fun onError(throwable: Throwable) {
                        Tracker.logException(throwable)
                        Toast.makeText(
                            activity,
                            R.string.wallpaper_setup_fail_msg,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    // This is the only path that reports success to the host.
                    override fun onComplete() {
                        wallpaperDelegate?.onWallpaperApplied()
                    }
                }

                // Without a filter the default wallpaper is applied as is
                if (imageFilter == null) {
                    WallpaperUtils.setDefaultWallpaper(activity, callback)
                } else {
                    // Applies the same filter to the same source bitmap as the preview, so the
                    // applied image matches what the preview showed.
                    gpuImage.setFilter(imageFilter)
                    val bitmap = gpuImage.getBitmapWithFilterApplied(recommendWallpaperBmp)
                    WallpaperUtils.setDefaultWallpaper(
                        activity,
                        bitmap,
                        callback
                    )
                }
            }

        }

    }

    /**
     * Only delegates to super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
