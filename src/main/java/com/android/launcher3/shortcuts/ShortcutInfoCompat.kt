package com.android.launcher3.shortcuts

import android.content.pm.ShortcutInfo

/**
 * A deep shortcut of an app, as LauncherAppsCompat hands it to
 * OnAppsChangedCallbackCompat.onShortcutsChanged.
 */
class ShortcutInfoCompat(val shortcutInfo: ShortcutInfo)
