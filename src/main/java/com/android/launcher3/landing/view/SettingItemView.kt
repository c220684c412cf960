/*
 * Shows an image and a text description inside a layout it inflates into itself, and forwards taps
 * on the image to one optional listener. Callers fill it through the setContent overloads and
 * setDescription, and register the listener with setContentClickListener. A tap before a listener
 * is registered does nothing.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.landing.util.SelectableItem
import com.llp.launcher.R

class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), SelectableItem {

    private val ivContent: ImageView
    private val tvDescription: AppCompatTextView
    private var contentClickListener: ContentClickListener? = null

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the inflated children its own, which the findViewById calls
        // below rely on.
        layoutInflater.inflate(R.layout.layout_landing_setting_item_view, this, true)
        ivContent = findViewById(R.id.iv_content)
        ivContent.setOnClickListener {
            // The field is read at tap time, so a listener set later still gets clicks, and a new
            // listener replaces the old one.
            contentClickListener?.onContentClicked()
        }
        tvDescription = findViewById(R.id.tv_description)
    }

    fun setContent(drawable: Drawable) {
        ivContent.setImageDrawable(drawable)
    }

    fun setContent(bmp: Bitmap) {
        ivContent.setImageBitmap(bmp)
    }

    fun setContentClickListener(contentClickListener: ContentClickListener) {
        this.contentClickListener = contentClickListener
    }

    fun setDescription(id: Int) {
        tvDescription.setText(id)
    }

    interface ContentClickListener {
        fun onContentClicked()
    }
}
