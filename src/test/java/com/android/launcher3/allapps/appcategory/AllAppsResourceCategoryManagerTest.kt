/*
 * Installs apps through installApp and then calls initCategories, so the manager sees those
 * installs. The test then checks which AppResourceCategory each component matches. Icons come from
 * MilkyWayIconProvider; the shadow drawable's createdFromResId tells which drawable resource each
 * icon was built from.
 */
package com.android.launcher3.allapps.appcategory

import android.content.ComponentName
import android.content.pm.LauncherApps
import android.os.Process
import com.android.launcher3.installApp
import com.android.launcher3.util.MilkyWayIconProvider
import com.llp.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllAppsResourceCategoryManagerTest {

    private val manager = AllAppsResourceCategoryManager.getInstance()

    @Test
    fun googleSheetsAndSlidesMatchTheirCategoriesAndIcons() {
        // Sheets and Slides share one activity class name, so telling them apart has to rest on
        // the package.
        val sheets = installApp("com.google.android.apps.docs.editors.sheets",
                "com.google.android.apps.docs.app.NewMainProxyActivity", "Sheets")
        val slides = installApp("com.google.android.apps.docs.editors.slides",
                "com.google.android.apps.docs.app.NewMainProxyActivity", "Slides")
        // "Notes" belongs to no category and serves as the control case.
        installApp("com.example.notes", "com.example.notes.Main", "Notes")
        manager.initCategories()

        assertEquals(AppResourceCategory.GOOGLE_SHEETS, manager.getAppResourceCategory(sheets))
        assertEquals(AppResourceCategory.GOOGLE_SLIDES, manager.getAppResourceCategory(slides))

        val context = RuntimeEnvironment.getApplication()
        val provider = MilkyWayIconProvider(context)
        val icons = context.getSystemService(LauncherApps::class.java)
                .getActivityList(null, Process.myUserHandle())
                .associate { it.componentName.packageName to shadowOf(provider.getIcon(it, 0)).createdFromResId }
        assertEquals(R.drawable.app_icon_googlesheets, icons[sheets.packageName])
        assertEquals(R.drawable.app_icon_googleslides, icons[slides.packageName])
        // The unmatched app must not receive any category's default icon.
        assertFalse(icons["com.example.notes"] in AppResourceCategory.values().map { it.defaultIconRes })
    }

    @Test
    fun onlyTheFirstInstalledCandidateOfACategoryIsMatched() {
        // Both activities belong to the com.android.deskclock package. The alarms activity is
        // installed first.
        val alarms = installApp("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity", "Alarms")
        val deskClock = installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock")
        manager.initCategories()

        assertEquals(AppResourceCategory.CLOCK, manager.getAppResourceCategory(deskClock))
        // CLOCK goes to DeskClock, and the alarms activity of the same package gets no category.
        assertNull(manager.getAppResourceCategory(alarms))
    }
}
