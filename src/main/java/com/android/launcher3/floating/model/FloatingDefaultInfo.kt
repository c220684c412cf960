/*
 * Shared fallback bundle, chosen when neither the calendar card nor the memory card applies.
 */
package com.android.launcher3.floating.model

object FloatingDefaultInfo : FloatingInfoBundle()
