/*
 * Item with an activated flag that a selection group can read and set.
 */
package com.android.launcher3.landing.util

interface SelectableItem{
    fun isActivated(): Boolean

    fun setActivated(activated: Boolean)
}
