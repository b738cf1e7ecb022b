package edu.ncsu.oncampus.model

/**
 * Class describing one campus weather reading, as parsed by [DownloadWeather].
 *
 * Every field holds the reading's string as given; a field the reading leaves out stays empty.
 *
 * @property id Reading id.
 * @property maxTemp Highest temperature of the day.
 * @property minTemp Lowest temperature of the day.
 * @property currentTemp Current temperature in degrees Fahrenheit.
 * @property apparentTemp Temperature it feels like.
 * @property icon A URL of the weather icon image.
 * @property url A URL of the weather page.
 * @property precip Precipitation.
 */
class WeatherObject {
    var id: String = ""
    var maxTemp: String = ""
    var minTemp: String = ""
    var currentTemp: String = ""
    var apparentTemp: String = ""
    var icon: String = ""
    var url: String = ""
    var precip: String = ""
}
