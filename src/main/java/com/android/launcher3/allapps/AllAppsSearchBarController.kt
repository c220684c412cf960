package com.android.launcher3.allapps

/**
 * The search bar of an all-apps list. This home screen has no all-apps list, so LauncherCallbacks
 * hand none in.
 */
abstract class AllAppsSearchBarController
