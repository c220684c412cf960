/*
 * Runs the boost screen: it starts boosting through a BoostViewModel, reacts to each
 * BoostStatusWrapper it posts, and after a fixed countdown opens BoostResultActivity with the size
 * cleaned. Each status update sets whether the spinner or the progress text is visible and stores
 * the latest cleaned size in cleanedSize. The countdown reads cleanedSize on every tick to show a
 * rising megabyte figure. The countdown and demo animation start on ScanStart, but only once the
 * demo view has a non-zero size; until then pendingDemoAnimator defers them to the layout
 * listener. A missing permission sends the user to usage-access settings, and onActivityResult
 * retries once before giving up.
 */
package com.android.launcher3.boost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.launcher3.boost.view.BoostDemoView
import com.android.launcher3.util.Logger
import com.llp.launcher.R
import java.util.concurrent.TimeUnit

class BoostingActivity : AppCompatActivity() {
    companion object {
        val TAG = BoostingActivity::class.java.simpleName

        /**
         * Length of the countdown before the result screen opens: 10 000 ms, ticking every
         * BOOSTING_INTERVAL ms, so about 100 progress updates.
         */
        val BOOSTING_DURATION = TimeUnit.SECONDS.toMillis(10)
        var BOOSTING_INTERVAL = 100L

        fun newIntent(context: Context): Intent {
            return Intent(context, BoostingActivity::class.java)
        }
    }

    /**
     * Set once the countdown has launched the result screen; onDestroy then leaves the ad alone
     * instead of destroying it.
     */
    private var showResult = false

    /**
     * Latest cleaned size in bytes from the status bundle; the countdown reads it on each tick and
     * passes it to the result screen.
     */
    private var cleanedSize = 0L

    /**
     * True when ScanStart arrived before the demo view had a size; the layout listener starts the
     * deferred work and clears it.
     */
    private var pendingDemoAnimator = false

    /**
     * Allows one restart of boosting after returning from settings with permission granted; a
     * second return ends the screen.
     */
    private var retried = false

    private lateinit var vBoostDemo: BoostDemoView

    private var demoViewLaidOut = false

    private val demoLayoutChangeListener: View.OnLayoutChangeListener =
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Once the view has had a non-zero width and height the flag stays true, even if
                // later passes shrink it.
                if (right - left > 0 && bottom - top > 0) {
                    demoViewLaidOut = true
                }

                // A sized pass starts the timer and animation only when ScanStart is waiting for
                // it; later passes leave them running.
                if (demoViewLaidOut && pendingDemoAnimator) {
                    startTimer()
                    vBoostDemo.startBoostingAnimation()
                    pendingDemoAnimator = false
                }
            }
        }

    private var timer: CountDownTimer? = null

    private lateinit var tvProgress: TextView

    private lateinit var vLoading: ProgressBar

    private lateinit var viewModel: BoostViewModel

    val adId: String
        get() {
            return "ca-app-pub-0000000000000000/0000000000"
        }


    /**
     * Requests the ad for adId and only logs the returned status; it is called on every ScanStart.
     */
    fun loadAd() {
        val adStatus = viewModel.loadAd(adId)

        adStatus.observe(this, Observer { adStatus ->
            Logger.d(TAG, "adStatus: $adStatus")
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1101 is the request code passed when opening usage-access settings in the NoPermission
        // branch.
        if (requestCode == 1101) {
            if (!BoostService.hasPermission(this)) {
                Toast.makeText(this, R.string.permission_grant_fail, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                if (!retried) {
                    viewModel.startBoosting()
                    retried = true
                } else {
                    Toast.makeText(this, R.string.boost_fail, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpViews()
        setUpViewModel()
        viewModel.startBoosting()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled here, so neither a tick nor the result launch in onFinish
        // runs after the activity is gone.
        viewModel.endBoosting()
        stopTimer()
        vBoostDemo.removeOnLayoutChangeListener(demoLayoutChangeListener)
        if (!showResult) {
            viewModel.destroyAd(adId)
        }
    }


    fun setUpViewModel() {
        viewModel =
            ViewModelProviders
                .of(this, BoostViewModelFactory(application))
                .get(BoostViewModel::class.java)

        viewModel.boostStatusWrapper.observe(this, object : Observer<BoostStatusWrapper<*>?> {
            override fun onChanged(boostStatusWrapper: BoostStatusWrapper<*>?) {
                // Null updates are ignored; otherwise visibility is set first, then the
                // status-specific action runs, then cleanedSize is updated.
                if (boostStatusWrapper == null) return
                updateView(boostStatusWrapper.status)

                when (boostStatusWrapper.status) {
                    BoostStatus.NoPermission -> {
                        try {
                            // If no activity handles the settings intent, the catch reports boost
                            // failure and closes the screen.
                            startActivityForResult(
                                Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS),
                                1101
                            )
                        } catch (e: Exception) {
                            Toast.makeText(this@BoostingActivity, R.string.boost_fail, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }

                    BoostStatus.ScanStart -> {
                        // The animation needs the view's size; without one, the start is left to
                        // demoLayoutChangeListener.
                        if (demoViewLaidOut) {
                            startTimer()
                            vBoostDemo.startBoostingAnimation()
                        } else {
                            pendingDemoAnimator = true
                        }
                        loadAd()
                    }

                    else -> {
                        // do nothing
                    }
                }

                // Scanning and unrecognised bundles reset the size to 0, BoostingInfo gives the
                // running total and BoostCompleteInfo the final size.
                val infoBundle = boostStatusWrapper.bundle
                if (infoBundle is ScanningInfo) {
                    cleanedSize = 0
                } else if (infoBundle is BoostingInfo) {
                    cleanedSize = infoBundle.cleaned
                } else if (infoBundle is BoostCompleteInfo) {
                    Logger.d(
                        TAG,
                        "boost complete, size: ${infoBundle.getSize()}"
                    )
                    cleanedSize = infoBundle.getSize()
                } else {
                    cleanedSize = 0
                }
            }
        })
    }

    fun setUpViews() {
        setContentView(R.layout.activity_boosting)
        vBoostDemo = findViewById(R.id.v_boost_demo)
        vBoostDemo.addOnLayoutChangeListener(demoLayoutChangeListener)
        tvProgress = findViewById(R.id.tv_progress)
        vLoading = findViewById(R.id.v_loading)
    }

    fun startTimer() {
        // Cancels any running countdown first, so a repeated ScanStart restarts the 10 s count
        // instead of running two timers.
        stopTimer()
        timer = object: CountDownTimer(BOOSTING_DURATION, BOOSTING_INTERVAL) {
            override fun onFinish() {
                startActivity(BoostResultActivity.newIntent(this@BoostingActivity, cleanedSize))
                showResult = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // With 209715200 bytes and 4000 ms left: 209715200 × 6000 / 10000 = 125829120 in
                // Long arithmetic before the float conversion, and dividing by 0x100000 gives
                // "120.00 MB".
                val value = (cleanedSize * (BOOSTING_DURATION - millisUntilFinished) / BOOSTING_DURATION)
                    .toFloat() / 0x100000L
                tvProgress.setText(String.format("%.02f MB", value))
            }
        }
        timer!!.start()
    }

    fun stopTimer() {
        if (timer != null) timer!!.cancel()
    }

    fun updateView(boostStatus: BoostStatus) {
        when(boostStatus) {
            // The three scan phases show the spinner; every other status, Idle and NoPermission
            // included, shows the progress text.
            BoostStatus.ScanStart, BoostStatus.Scanning, BoostStatus.ScanComplete -> {
                vLoading.visibility = View.VISIBLE
                tvProgress.visibility = View.INVISIBLE
            }

            else -> {
                vLoading.visibility = View.INVISIBLE
                tvProgress.visibility = View.VISIBLE
            }
        }
    }
}
