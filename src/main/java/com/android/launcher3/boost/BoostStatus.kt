/*
 * Names the states of a scan-then-boost run, plus NoPermission.
 */
package com.android.launcher3.boost

enum class BoostStatus {
    Idle,
    ScanStart,
    Scanning,
    ScanComplete,
    BoostStart,
    Boosting,
    BoostComplete,
    NoPermission
}
