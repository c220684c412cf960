package com.android.launcher3

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The start command (`mvn -q -Dtest=StartApp test`): launches the manifest's MAIN/LAUNCHER activity
 * as the home screen does when the app's icon is tapped, follows the activities it starts until one
 * stays resumed, and prints that activity and the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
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
        if (!view.isShown) return emptyList()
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
