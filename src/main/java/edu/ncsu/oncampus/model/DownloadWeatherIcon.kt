package edu.ncsu.oncampus.model

import android.util.Log

import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.MobileApi

import java.util.concurrent.Callable

/**
 * Retrieves an image bitmap from a provided URL.
 *
 * @param icon An icon url for a weather icon.
 *
 * @property errorMessage Message about errors encountered.
 */
class DownloadWeatherIcon(private val icon: String) : Callable<ApiResultObject> {

    private var errorMessage: String? = ""

    /**
     * Downloads image bitmaps.
     *
     * @return An [ApiResultObject] holding the bitmap of the icon image, or null and an error message.
     */
    override fun call(): ApiResultObject {
        return try {
            Log.d("weather", "" + icon)
            val bitmap = MobileApi.fetchBitmap(icon)
            if (bitmap != null) {
                ApiResultObject(bitmap, errorMessage)
            } else {
                // Throwing here sends a null bitmap through the same catch path as a network
                // failure, so callers see one error shape.
                throw NullPointerException("Bitmap returned was null")
            }
        } catch (e: Exception) {
            Log.e("ImageDownload", "Download failed: " + e.cause)
            // For a null bitmap this sets errorMessage to "Bitmap returned was null". Other
            // failures use the exception's own message, which may be null.
            errorMessage = e.message
            ApiResultObject(null, errorMessage)
        }

    }
}
