package com.android.launcher3.weather

import com.android.launcher3.LauncherApplication
import com.android.launcher3.util.awaitValue
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest {

    /** The request goes to the base-URL setting with the key setting; the answer lands in weather.db. */
    @Test
    fun fetchesFromTheConfiguredServerAndStoresTheAnswer() {
        val requests = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            val body = ("""{"coord":{"lon":2.35,"lat":48.85},"weather":[{"id":500,"description":"light rain"}],""" +
                """"main":{"temp":12.5,"feels_like":11,"temp_min":10,"temp_max":14},"wind":{"speed":3.5,"deg":250},""" +
                """"sys":{"sunrise":1699990000,"sunset":1700020000},"dt":1700000000,"timezone":3600}""").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("weather.baseUrl", "http://127.0.0.1:${server.address.port}/data/2.5/")
        System.setProperty("weather.apiKey", "test-key")
        try {
            val app = RuntimeEnvironment.getApplication() as LauncherApplication
            app.appContainer.weatherRepository.refreshCurrentWeather(48.85, 2.35)
            val stored = awaitValue(WeatherDatabase.getInstance(app).getCurrentWeatherDao().getCurrentWeather()) {
                it?.dataTime == 1_700_000_000L
            }
            assertEquals(listOf("/data/2.5/weather?units=metric&lat=48.85&lon=2.35&appid=test-key"), requests)
            assertEquals(CurrentWeatherData(0, WeatherCoordData(2.35f, 48.85f), WeatherData(500, "light rain"),
                WeatherMainData(12.5f, 11f, 14f, 10f), WeatherWindData(3.5f, 250), 1_700_000_000,
                WeatherSystemData(1_699_990_000, 1_700_020_000), 3600), stored)
        } finally {
            server.stop(0)
            System.clearProperty("weather.baseUrl")
            System.clearProperty("weather.apiKey")
        }
    }
}
