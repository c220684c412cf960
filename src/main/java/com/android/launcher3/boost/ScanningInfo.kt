/*
 * Bundle for Scanning: position current out of max, with the item reported at that step.
 */
package com.android.launcher3.boost

data class ScanningInfo(val current: Int, val max: Int, val item: BoostAppsListItem): BoostInfoBundle()
