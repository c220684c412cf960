/*
 * Makes apps appear installed for tests, both to the package manager and to LauncherApps. Before
 * the first install, installApp forces untrimmedLabels, so the content.pm feature flags are
 * replaced before any label is read. It then builds an ApplicationInfo and an ActivityInfo that
 * carry the same label and installs them as a PackageInfo. Finally it registers a matching
 * LauncherActivityInfo for the current user.
 */
package com.android.launcher3

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Process
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Robolectric's stand-in Paint has no glyphs, so Android 15's trimming of invisible characters
 * would empty every activity label: labels are read as before that trimming.
 */
private val untrimmedLabels by lazy {
    val flags = Class.forName("com.android.internal.hidden_from_bootclasspath.android.content.pm.Flags")
    val featureFlags = Class.forName("com.android.internal.hidden_from_bootclasspath.android.content.pm.FeatureFlags")
    // The real flags object is kept so that the proxy can forward to it.
    val real = ReflectionHelpers.getStaticField<Any>(flags, "FEATURE_FLAGS")
    // The proxy answers false for lightweightInvisibleLabelDetection. Every other flag method is
    // invoked on the saved real object, and its result is returned as a Boolean.
    ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS",
            Proxy.newProxyInstance(featureFlags.classLoader, arrayOf(featureFlags)) { _, m, args ->
                m.name != "lightweightInvisibleLabelDetection" && m.invoke(real, *args.orEmpty()) as Boolean
            })
}

/**
 * Installs an app with one launchable activity, as the package manager and LauncherApps list it.
 */
fun installApp(packageName: String, className: String, label: String): ComponentName {
    // Reading the lazy value runs the flag swap once, on the first install. Later installs reuse
    // the value and do nothing more.
    untrimmedLabels
    val context = RuntimeEnvironment.getApplication()
    val app = ApplicationInfo().also { it.packageName = packageName; it.nonLocalizedLabel = label }
    val activity = ActivityInfo().also {
        it.packageName = packageName
        it.name = className
        it.nonLocalizedLabel = label
        it.applicationInfo = app
        // The activity is exported and is the only entry in PackageInfo.activities, which gives
        // the package exactly one launchable activity.
        it.exported = true
    }
    shadowOf(context.packageManager).installPackage(PackageInfo().also {
        it.packageName = packageName
        it.applicationInfo = app
        it.activities = arrayOf(activity)
    })
    // LauncherActivityInfo is built through reflection from the context and a
    // LauncherActivityInfoInternal. That internal object wraps the same ActivityInfo for the
    // process's own user.
    val info = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(LauncherActivityInfoInternal::class.java,
                    LauncherActivityInfoInternal(activity, IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())))
    // Registering under Process.myUserHandle() makes the activity appear in getActivityList(null,
    // Process.myUserHandle()).
    shadowOf(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), info)
    return ComponentName(packageName, className)
}
