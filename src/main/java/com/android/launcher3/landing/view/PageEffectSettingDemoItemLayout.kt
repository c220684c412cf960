/*
 * Card view for one page effect: an animated demo container, a name label and a check icon,
 * inflated from a layout into this ConstraintLayout. Its public methods pass straight through to
 * those three child views, so callers never touch the children directly.
 */
package com.android.launcher3.landing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.pageeffects.PageEffectDemoLayout
import com.android.launcher3.pageeffects.PageTransformEffect
import com.llp.launcher.R

class PageEffectSettingDemoItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val flEffectContainer: PageEffectDemoLayout
    private val tvEffect: TextView
    private val ivCheck: ImageView

    init {
        //inflate布局
        LayoutInflater.from(context).inflate(R.layout.layout_page_effect_setting_demo_item_layout, this, true)

        // The inflate call above attaches the children to this view, so these lookups must come
        // after it to find them.
        flEffectContainer = findViewById(R.id.fl_page_container)
        tvEffect = findViewById(R.id.tv_effect_name)
        ivCheck = findViewById(R.id.iv_check)
    }

    fun playEffect() {
        flEffectContainer.playEffect()
    }

    fun stopEffect() {
        flEffectContainer.stopEffect()
    }

    fun setEffect(pageEffect: PageTransformEffect) {
        flEffectContainer.setEffect(pageEffect)
    }

    fun setEffectName(@StringRes nameRes: Int) {
        tvEffect.setText(nameRes)
    }

    fun setOnCheckClickListener(listener: View.OnClickListener){
        // Only the check icon responds to this listener, not the whole card.
        ivCheck.setOnClickListener(listener)
    }
}
