/*
 * Sealed root, so a when over the bundles can be exhaustive.
 */
package com.android.launcher3.boost

sealed class BoostInfoBundle
