/*
 * Sends the user to the launcher or the landing screen, based on a saved flag, then closes itself.
 */
package com.android.launcher3

import android.os.Bundle

import com.android.launcher3.landing.LandingActivity
import com.android.launcher3.util.prefs.MiscPrefs

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MiscPrefs.isLandingComplete()) {
            startActivity(Launcher.newIntent(this))
        } else {
            startActivity(LandingActivity.newIntent(this))
        }

        // Removes the splash from the back stack, so pressing Back never returns to it.
        finish()
    }
}
