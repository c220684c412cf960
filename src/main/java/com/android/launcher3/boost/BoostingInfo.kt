/*
 * Progress bundle for the Boosting status, carrying the cleaned size and clean count.
 */
package com.android.launcher3.boost

data class BoostingInfo(val cleaned: Long, val cleanCount: Long): BoostInfoBundle()
