/*
 * Connects the UI to BoostService. startBoosting checks the usage-access permission and then binds
 * the service or reuses one already bound. The service's callbacks pass through
 * boostActionListener into one LiveData of BoostStatusWrapper. A completed scan hands its app list
 * straight to cleanMemory, so scanning and cleaning run as one sequence. endBoosting unbinds,
 * detaches the listener and resets the status to Idle. Separately, refreshUsedMemoryPercent
 * computes the used-memory percentage on a single worker thread and posts it to its own LiveData.
 */
package com.android.launcher3.boost

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.launcher3.util.Logger
import com.android.launcher3.util.MemoryUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MemoryRepository(val app: Application) {
    companion object {
        val TAG = MemoryRepository::class.java.simpleName
    }

    /**
     * Starts at 0; holds the last computed percentage, or null after a failed refresh.
     */
    private val usedMemoryPercentLive = MutableLiveData<Int>(0)

    /**
     * Set to the current time on every startBoosting call, including calls that end at
     * NoPermission.
     */
    val lastBoostTimestampLive = MutableLiveData(0.toLong())

    private val workerExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Starts as Idle, the same state endBoosting restores.
     */
    private val boostStatusWrapperLive =
        MutableLiveData<BoostStatusWrapper<BoostInfoBundle>>(BoostStatusWrapper(BoostStatus.Idle, BoostDefaultInfo()))

    /**
     * Each callback replaces the whole status with a new wrapper through setValue, which LiveData
     * only allows on the main thread, so the service must call these from it.
     */
    private val boostActionListener: BoostService.BoostOnActionListener = object: BoostService.BoostOnActionListener {
        override fun onBoostCompleted(context: Context, size: Long) {
            boostStatusWrapperLive.value = BoostStatusWrapper(BoostStatus.BoostComplete, BoostCompleteInfo(size))
        }

        override fun onBoostProgressUpdated(cleaned: Long, cleanCount: Long) {
            boostStatusWrapperLive.value = BoostStatusWrapper(BoostStatus.Boosting, BoostingInfo(cleaned, cleanCount))
        }

        override fun onBoostScanCompleted(context: Context,
                                          apps: MutableList<BoostAppsListItem>?) {
            // A null app list becomes an empty one for both the posted status and cleanMemory.
            boostStatusWrapperLive.value = BoostStatusWrapper(BoostStatus.ScanComplete, ScanCompleteInfo(apps.orEmpty()))

            // start boosting
            boostService?.cleanMemory(apps ?: mutableListOf())
        }

        override fun onBoostScanProgressUpdated(context: Context,
                                                current: Int, max: Int, appsListItem: BoostAppsListItem) {
            boostStatusWrapperLive.value = BoostStatusWrapper(
                BoostStatus.Scanning, ScanningInfo(current, max, appsListItem))
        }

        override fun onBoostScanStarted(context: Context) {
            boostStatusWrapperLive.value = BoostStatusWrapper(BoostStatus.ScanStart, BoostDefaultInfo())
        }

        override fun onBoostStarted(context: Context) {
            boostStatusWrapperLive.value = BoostStatusWrapper(BoostStatus.BoostStart, BoostDefaultInfo())
        }
    }

    private var boostService: BoostService? = null

    /**
     * Set as soon as bindService is called, before any connection arrives, so endBoosting also
     * unbinds a binding that never connected.
     */
    private var boundService = false

    /**
     * Kept from startBoosting so a scan started later in onServiceConnected uses the same mode.
     */
    private var silenceMode = false

    private val mConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? BoostService.BoostServiceBinder
            Logger.d(
                TAG,
                "onServiceConnected, binder: $binder"
            )

            // A binder of another type is ignored. The listener is attached in every case, but a
            // new scan starts only when the service is neither scanning nor boosting, so a run
            // already under way keeps reporting through this listener.
            binder?.let {
                binder.service.setActionListener(boostActionListener)
                if (!binder.service.isScanning && !binder.service.isBoosting) {
                    binder.service.scanMemory(silenceMode)
                }
                boostService = binder.service
                boundService = true
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.d(
                TAG,
                "onServiceDisconnected"
            )
            // Detaches the listener so the lost service can post no further status. The binding
            // stays registered, so boundService stays set for endBoosting to unbind.
            boostService?.setActionListener(null)
            boostService = null
        }
    }

    fun getBoostStatusWrapperLive(): LiveData<BoostStatusWrapper<BoostInfoBundle>> = boostStatusWrapperLive

    val usedMemoryPercent: LiveData<Int> get() = usedMemoryPercentLive

    fun bindServiceOrStartScanning() {
        Logger.d(TAG, "bindServiceOrStartScanning, boostService: $boostService")
        // With no service a bind is requested and scanning starts in onServiceConnected; with an
        // idle service scanning starts at once; a busy service is left to finish its run.
        if (boostService == null) {
            val intent = Intent(app, BoostService::class.java)
            app.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
            boundService = true
        } else if (boostService != null &&
            !boostService!!.isBoosting &&
            !boostService!!.isScanning) {
            boostService!!.setActionListener(boostActionListener)
            boostService!!.scanMemory(silenceMode)
        }
    }

    fun endBoosting() {
        Logger.d(TAG, "endBoosting")
        // Unbinding is skipped when no binding was requested.
        if (boundService) {
            app.unbindService(mConnection)
        }

        boostService?.setActionListener(null)
        boostService = null
        boundService = false

        boostStatusWrapperLive.value =
            BoostStatusWrapper(
                BoostStatus.Idle,
                BoostDefaultInfo()
            )
    }

    private var refreshDisposable: Disposable? = null

    fun refreshUsedMemoryPercent() {
        // Only one refresh runs at a time: a call while the previous one has not yet been disposed
        // returns without work.
        if (refreshDisposable != null && !refreshDisposable!!.isDisposed) {
            return
        }
        Single.create<Int>(object: SingleOnSubscribe<Int> {
            override fun subscribe(emitter: SingleEmitter<Int>) {
                val used = MemoryUtils.getUsedMemory(app)
                val total = MemoryUtils.getTotalMemorySpace(app)

                // Truncated integer percentage: used 3000 and total 8000 give 37; a non-positive
                // reading from either call gives 0.
                emitter.onSuccess(
                    if (used > 0 && total > 0) {
                        (used * 100 / total).toInt()
                    } else {
                        0
                    }
                )
            }
        })
            .subscribeOn(Schedulers.from(workerExecutor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onError(e: Throwable) {
                    Logger.e(TAG, "onError", e)
                    usedMemoryPercentLive.value = null
                    // Disposing after the result lets the next call get past the in-flight check.
                    refreshDisposable?.dispose()
                }

                override fun onSubscribe(d: Disposable) {
                    refreshDisposable = d
                }

                override fun onSuccess(t: Int) {
                    usedMemoryPercentLive.value = t
                    refreshDisposable?.dispose()
                }
            })
    }

    fun startBoosting(silenceMode: Boolean) {
        Logger.d(TAG, "startBoosting, silenceMode: $silenceMode")
        this.silenceMode = silenceMode
        // Above API level 23 the usage-access permission is checked unless silence mode is on; on
        // 23 and below bindServiceOrStartScanning runs without the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!BoostService.hasPermission(app) && !silenceMode) {
                boostStatusWrapperLive.value =
                    BoostStatusWrapper(
                        BoostStatus.NoPermission,
                        BoostDefaultInfo()
                    )
            } else {
                bindServiceOrStartScanning()
            }
        } else {
            bindServiceOrStartScanning()
        }
        lastBoostTimestampLive.value = System.currentTimeMillis()
    }


}
