/*
 * Turns the device's last known location into a locality name and combines current weather with
 * the chosen unit system for display. A single-thread executor runs the blocking geocoder lookup
 * for each new location. The first address found is posted back on the main thread into an address
 * LiveData that the locality view maps from. Weather and unit system feed one mediator, which
 * rebuilds a converted wrapper whenever either changes and both have values. The init block starts
 * location observation and asks for a fresh location, and onCleared undoes both and stops the
 * executor.
 */
package com.android.launcher3.location

import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.android.launcher3.location.LocationRepository.LocationStatus
import com.android.launcher3.util.Logger
import com.android.launcher3.util.UnitRepository
import com.android.launcher3.util.UnitRepository.UnitSystem
import com.android.launcher3.weather.CurrentWeatherData
import com.android.launcher3.weather.CurrentWeatherDataWrapper
import com.android.launcher3.weather.WeatherCondition
import com.android.launcher3.weather.WeatherRepository
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

class LocationWeatherViewModel(
        private val locationRepository: LocationRepository,
        private val weatherRepo: WeatherRepository,
        val unitRepository: UnitRepository,
        val geocoder: Geocoder
) : ViewModel() {
    private val _locationData: LiveData<Location> = locationRepository.getLastLocation()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Geocoder lookups block, so they run here one at a time, off the main thread.
     */
    private val decodeGeoScheduler = Executors.newSingleThreadExecutor()
    /**
     * Null locations are ignored, and at most one address is requested. An empty result goes to
     * onError, which only logs, so the locality keeps its last value.
     */
    private val locationObserver = Observer<Location> {
        if (it != null) {
            Single.create<Address> { emitter ->
                val addresses: List<Address> = geocoder
                        .getFromLocation(it.latitude, it.longitude, 1)
                if (addresses.isEmpty()) {
                    emitter.onError(Throwable("No address found"))
                } else {
                    emitter.onSuccess(addresses[0])
                }
            }
                    .subscribeOn(Schedulers.from(decodeGeoScheduler))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Address> {
                        override fun onSuccess(address: Address) {
                            Logger.d(TAG, "locationObserver.onChange: $address")
                            _addressData.value = address
                        }

                        // Holding each subscription lets onCleared drop lookups still in flight.
                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }

                        override fun onError(e: Throwable) {
                            Logger.w(TAG, "locationObserver.onChange, onError", e)
                        }

                    })
        }
    }
    private val _locationStatus = locationRepository.getLocationStatusData()
    private val _addressData = MutableLiveData<Address>()
    private val _unitSystem = unitRepository.getUnitSystem()
    private val _currentWeather = weatherRepo.getCurrentWeather(true)

    private val mCurrentWeather = MediatorLiveData<CurrentWeatherDataWrapper>()
    /**
     * Converts each temperature from the unit system stored with the data to the chosen one. For
     * example, Metric data shown as Imperial gets all four values converted, and changeableSystem
     * is set to Metric, the system the user could switch to.
     */
    private val _weatherTransformation = fun(it: CurrentWeatherData,
                                             unitSystem: UnitSystem) {
        val wrapper = CurrentWeatherDataWrapper(it)
        wrapper.weatherCondition = WeatherCondition.getConditionByWeatherId(it.weather.id)
        wrapper.temp = unitRepository.transformTemperature(it.main.temp, it.unitSystem, unitSystem)
        wrapper.maxTemp = unitRepository.transformTemperature(it.main.maxTemp, it.unitSystem, unitSystem)
        wrapper.minTemp = unitRepository.transformTemperature(it.main.minTemp, it.unitSystem, unitSystem)
        wrapper.setApparentTemp(unitRepository.transformTemperature(it.main.apparentTemp, it.unitSystem, unitSystem))
        wrapper.unitSystem = unitSystem
        wrapper.changeableSystem = if (wrapper.unitSystem == UnitSystem.Metric) UnitSystem.Imperial else UnitSystem.Metric
        mCurrentWeather.value = wrapper
    }

    /**
     * Only stores the choice; the mediator updates only if the repository's unit-system LiveData
     * then emits.
     */
    fun changeUnitSystem(unitSystem: UnitSystem) {
        unitRepository.setUnitSystem(unitSystem)
    }

    val currentWeather: LiveData<CurrentWeatherDataWrapper>
        get() = mCurrentWeather
    val localityData: LiveData<String>
        get() = Transformations.map(_addressData) {
            it.locality
        }
    val locationStatus: LiveData<LocationStatus>
        get() = _locationStatus

    /**
     * This runs after every field above is set, so the observer can already write to the address
     * LiveData if the location source delivers a value at once.
     */
    init {
        _locationData.observeForever(locationObserver)
        rescheduleLocation()
        // Each source recomputes with the other's latest value, so the first wrapper appears only
        // once both weather and unit system are known.
        mCurrentWeather.addSource(_unitSystem) {
            if (it != null && _currentWeather.value != null) {
                _weatherTransformation.invoke(_currentWeather.value!!, it)
            }
        }
        mCurrentWeather.addSource(_currentWeather) {
            if (it != null && _unitSystem.value != null) {
                _weatherTransformation.invoke(it, _unitSystem.value!!)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending lookups before the executor shuts down keeps late geocoder results
        // from reaching the address LiveData.
        compositeDisposable.clear()
        _locationData.removeObserver(locationObserver)
        decodeGeoScheduler.shutdown()
    }

    fun rescheduleLocation() {
        locationRepository.requestNewLocationData()
    }

    companion object {
        @JvmField
        val TAG = LocationWeatherViewModel::class.java.simpleName
    }
}
