/*
 * Fetches a JSON array of weather data from the mobile API, reads its first element and copies
 * each field that is present into a WeatherObject, then wraps it in an ApiResultObject. If JSON
 * parsing fails, it returns a null payload with the exception message instead. As a Callable, it
 * can be run by an executor.
 */
package edu.ncsu.oncampus.model

import android.util.Log

import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.MobileApi

import java.util.concurrent.Callable

import org.json.JSONException

/**
 * Downloads campus weather data.
 *
 * @property errorMessage Message about errors encountered.
 */
class DownloadWeather : Callable<ApiResultObject> {

    /**
     * Starts empty, so a successful result carries an empty message. It is overwritten only in the
     * catch branch.
     */
    private var errorMessage: String? = ""

    /**
     * Downloads and parses weather data JSON objects.
     *
     * @return An [ApiResultObject] holding a [WeatherObject], or null and an error message.
     */
    override fun call(): ApiResultObject {

        val weather = WeatherObject()

        return try {
            Log.d("weather", "fetching weather json")
            val jsonArray = MobileApi.fetchJSONArrayAPI("https://mobileapi.example/weather")
            Log.d("weather", "done fetching json")
            // Only index 0 is read. An empty array makes getJSONObject throw JSONException, which
            // leads to the null result below.
            val json = jsonArray.getJSONObject(0)

            // Each isNull check leaves absent or null keys at the WeatherObject's default value,
            // so a missing key does not make getString throw.
            if (!json.isNull("id"))
                weather.id = json.getString("id")

            if (!json.isNull("maxTemp"))
                weather.maxTemp = json.getString("maxTemp")

            if (!json.isNull("minTemp"))
                weather.minTemp = json.getString("minTemp")

            if (!json.isNull("currentTemp"))
                weather.currentTemp = json.getString("currentTemp")

            if (!json.isNull("apparentTemp"))
                weather.apparentTemp = json.getString("apparentTemp")

            if (!json.isNull("icon"))
                weather.icon = json.getString("icon")

            if (!json.isNull("url"))
                weather.url = json.getString("url")

            if (!json.isNull("precip"))
                weather.precip = json.getString("precip")

            ApiResultObject(weather, errorMessage)
        } catch (e: JSONException) {
            Log.e("weather", e.message!!)
            errorMessage = e.message
            ApiResultObject(null, errorMessage)
        }

    }
}
