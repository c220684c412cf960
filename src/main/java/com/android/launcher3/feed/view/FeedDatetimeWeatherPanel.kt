/*
 * Shows the current date and time next to weather details, and passes three kinds of user tap on
 * to a listener. Each constructor inflates the clock panel layout into this view, looks up every
 * child view and attaches click handlers. The formatters are built from resource patterns by
 * property initializers, which run before any constructor body. Owners fill the weather fields
 * through the public setters and register a FeedDatetimeWeatherPanelClickListener; taps that
 * arrive before registration do nothing. The clock text is filled on attach and whenever
 * updateTime is called, with no timer in this class.
 */
package com.android.launcher3.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.launcher3.util.UnitRepository
import com.llp.launcher.R
import java.text.SimpleDateFormat
import java.util.Date

class FeedDatetimeWeatherPanel : ConstraintLayout {
    /**
     * The three constructors repeat the same setup. A new view or handler must be added to all
     * three: otherwise the compiler rejects the unassigned val, or that inflation path runs
     * without the handler.
     */
    constructor(context: Context) : super(context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_feed_clock_panel, this, true)

        tvDate = findViewById(R.id.tv_date)
        tvTime = findViewById(R.id.tv_time)

        clWeatherLocation = findViewById(R.id.cl_weather_location)
        // Taps anywhere in the weather and location area go to onWeatherLocationClicked; with no
        // listener registered, the safe call makes the tap a no-op.
        clWeatherLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onWeatherLocationClicked()
            }
        })
        ivWeather = findViewById(R.id.iv_weather)
        tvTemp = findViewById(R.id.tv_temp)
        tvTempUnit = findViewById(R.id.tv_temp_unit)
        tvMaxTemp = findViewById(R.id.tv_max_temp)
        tvMinTemp = findViewById(R.id.tv_min_temp)

        tvAddress = findViewById(R.id.tv_address)

        tvUnitChange = findViewById(R.id.tv_unit_change)
        tvUnitChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The tag holds the unit system last shown by setUnitChange. Until that setter
                // runs, the tag is null, fails the type check and the tap is ignored. The listener
                // receives the value currently shown and decides what to switch to.
                val tag = tvUnitChange.tag
                if (tag !is UnitRepository.UnitSystem) return

                mListener?.onUnitChangeClicked(tag)
            }
        })
        ivPositioning = findViewById(R.id.iv_positioning)
        ivPositioning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onPositioningClicked()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_feed_clock_panel, this, true)

        tvDate = findViewById(R.id.tv_date)
        tvTime = findViewById(R.id.tv_time)

        clWeatherLocation = findViewById(R.id.cl_weather_location)
        clWeatherLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onWeatherLocationClicked()
            }
        })
        ivWeather = findViewById(R.id.iv_weather)
        tvTemp = findViewById(R.id.tv_temp)
        tvTempUnit = findViewById(R.id.tv_temp_unit)
        tvMaxTemp = findViewById(R.id.tv_max_temp)
        tvMinTemp = findViewById(R.id.tv_min_temp)

        tvAddress = findViewById(R.id.tv_address)

        tvUnitChange = findViewById(R.id.tv_unit_change)
        tvUnitChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tag = tvUnitChange.tag
                if (tag !is UnitRepository.UnitSystem) return

                mListener?.onUnitChangeClicked(tag)
            }
        })
        ivPositioning = findViewById(R.id.iv_positioning)
        ivPositioning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onPositioningClicked()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_feed_clock_panel, this, true)

        tvDate = findViewById(R.id.tv_date)
        tvTime = findViewById(R.id.tv_time)

        clWeatherLocation = findViewById(R.id.cl_weather_location)
        clWeatherLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onWeatherLocationClicked()
            }
        })
        ivWeather = findViewById(R.id.iv_weather)
        tvTemp = findViewById(R.id.tv_temp)
        tvTempUnit = findViewById(R.id.tv_temp_unit)
        tvMaxTemp = findViewById(R.id.tv_max_temp)
        tvMinTemp = findViewById(R.id.tv_min_temp)

        tvAddress = findViewById(R.id.tv_address)

        tvUnitChange = findViewById(R.id.tv_unit_change)
        tvUnitChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tag = tvUnitChange.tag
                if (tag !is UnitRepository.UnitSystem) return

                mListener?.onUnitChangeClicked(tag)
            }
        })
        ivPositioning = findViewById(R.id.iv_positioning)
        ivPositioning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mListener?.onPositioningClicked()
            }
        })
    }

    /**
     * Both formatters are created once, from patterns in string resources, and reused by every
     * updateTime call.
     */
    private val mSimpleTimeFormat: SimpleDateFormat = SimpleDateFormat(resources.getString(R.string.feed_time_format))
    private val mSimpleDateFormat: SimpleDateFormat = SimpleDateFormat(resources.getString(R.string.feed_date_format))
    private val tvDate: TextView
    private val tvTime: TextView
    private val clWeatherLocation: ConstraintLayout
    private val ivWeather: ImageView
    private val tvTemp: TextView
    private val tvTempUnit: TextView
    private val tvMaxTemp: TextView
    private val tvMinTemp: TextView
    private val tvAddress: TextView
    private val tvUnitChange: TextView
    private val ivPositioning: ImageView

    /**
     * One receiver serves all three tap types; setClickListener replaces it, and it stays null
     * until then.
     */
    private var mListener: FeedDatetimeWeatherPanelClickListener? = null

    private fun setDate(date: String) {
        tvDate.text = date
    }

    private fun setTime(time: String) {
        tvTime.text = time
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshing on each attach keeps a panel that is re-attached later from showing the time
        // captured at its previous attach.
        updateTime()
    }

    /**
     * The panel changes none of its own state on these taps; any visible change comes from the
     * receiver calling the setters below.
     */
    interface FeedDatetimeWeatherPanelClickListener {
        fun onWeatherLocationClicked()
        fun onUnitChangeClicked(currentUnitSystem: UnitRepository.UnitSystem)
        fun onPositioningClicked()
    }

    fun setAddress(address: String) {
        tvAddress.text = address
    }

    fun setClickListener(listener: FeedDatetimeWeatherPanelClickListener) {
        mListener = listener
    }

    fun setMaxTemp(temp: String) {
        tvMaxTemp.text = temp
    }

    fun setMinTemp(temp: String) {
        tvMinTemp.text = temp
    }

    fun setTemp(temp: String) {
        tvTemp.text = temp
    }

    fun setTempUnit(unitSystem: UnitRepository.UnitSystem) {
        tvTempUnit.setText(unitSystem.representative)
    }

    /**
     * Shows the unit system's representative on the toggle and stores the same value as the tag
     * read by the toggle's click handler, so the label and the value sent to the listener stay in
     * step.
     */
    fun setUnitChange(unitSystem: UnitRepository.UnitSystem) {
        tvUnitChange.setText(unitSystem.representative)
        tvUnitChange.tag = unitSystem
    }

    fun setWeather(resId: Int) {
        ivWeather.setImageResource(resId)
    }

    /**
     * The clock is read once and the same Date is formatted with both patterns, so the two fields
     * always describe one instant. Separate reads could disagree at midnight: at 23:59:59.999 the
     * time could show the old day while a later read gave the date of the next day.
     */
    fun updateTime() {
        val time = System.currentTimeMillis()
        val date = Date(time)
        val stringTime = mSimpleTimeFormat.format(date)
        setTime(stringTime)

        val stringDate = mSimpleDateFormat.format(date)
        setDate(stringDate)
    }
}
