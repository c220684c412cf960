package com.android.launcher3

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.providers.calendar.CalendarEventsProvider

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import weatherserver.ReplacementWeatherServer

/**
 * The start command (`mvn -q -Dtest=StartApp test`): launches the manifest's MAIN/LAUNCHER activity
 * as the home screen does when the app's icon is tapped, follows the activities it starts until one
 * stays resumed, and prints that activity and the texts it shows. The stand-ins of stubs/host stand
 * in for what the device would have: the weather server (the app's base-URL setting points at it)
 * and the calendar provider.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val weatherServer = ReplacementWeatherServer()
        System.setProperty("weather.baseUrl", weatherServer.start())
        Robolectric.setupContentProvider(CalendarEventsProvider::class.java, CalendarContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: throw AssertionError("no MAIN/LAUNCHER activity in the manifest")
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        var controller = open(launch)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity ?: break
            val previous = controller
            controller = open(next)
            // The activity left behind is stopped, or destroyed when it finished itself.
            if (previous.get().isFinishing) previous.pause().stop().destroy() else previous.pause().stop()
        }

        val activity = controller.get()
        val out = StringBuilder("Resumed activity: ${activity.componentName.className}\n")
        texts(activity.window.decorView).forEach { out.append("  ").append(it).append('\n') }
        System.out.print(out)
        System.out.flush()
        weatherServer.stop()
    }

    private fun open(intent: Intent): ActivityController<out Activity> {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)
            ?: throw AssertionError("no activity for $intent")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.activityInfo.name) as Class<Activity>
        println("Starting ${cls.name}")
        return Robolectric.buildActivity(cls, intent).setup()
    }

    private fun texts(view: View): List<String> {
        // Views scrolled out of the window, such as the pages beside the current one, are not shown.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return emptyList()
        val found = mutableListOf<String>()
        if (view is TextView && view.text.isNotBlank()) {
            found.add("${view.javaClass.simpleName}: ${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) found.addAll(texts(view.getChildAt(i)))
        }
        return found
    }
}
