/*
 * Turns a LauncherActivityInfo into a home-screen item that knows its activity component, its user
 * and the intent that starts it.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;

/**
 * A launchable activity of an installed app.
 */
public class AppInfo extends ItemInfoWithIcon {

    public ComponentName componentName;

    public AppInfo() {
    }

    public AppInfo(LauncherActivityInfo info) {
        componentName = info.getComponentName();
        user = info.getUser();
        // FLAG_ACTIVITY_NEW_TASK starts the activity in its own task, and RESET_TASK_IF_NEEDED
        // lets the system reset that task when the launcher brings it forward.
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A suspended app sets FLAG_DISABLED_SUSPENDED, which makes isDisabled return true.
        if ((info.getApplicationInfo().flags & ApplicationInfo.FLAG_SUSPENDED) != 0) {
            runtimeStatusFlags |= FLAG_DISABLED_SUSPENDED;
        }
    }

    @Override
    public String toString() {
        return "AppInfo(" + componentName + ", " + title + ")";
    }
}
