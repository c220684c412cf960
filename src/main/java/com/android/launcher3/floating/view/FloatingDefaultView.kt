/*
 * Plain card, shown when no calendar or memory bundle applies; it only inflates its layout into
 * itself.
 */
package com.android.launcher3.floating.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.llp.launcher.R

class FloatingDefaultView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_default_view, this, true)
    }
}
