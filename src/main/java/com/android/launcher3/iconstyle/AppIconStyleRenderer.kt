/*
 * Draws an app icon in a style's look. render first sends the icon through the style's GPUImage
 * filter, if it has one. It then passes the result to getApplyStyleIcon, which stacks up to three
 * resource layers on a copy of the icon: a mask, then a background, then a foreground. Each layer
 * uses a blend paint that the constructor sets up once.
 */
package com.android.launcher3.iconstyle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.llp.launcher.R

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Draws an icon in an AppIconStyleCompact (filter, mask, background, foreground): the
 * SetUpAppIconStyleActivity preview and the home screen's icons both go through it.
 */
class AppIconStyleRenderer(context: Context) {

    private val resources = context.resources

    private lateinit var maskPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var coverPaint: Paint

    /**
     * Built lazily, so the first filtered icon pays the setup cost.
     */
    val gpuImage: GPUImage by lazy {
        GPUImage(context)
    }

    /**
     * The three paints are lateinit, so they have to be set here before any getApplyStyleIcon call
     * reads them.
     */
    init {
        initStylePaint()
    }

    fun render(icon: Bitmap, iconStyle: AppIconStyleCompact): Bitmap {
        val filter = iconStyle.getImageFilter()
        // A filter of class GPUImageFilter is handled the same as no filter, and the
        // unfiltered icon is used.
        val bitmap = if (filter != null && filter.javaClass != GPUImageFilter::class.java) {
            // The image and the filter must both be set before bitmapWithFilterApplied reads the
            // filtered result.
            gpuImage.setImage(icon)
            gpuImage.setFilter(filter)
            val resBitmap = gpuImage.bitmapWithFilterApplied
            getApplyStyleIcon(resBitmap, iconStyle)
        } else {
            getApplyStyleIcon(icon, iconStyle)
        }
        return bitmap
    }

    fun getApplyStyleIcon(icon: Bitmap, iconStyle: AppIconStyleCompact): Bitmap {

        // Drawing into a fresh bitmap the size of the icon means the blend modes below change only
        // this copy, not the input icon.
        val applyBitmap =
            Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)

        val applyCanvas = Canvas(applyBitmap)

        applyCanvas.drawBitmap(icon, 0f, 0f, null)

        val demoWidth =
            resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_width)
        val demoHeight =
            resources.getDimensionPixelSize(R.dimen.app_icon_style_demo_height)

        // A resource id of 0 means the style has no such layer. Each layer present is scaled to
        // the demo dimensions and drawn at the origin.
        if (iconStyle.maskRes != 0) {
            val mask = BitmapFactory.decodeResource(resources, iconStyle.maskRes)
            val scaledMask = Bitmap.createScaledBitmap(mask, demoWidth, demoHeight, false)
            if (scaledMask != null) {
                // DST_IN keeps icon pixels only where the mask is opaque, scaling their alpha by
                // the mask's alpha. A mask pixel with alpha 0 clears that pixel.
                applyCanvas.drawBitmap(scaledMask, 0f, 0f, maskPaint)
            }
        }
        // The background comes after the mask, so DST_OVER fills in behind the already clipped
        // icon and is not clipped itself.
        if (iconStyle.backgroundRes != 0) {
            val background = BitmapFactory.decodeResource(resources, iconStyle.backgroundRes)
            val scaledBackground =
                Bitmap.createScaledBitmap(background, demoWidth, demoHeight, false)
            if (scaledBackground != null) {
                applyCanvas.drawBitmap(scaledBackground, 0f, 0f, backgroundPaint)
            }
        }
        // SRC_OVER draws the foreground on top of both the icon and the background.
        if (iconStyle.foregroundRes != 0) {
            val cover = BitmapFactory.decodeResource(resources, iconStyle.foregroundRes)
            val scaledCover = Bitmap.createScaledBitmap(cover, demoWidth, demoHeight, false)
            if (scaledCover != null) {
                applyCanvas.drawBitmap(scaledCover, 0f, 0f, coverPaint)
            }
        }

        return applyBitmap
    }

    fun initStylePaint() {
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        }
        coverPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
    }
}
