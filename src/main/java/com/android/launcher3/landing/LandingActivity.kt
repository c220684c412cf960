/*
 * Runs onboarding as front page, wallpaper setting, page effect setting, then welcome page, each
 * added on top of the last in the content container when the previous page reports completion.
 * Finishing marks landing complete in MiscPrefs, opens the launcher and closes this activity. Back
 * is ignored on the front and welcome pages.
 */
package com.android.launcher3.landing

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.android.launcher3.Launcher
import com.android.launcher3.util.prefs.MiscPrefs
import com.llp.launcher.R

class LandingActivity : AppCompatActivity(), ILandingController {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, LandingActivity::class.java)
        }
    }
    override val totalStepCount: Int
        get() = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)

        // Only on a fresh start; after recreation the fragment manager restores the pages, and
        // adding again would stack a duplicate front page.
        if (savedInstanceState == null) {
            goLandingPage()
        }
    }

    //region private

    private fun goPage(f: Fragment) {
        val fm = supportFragmentManager

        fm.beginTransaction().let { ft ->
            ft.add(R.id.content, f)
            // Since add leaves earlier pages in place and each one goes on the back stack, back
            // removes only the top page and shows the one beneath.
            ft.addToBackStack(null)
            ft.commit()
        }
    }

    private fun goLandingPage() {
        goPage(FrontPageFragment())
    }

    private fun goWallpaperSettingPage() {
        goPage(WallpaperSettingFragment.newInstance(0))
    }

    private fun goPageEffectSettingPage() {
        goPage(PageEffectSettingFragment.newInstance(1))
    }

    private fun goWelcomePage() {
        goPage(WelcomePageFragment())
    }

    //endregion

    //region ILandingController

    override fun onFrontPageComplete() {
        goWallpaperSettingPage()
    }

    override fun onWallpaperSettingComplete() {
        goPageEffectSettingPage()
    }

    override fun onPageEffectSettingComplete() {
        goWelcomePage()
    }

    override fun onLandingComplete() {
        MiscPrefs.setLandingComplete(true)
        startActivity(Launcher.newIntent(this))
        // Finishing removes this activity, so back from the launcher won't return to the landing
        // pages.
        finish()
    }
    //endregion

    override fun onBackPressed() {
        // This is the page added most recently to content, which is the one on screen.
        val f = supportFragmentManager.findFragmentById(R.id.content)

        //the front page and the welcome page can't go back.
        if (f is WelcomePageFragment || f is FrontPageFragment) {
            return
        }

        super.onBackPressed()
    }

}
