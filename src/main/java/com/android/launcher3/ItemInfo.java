package com.android.launcher3;

import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * An item of the home screen: what it shows (title, description) and what tapping it starts
 * (intent, user).
 */
public class ItemInfo {

    /** The app is suspended: its icon is drawn disabled. */
    public static final int FLAG_DISABLED_SUSPENDED = 1;

    public Intent intent;

    public CharSequence title;

    public CharSequence contentDescription;

    public UserHandle user = Process.myUserHandle();

    public int runtimeStatusFlags = 0;

    public boolean isDisabled() {
        return runtimeStatusFlags != 0;
    }
}
