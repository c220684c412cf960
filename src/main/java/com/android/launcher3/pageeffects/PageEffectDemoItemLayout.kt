/*
 * Compound row view that inflates its own layout holding a PageEffectDemoLayout and a name
 * TextView. It forwards effect, play and stop calls to the former and the name resource to the
 * latter.
 */
package com.android.launcher3.pageeffects

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.llp.launcher.R

class PageEffectDemoItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val flEffectContainer: PageEffectDemoLayout
    private val tvEffect: TextView

    init {
        // Inflated with attachToRoot true, so the children become descendants of this view and the
        // lookups below can find them.
        LayoutInflater.from(context).inflate(
            R.layout.layout_page_effect_demo_item_layout,
            this,
            true
        )

        flEffectContainer = findViewById(R.id.fl_page_container)
        tvEffect = findViewById(R.id.tv_effect_name)
    }

    fun playEffect() {
        flEffectContainer.playEffect()
    }

    fun setEffect(effect: PageTransformEffect) {
        flEffectContainer.setEffect(effect)
    }

    fun setEffectName(@StringRes nameRes: Int) {
        tvEffect.setText(nameRes)
    }

    fun stopEffect() {
        flEffectContainer.stopEffect()
    }
}
