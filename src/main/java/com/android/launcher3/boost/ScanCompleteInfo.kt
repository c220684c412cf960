/*
 * Bundle for ScanComplete, holding the scanned app list, never null.
 */
package com.android.launcher3.boost

data class ScanCompleteInfo(val apps: List<BoostAppsListItem>): BoostInfoBundle()
