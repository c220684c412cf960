/*
 * Boost-finished bundle that carries a size, read through getSize.
 */
package com.android.launcher3.boost

data class BoostCompleteInfo(private val size: Long): BoostInfoBundle() {

    fun getSize(): Long {
        return size
    }
}
