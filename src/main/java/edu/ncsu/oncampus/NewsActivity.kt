/*
 * Shows a loading screen, then downloads up to 15 news posts as a JSON array on a two-thread
 * executor. The posts are parsed into NewsObject entries. A second background task fetches each
 * post's media-details JSON and a thumbnail bitmap into those same objects, and only then is the
 * story list layout inflated. Both tasks are run through AsyncTaskRunner with a Handler bound to
 * the main looper, which is used to deliver their results. Any failure while fetching or parsing
 * the posts swaps in an error screen whose button finishes the activity. On destroy the executor
 * is shut down and view drawables are detached.
 */
package edu.ncsu.oncampus

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request

import edu.ncsu.oncampus.model.NewsObject
import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.AsyncTaskRunner
import edu.ncsu.oncampus.util.MobileApi

import java.text.SimpleDateFormat
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NewsActivity : AppCompatActivity() {

    /**
     * Assigned at the end of onCreate; onResume dereferences it with !!, relying on onCreate
     * always running first.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Story slot views, indexed to match the stories array: slot 0 shows the top story. The 15
     * entries match the per_page=15 of the request.
     */
    private val viewStories = intArrayOf( R.id.story1, R.id.story2, R.id.story3, R.id.story4,
            R.id.story5, R.id.story6, R.id.story7, R.id.story8, R.id.story9, R.id.story10, R.id.story11,
            R.id.story12, R.id.story13, R.id.story14, R.id.story15 )

    /**
     * Two threads shared by the news download and the image download tasks; shut down in
     * onDestroy.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * Bound to the main looper and passed to AsyncTaskRunner for handing results back from the
     * executor threads.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading layout stays until the images finish, or until an error replaces it.
        super.setContentView(R.layout.loading)
        this.setTitle(R.string.title_featured_stories)

        // Execute the task to query for the stories to be loaded
        AsyncTaskRunner.executeAsync(executor, handler, DownloadNewsTask(), {
            // A null result means DownloadNewsTask caught an exception, and it then always sets a
            // non-null errorMessage, so the !! below holds.
            when (it.result) {
                null -> {
                    // The callable has encountered an error
                    this.displayErrorMessage(it.errorMessage!!)
                }
                else -> {
                    try {
                        // The body must be a top-level JSON array of posts; any other shape throws
                        // JSONException and is shown as an error.
                        val result: JSONArray = JSONArray(it.result as String)

                        this.onDownloadStoriesComplete(result)
                    } catch (e: JSONException) {
                        Log.e("App", "Failure", e)
                        this.displayErrorMessage(e.message ?: e.toString())
                    }
                }
            }
        })

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        val analyticsBundle = Bundle()
        analyticsBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "News Home Screen")
        analyticsBundle.putString("activity", "NewsActivity")
        // Logs a custom "View" event on every resume, not only the first.
        mFirebaseAnalytics!!.logEvent("View", analyticsBundle)
    }

    override fun onStop() {
        super.onStop()
    }

    private fun displayErrorMessage(errorMessage: String) {
        // Replaces the whole content view, so the loading or list layout is discarded.
        super.setContentView(R.layout.error)
        val errorHeader = this.findViewById<TextView>(R.id.textErrorHeader)
        val errorSubHeader = this.findViewById<TextView>(R.id.textErrorSubHeader)

        // Default error message
        errorHeader.setText(R.string.stdErrorMsg)
        // Detailed error message
        errorSubHeader.text = errorMessage

        this.findViewById<Button>(R.id.buttonErrorBack).setOnClickListener {
            this@NewsActivity.finish()
        }
    }

    /**
     * Turns the post array into NewsObjects, with index 0 as the top story, then starts the image
     * task. An empty array makes getJSONObject(0) throw. Any exception in parsing, including a
     * date that does not parse, ends in the catch at the bottom and the error screen.
     */
    fun onDownloadStoriesComplete(result: JSONArray) {
        try {
            var temp = result.getJSONObject(0)

            val topStoryTitle = temp.getJSONObject("title").getString("rendered")
            val topStoryDescription = temp.getJSONObject("excerpt").getString("rendered")
            val newsObjectDateStr = temp.getString("date")
            // Parses in the device's default time zone and locale, with no offset in the pattern.
            // The display pattern turns a value like yyyy-MM-ddTHH:mm:ss into the full month name,
            // a two-digit day and the year.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val parsedDate = sdf.parse(newsObjectDateStr)
            val display_sdf = SimpleDateFormat("MMMM dd, yyyy")
            val newsObjectDateToDisplay = display_sdf.format(parsedDate)
            val topStoryURL = temp.getString("link")
            var topStoryImageURL: String

            // The featured-media href points to a media-details JSON document, not to the image
            // itself. A missing link or entry becomes an empty string, which DownloadImagesTask
            // treats as having no image.
            try {
                val links = temp.getJSONObject("_links")
                val media = links.getJSONArray("wp:featuredmedia")
                val imageJSONObject  = media.getJSONObject(0)

                if (imageJSONObject.has("href")) {
                    val imageRestURL = imageJSONObject.getString("href")
                    topStoryImageURL = imageJSONObject.getString("href")
                } else {
                    topStoryImageURL = ""
                }
            } catch( e: JSONException ) {
                Log.d("JWT", "fail")
                topStoryImageURL = ""
            }

            val topStory = NewsObject()
            topStory.header = topStoryTitle
            topStory.description = topStoryDescription
            topStory.pubDate = newsObjectDateToDisplay
            topStory.link = topStoryURL
            topStory.imageURL = topStoryImageURL

            // Sized to the number of posts returned, up to 15 by the request; every slot is filled.
            val stories = arrayOfNulls<NewsObject>(result.length())

            stories[0] = topStory

            // Index 0 is the top story, so this loop fills the remaining slots of the reply.
            for (i: Int in 1 until result.length()) {
                val newsObject = NewsObject()
                temp = result.getJSONObject(i)

                // Retrieve the newsObject elements for the story
                val newsObjectTitle = temp.getJSONObject("title").getString("rendered")
                val newsObjectDescription = temp.getJSONObject("excerpt").getString("rendered")
                val newsObjectDateStr = temp.getString("date")
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val parsedDate = sdf.parse(newsObjectDateStr)
                val display_sdf = SimpleDateFormat("MMMM dd, yyyy")
                val newsObjectDateToDisplay = display_sdf.format(parsedDate)
                val newsObjectURL = temp.getString("link")
                var newsObjectImageURL: String

                try {
                    val links = temp.getJSONObject("_links")
                    val media = links.getJSONArray("wp:featuredmedia")
                    val imageJSONObject  = media.getJSONObject(0)

                    if (imageJSONObject.has("href")) {
                        newsObjectImageURL = imageJSONObject.getString("href")
                    } else {
                        newsObjectImageURL = ""
                    }
                } catch( e: JSONException ) {
                    newsObjectImageURL = ""
                }


                // Set the elements for the newsObject
                newsObject.header = newsObjectTitle
                newsObject.description = newsObjectDescription
                newsObject.pubDate = newsObjectDateToDisplay
                newsObject.link = newsObjectURL
                newsObject.imageURL = newsObjectImageURL

                // Add it to the array of story objects
                stories[i] = newsObject
            }

            // Start the image download task
            AsyncTaskRunner.executeAsync(executor, handler, DownloadImagesTask( stories ), {
                // The result is the same array that was handed to DownloadImagesTask, with its
                // bitmaps filled in place. On null or empty, the loading layout simply stays on
                // screen.
                if( it.result != null && (it.result as Array<NewsObject?>).isNotEmpty() ) {
                    val bitmapResults = it.result as Array<NewsObject?>

                    this.onDownloadImagesComplete(bitmapResults)
                }
                else
                    Log.e("ImageDownload", "Null result for bitmap results")
            })
        } catch (e: Exception ) {
            Log.d("Error", e.toString())
            this.displayErrorMessage(e.message ?: e.toString())
        }
    }

    fun onDownloadImagesComplete(stories: Array<NewsObject?>) {
        // The list layout is inflated only here, after every image request has finished or failed.
        super.setContentView(R.layout.activity_news)

        // Set the visible information
        val layout = this.findViewById<LinearLayout>(this.viewStories[0])
        val image = layout.findViewById<ImageView>(R.id.imageStoryPicture)
        val header = layout.findViewById<TextView>(R.id.textStoryHeader)
        header.text = MobileApi.htmlDecode(stories[0]!!.header)
        val description = layout.findViewById<TextView>(R.id.textStoryDescription)
        description.text = MobileApi.htmlDecode(stories[0]!!.description)
        val pubDate = layout.findViewById<TextView>(R.id.textStoryDate)
        pubDate.text = MobileApi.htmlDecode(stories[0]!!.pubDate)

        // Stories without a downloaded bitmap fall back to the bundled drawable.
        if ( stories[0] != null && stories[0]!!.bitmap != null )
            image.setImageBitmap( stories[0]!!.bitmap )
        else
            image.setImageResource(R.drawable.belltower_trees)

        // Only the top story passes a description extra to GeneralWebActivity.
        layout.setOnClickListener( fun(view: View) {
            val intent = Intent(view.context, GeneralWebActivity::class.java)

            intent.putExtra("title", MobileApi.htmlDecode(stories[0]!!.header))
            intent.putExtra("description", stories[0]!!.description)
            intent.putExtra("url", stories[0]!!.link)

            startActivityForResult(intent, 0)
        })


        // Set a click event for all of the stories
        for (i in 1 until this.viewStories.size) {
            val layout = this.findViewById<RelativeLayout>(this.viewStories[i])
            // Overwrites the view id with the slot index so the shared listener can recover the
            // position from view.id. For example, slot 3 gets id 3 and opens stories[3].
            layout.id = i

            // With 10 posts returned, slots 10 to 14 are hidden.
            if (i < stories.size ) {
                // Set the visible information
                val header = layout.findViewById<TextView>(R.id.textStoryHeader)
                header.text = MobileApi.htmlDecode(stories[i]!!.header)
                val description = layout.findViewById<TextView>(R.id.textStoryDescription)
                description.text = MobileApi.htmlDecode(stories[i]!!.description)
                val pubDate = layout.findViewById<TextView>(R.id.textStoryDate)
                pubDate.text = MobileApi.htmlDecode(stories[i]!!.pubDate)
                val image = layout.findViewById<ImageView>(R.id.imageStoryPicture)
                if ( stories[i] != null && stories[i]!!.bitmap != null )
                    image.setImageBitmap( stories[i]!!.bitmap )
                else
                    image.setImageResource(R.drawable.belltower_trees)

                layout.setOnClickListener( fun(view: View) {
                    val position = view.id

                    val intent = Intent(view.context, GeneralWebActivity::class.java)
                    intent.putExtra("title", MobileApi.htmlDecode(stories[position]!!.header))
                    intent.putExtra("url", stories[position]!!.link)

                    startActivityForResult(intent, 0)
                })
            } else
                layout.visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // shutdown accepts no new tasks but lets tasks already submitted finish.
        executor.shutdown()

        // May find no view if the current layout lacks R.id.root; unbindDrawables returns early on
        // null.
        val view = this.findViewById<View>(R.id.root)
        this.unbindDrawables(view)

        System.gc()
    }

    /**
     * Walks the view tree depth-first, clearing background drawable callbacks so drawables stop
     * referencing their views, then empties each group. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException.
     */
    private fun unbindDrawables(view: View?) {
        if (view == null) return

        if (view.background != null) {
            view.background.callback = null
        }

        if (view is ViewGroup && view !is AdapterView<*>) {
            for (i in 0 until view.childCount)
                this.unbindDrawables(view.getChildAt(i))

            view.removeAllViews()
        }
    }

    /**
     * Fetches the post list synchronously on an executor thread. errorMessage starts empty, so a
     * successful result carries an empty message.
     */
    private inner class DownloadNewsTask : Callable<ApiResultObject> {
        private var errorMessage: String? = ""

        override fun call(): ApiResultObject {
            val client = OkHttpClient()
            val request = Request.Builder()
                    .url("https://news.ncsu.edu/wp-json/wp/v2/posts?order=desc&orderby=date&per_page=15&_embed")
                    .get()
                    .build()

            return  try {
                val response = client.newCall(request).execute()
                // The body is read whole and returned whatever the HTTP status; a non-JSON body
                // surfaces later as a JSONException in the parse step.
                ApiResultObject(response.body().string(), this.errorMessage)
            } catch (e: Exception) {
                Log.e("On Campus", "DownloadNewsTask", e)
                this.errorMessage = e.message ?: e.toString()

                ApiResultObject(null, this.errorMessage)
            }
        }
    }

    /**
     * Makes up to two sequential requests per story: first the media-details JSON, then the
     * thumbnail. It writes the bitmaps into the shared NewsObjects and returns the same array.
     */
    private inner class DownloadImagesTask : Callable<ApiResultObject> {

        private val params: Array<NewsObject?>

        internal constructor(params: Array<NewsObject?>) { this.params = params }

        override fun call(): ApiResultObject {
            // This is the last index, so 0..length visits every slot; for an empty array it is -1
            // and the loop does nothing.
            val length = this.params.size - 1

            // Every slot is dereferenced with !!; the parsing loop fills them all.
            for( i in 0..length ) {
                // Retrieve the NewsObject and request the media details for its image
                if (this.params[i]!!.imageURL != null && this.params[i]!!.imageURL != "") {
                    val client = OkHttpClient()
                    val request = Request.Builder()
                            .url(this.params[i]!!.imageURL!!)
                            .get()
                            .build()
                    // Stays an empty object if the request fails, so the lookup below throws
                    // JSONException and url becomes empty.
                    var json = JSONObject()
                    try {
                        val response = client.newCall(request).execute()
                        json = JSONObject(response.body().string())
                    } catch (e: Exception) {
                        Log.e("On Campus", "DownloadNewsTask", e)
                    }

                    var url: String? = null
                    try {
                        // Retrieve the thumbnail url from the response json
                        url = json.getJSONObject("media_details")
                                .getJSONObject("sizes")
                                .getJSONObject("medium")
                                .getString("source_url")
                    } catch (e: JSONException) {
                        // Any exception from fetchBitmap below is caught and likewise leaves
                        // bitmap null.
                        this.params[i]!!.bitmap = null
                        e.printStackTrace()
                        url = ""
                    }

                    try {
                        // Attempt to download the thumbnail image using the matching thumbnail resource URL
                        this.params[i]!!.bitmap = MobileApi.fetchBitmap(url)
                    } catch (e: Exception) {
                        // Set bitmap to null so the default image is shown
                        this.params[i]!!.bitmap = null
                    }
                } else
                    this.params[i]!!.bitmap = null
            }

            // Returns the input array itself, so the caller sees the same objects the parser
            // built.
            return ApiResultObject(this.params, "")
        }

        protected fun onPostExecute(result: Array<NewsObject?>?) {
            if( result != null && result.isNotEmpty() )
                this@NewsActivity.onDownloadImagesComplete(result)
            else
                Log.e("ImageDownload", "Null result for bitmap results")
        }
    }
}
