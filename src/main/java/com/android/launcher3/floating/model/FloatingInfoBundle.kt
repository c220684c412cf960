/*
 * Common base for the card choices that the view model publishes and the container matches by
 * type.
 */
package com.android.launcher3.floating.model

abstract class FloatingInfoBundle
