/*
 * Builds a labelled level control from an inflated layout: a seek bar, a percentage label, an
 * image shown when the value is empty, and a caption naming the media type. The type comes from an
 * XML attribute, and a missing or unrecognised value becomes Ringtone. Each seek bar callback is
 * forwarded to mChangeListener together with that type. Each progress change also runs
 * setProgress, which redraws the percentage and switches between the label and the empty image.
 * Until setOnSeekBarChangeListener is called, the events are dropped.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.launcher3.R.styleable
import com.llp.launcher.R

class MediaSetUpProgressLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * index is the integer that the mspl_media_type attribute value is compared against, and
     * nameRes is the caption string shown in mTvMedia.
     */
    enum class MediaType(val index: Int, val nameRes: Int) {
        Ringtone(0, R.string.ringtone),
        MediaSound(1, R.string.media_sound),
        Lightning(2, R.string.lightning)
    }

    interface OnSeekBarChangeListener {
        fun onProgressChanged(mediaType: MediaType, seekBar: ConvertibleSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(mediaType: MediaType, seekBar: ConvertibleSeekBar)
        fun onStopTrackingTouch(mediaType: MediaType, seekBar: ConvertibleSeekBar)
    }

    val mTvProgress: TextView
    val mIvEmpty: ImageView
    val mSeekBar: ConvertibleSeekBar
    val mTvMedia:TextView
    var mChangeListener: OnSeekBarChangeListener? = null
    val mediaType: MediaType
    init {
        val containerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_media_setup_progress, this, true)
        mSeekBar = containerView.findViewById(R.id.seek_bar)
        containerView.findViewById<TextView>(R.id.tv_plus)
        containerView.findViewById<TextView>(R.id.tv_minus)
        mTvProgress = containerView.findViewById<TextView>(R.id.tv_progress)
        mIvEmpty = containerView.findViewById<ImageView>(R.id.iv_empty)
        mTvMedia = containerView.findViewById(R.id.tv_media)

        val typedArray = context.obtainStyledAttributes(attrs, styleable.MediaSetUpProgressLayout)
        try {
            // -1 is returned when the attribute is absent; it matches no index, so it falls
            // through to Ringtone.
            val mediaType = typedArray.getInt(styleable.MediaSetUpProgressLayout_mspl_media_type, -1)
            this.mediaType = when (mediaType) {
                MediaType.MediaSound.index -> MediaType.MediaSound
                MediaType.Lightning.index -> MediaType.Lightning
                else -> MediaType.Ringtone
            }
            // A missing drawable attribute yields null, which leaves the empty image blank.
            setEmptyDrawable(typedArray.getDrawable(styleable.MediaSetUpProgressLayout_mspl_empty_drawable))
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            typedArray.recycle()
        }

        mSeekBar.setOnSeekBarChangeListener(object : ConvertibleSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: ConvertibleSeekBar, progress: Int, fromUser: Boolean) {
                mChangeListener?.onProgressChanged(mediaType, seekBar, progress, fromUser)
                // Keeps the percentage label in step with user drags as well as with programmatic
                // changes.
                setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: ConvertibleSeekBar) {
                mChangeListener?.onStartTrackingTouch(mediaType, seekBar)
            }

            override fun onStopTrackingTouch(seekBar: ConvertibleSeekBar) {
                mChangeListener?.onStopTrackingTouch(mediaType, seekBar)
            }
        })
        mTvMedia.setText(mediaType.nameRes)
    }


    fun setEmptyDrawable(drawable: Drawable?) {
        mIvEmpty.setImageDrawable(drawable)
    }

    /**
     * Set max and min before calling setProgress, because the percentage is computed from the seek
     * bar's current bounds.
     */
    fun setMax(max: Int) {
        mSeekBar.setMax(max)
    }

    fun setMin(min: Int) {
        mSeekBar.setMin(min)
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        mChangeListener = listener
    }

    /**
     * Requires max != min, or the division throws. The percentage counts from min and is
     * integer-truncated: with min 0 and max 15, progress 6 shows "40%" and progress 1 shows "6%".
     */
    fun setProgress(progress: Int) {
        mSeekBar.setProgress(progress)
        val p = (progress - mSeekBar.mMin) * 100 / (mSeekBar.mMax - mSeekBar.mMin)
        mTvProgress.text = String.format("%1\$d%%", p);
        // A result of 0, which covers progress at min and anything below it, hides the text and
        // shows the empty image instead.
        if (p > 0) {
            mTvProgress.visibility = View.VISIBLE
            mIvEmpty.visibility = View.GONE
        } else {
            mTvProgress.visibility = View.GONE
            mIvEmpty.visibility = View.VISIBLE
        }
    }

    fun setProgressTouchable(touchable: Boolean) {
        mSeekBar.touchable = touchable
    }
}
