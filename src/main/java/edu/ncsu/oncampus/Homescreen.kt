/*
 * Builds the app's home screen: it subscribes to push topics, creates two notification channels,
 * sets up two named secondary Firebase apps, starts three background loads and shows a fixed menu
 * in a RecyclerView. The weather and transit loads run as Callables on a six-thread pool through
 * AsyncTaskRunner, with a handler bound to the main looper, and their results update the weather
 * button and the companion's route and stop tables. The calendar load registers a Firestore
 * snapshot listener that refills the shared calendarList and relabels the calendar button each
 * time the collection changes. onCreate must assign the buttons, sharedPref and fireDatabase
 * before starting the loads, because their callbacks read those fields.
 */
package edu.ncsu.oncampus

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.messaging.FirebaseMessaging

import edu.ncsu.oncampus.model.CalendarObject
import edu.ncsu.oncampus.model.DownloadWeather
import edu.ncsu.oncampus.model.DownloadWeatherIcon
import edu.ncsu.oncampus.model.TranslocRoute
import edu.ncsu.oncampus.model.TranslocStop
import edu.ncsu.oncampus.model.WeatherObject
import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.AsyncTaskRunner
import edu.ncsu.oncampus.util.MobileApi

import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONException

/**
 * Activity with no parent beyond Activity; all setup happens in onCreate and the only cleanup is
 * removing the calendar listener in onDestroy.
 */
class Homescreen : Activity() {

    /**
     * Static state that outlives this activity and can be read by other screens; the transit
     * fields are replaced with new collections on each transit download, while calendarList is
     * cleared and refilled in place by each snapshot.
     */
    companion object {
        @JvmField
        var translocRouteMap: Map<String, TranslocRoute>? = null
        @JvmField
        var translocStopNames: Map<String, TranslocStop>? = null
        @JvmField
        var calendarList: MutableList<CalendarObject> = ArrayList()

        @JvmField
        var translocRoutes = ArrayList<TranslocRoute>()
    }

    var arraylist: List<List<HomeMenuItem>>? = null

    // Number of Today's Events
    var numberOfEventsToday = 0


    //Buttons
    var calendarButton: Button? = null
    var weatherButton: Button? = null


    /**
     * Built in onCreate from menuItems after buildMenu has filled it.
     */
    private var adapter: HomeListAdapter? = null
    /**
     * Rows of the home menu in display order; buildMenu appends to this list and never clears it.
     */
    val menuItems = ArrayList<HomeMenuItem>()

    //Sports Topic
    private val ANDROID_SPORTS_SCORES_TOPIC = "SportsScores"
    /**
     * Topic subscribed only when the alertPref preference is true.
     */
    private val ANDROID_WOLF_ALERTS_TOPIC = "wolf-alerts"

    // Firebase instance variables
    private lateinit var sharedPref: SharedPreferences
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var fireDatabase: FirebaseFirestore

    /**
     * Passed back alongside calendarList in the result of DownloadCalendar.call.
     */
    private var errorMessage: String? = ""

    // Firestore TAG
    val TAG = "firestore"

    // The calendar's snapshot listener, removed when this activity is destroyed
    @Volatile
    private var calendarListener: ListenerRegistration? = null

    // Executor for Async Calls
    private val executor: Executor = Executors.newFixedThreadPool(6)
    /**
     * Handler on the main looper, handed to AsyncTaskRunner together with the executor for every
     * background task.
     */
    private val handler = Handler(Looper.getMainLooper())

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homescreen)

        // find the calendarButton in the layout by ID
        calendarButton = findViewById(R.id.new_calendar)

        // find the weatherButton in the layout by ID
        weatherButton = findViewById(R.id.wxButton)

        // Subscribe to Sports Topic Updates
        FirebaseMessaging.getInstance().subscribeToTopic(ANDROID_SPORTS_SCORES_TOPIC)

        // Shared Preferences for WolfAlerts subscription
        sharedPref = getSharedPreferences("prefs", MODE_PRIVATE)

        // The default is true, so the subscription happens unless alertPref has been stored as
        // false.
        if (sharedPref.getBoolean("alertPref", true)) {
            Log.d("prefs", "Subscribe to Wolfalerts")
            FirebaseMessaging.getInstance().subscribeToTopic(ANDROID_WOLF_ALERTS_TOPIC)
        }

        // Create Notification Channels for Sports and WolfAlerts
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val name: CharSequence = "Sports Scores"
        // The default notification sound is used for both channels.
        val mp3Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "alert_channel_1"

        //Need to create the Channel before events are posted
        var mChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
        mChannel.enableVibration(true)
        // Android vibration patterns alternate off and on times in milliseconds, so this waits one
        // second and then vibrates for one second.
        mChannel.vibrationPattern = longArrayOf(1000, 1000)
        mChannel.setSound(mp3Uri, null)

        // Register the mChannel with the system
        notificationManager.createNotificationChannel(mChannel)

        val name2: CharSequence = "WolfAlerts"
        val channelId2 = "alert_channel_2"
        // Second channel for the alerts topic, with high importance instead of default; creating a
        // channel whose id already exists does not add a second one.
        mChannel = NotificationChannel(channelId2, name2, NotificationManager.IMPORTANCE_HIGH)
        mChannel.enableVibration(true)
        mChannel.vibrationPattern = longArrayOf(1000, 1000)
        mChannel.setSound(mp3Uri, null)
        notificationManager.createNotificationChannel(mChannel)


        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Firebase Project 1 Initialization
        val apps = FirebaseApp.getApps(this)
        // FirebaseApp.initializeApp throws if an app with the same name already exists, and
        // onCreate runs again whenever the activity is recreated, so existing named apps are
        // looked for first.
        var calendarExists = false
        var mapExists = false

        for (app in apps) {
            // Check if secondary app has already been done
            if (app.name == "calendar") {
                calendarExists = true
            }
            if (app.name == "map") {
                mapExists = true
            }
        }
        if (calendarExists == false) {
            val options = FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.calendar_app_id))
                    .setProjectId(getString(R.string.calendar_project_id))
                    .setApiKey(getString(R.string.calendar_app_apiKey))
                    .build()
            FirebaseApp.initializeApp(this, options, "calendar")
        }

        // Calendar Database
        val cal = FirebaseApp.getInstance("calendar")
        // DownloadCalendar reads fireDatabase on an executor thread, so this must be assigned
        // before loadCalendar is called.
        fireDatabase = FirebaseFirestore.getInstance(cal)


        // Firebase Project 2 Initialization
        if (mapExists == false) {
            val options = FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.map_app_id))
                    .setProjectId(getString(R.string.map_project_id))
                    .setApiKey(getString(R.string.map_apiKey))
                    .build()
            // Registered under the name map so it can be fetched with
            // FirebaseApp.getInstance("map").
            FirebaseApp.initializeApp(this, options, "map")
        }

        // Weather Task
        loadWeather()

        // Calendar Task
        loadCalendar()

        // Wolfline Task
        loadWolflineData()

        // Build List of Menu Buttons
        buildMenu()

        // Recycler View Menu List
        val menuList = findViewById<View>(R.id.rvMenu) as RecyclerView
        val mLayoutManager = LinearLayoutManager(this)

        // Menu rows are laid out in one vertical list, with a divider drawn between them.
        menuList.layoutManager = mLayoutManager
        val itemDecoration: RecyclerView.ItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        menuList.addItemDecoration(itemDecoration)

        // menuItems is already filled here because buildMenu ran just above.
        adapter = HomeListAdapter(menuItems)
        menuList.adapter = adapter

        // set a click listener on the calendar button
        calendarButton?.setOnClickListener {
            // Both buttons only open their screens; the data shown on them is filled in later by
            // the load callbacks.
            startActivity(Intent(this, CalendarActivity::class.java))
        }
        weatherButton?.setOnClickListener {
            startActivity(Intent(this, WeatherActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "Main Screen")
        bundle.putString("activity", "MainActivity")
        // A View event with the screen and activity names is logged each time the activity
        // resumes, not only on first creation.
        mFirebaseAnalytics.logEvent("View", bundle)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops Firestore from calling the snapshot listener, which would otherwise keep refilling
        // calendarList and setting text on this activity's button; the field is volatile because
        // it is written on an executor thread and read here on the main thread.
        calendarListener?.remove()
    }

    // WEATHER METHODS
    fun loadWeather() {
        // The icon download starts only after the weather data arrives, because it needs the icon
        // field from that result; if either result is null, the button keeps its layout text or
        // image.
        AsyncTaskRunner.executeAsync(executor, handler, DownloadWeather()) { resultObj ->
            if (resultObj.result != null) {
                val wxResult = resultObj.result as WeatherObject

                //WEATHER IMAGE
                AsyncTaskRunner.executeAsync(
                    executor, handler,
                    DownloadWeatherIcon(wxResult.icon)
                ) { iconResultObj ->
                    if (iconResultObj.result != null) {
                        val drawable = BitmapDrawable(resources, iconResultObj.result as Bitmap)
                        Log.d("WeatherImage", "Created the drawable")
                        // setCompoundDrawables uses the drawable's own bounds, so without them the
                        // icon would have zero size; this sizes it to 100 by 100 pixels.
                        drawable.setBounds(0, 0, 100, 100)
                        weatherButton?.setCompoundDrawables(drawable, null, null, null)
                        Log.d("WeatherImage", "Finished setting the compound drawable")
                        Log.d("AsyncTiming", "Finishing Weather Icon Task")
                    }
                }

                //WEATHER TEMP
                var weatherTemp = 0f
                try {
                    // A currentTemp that is not a number leaves weatherTemp at 0.
                    weatherTemp = wxResult.currentTemp.toFloat()
                } catch (nfe: NumberFormatException) {
                    //NOOP
                }
                // Zero stands for no reading, so an exact reading of 0 also shows blank text;
                // otherwise a value of 71.6 rounds to 72 and shows as 72℉.
                if (weatherTemp != 0f) {
                    val temp = Math.round(weatherTemp).toString() + "℉"
                    weatherButton?.setText(temp)
                    weatherButton?.setContentDescription("$temp Degrees Fahrenheit. Weather")
                } else {
                    weatherButton?.setText("")
                    weatherButton?.setContentDescription("Weather")
                }
                Log.d("AsyncTiming", "Finishing Weather Task")
            }
        }

    }

    // CALENDAR METHODS
    fun loadCalendar() {
        // The callback here only logs; the button is updated from the snapshot listener through
        // onDownloadCalendarComplete.
        Log.d("Calendar", "Starting Calendar Task")
        //DOWNLOAD CALENDAR
        AsyncTaskRunner.executeAsync(executor, handler, DownloadCalendar()) { resultObj ->
            if (resultObj.result != null) {
                Log.d("AsyncTiming", "Finishing Calendar Task")
            }
        }

    }

    /**
     * Counts the events in calendarList that start today and writes the date plus that count onto
     * the calendar button; called after every calendar snapshot, including empty or missing ones.
     */
    fun onDownloadCalendarComplete(){
        Log.d("calendar", "ondownloadcomplete")
        val now = LocalDateTime.now()
        val todayDate =
            now.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        val eventsToday: MutableList<CalendarObject> = ArrayList()
        for (event in calendarList) {

            // Formatted inside the loop, so it is recomputed for each event even though its value
            // does not change during the pass.
            val isoToday = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val eventStart = event.calendarStart
            // Only the part of calendarStart before the first T is compared, so a start with a
            // time of day still matches today's yyyy-MM-dd date; a string with no T is compared
            // whole.
            if (isoToday.compareTo(eventStart.substringBefore("T")) == 0){
                eventsToday.add(event)
            }
        }
        numberOfEventsToday = eventsToday.size

        Log.d("Events Today", "Events: $numberOfEventsToday")

        // Add the number of events and update the Button
        if (numberOfEventsToday == 0) {
            calendarButton?.setText(todayDate)
            calendarButton?.setContentDescription("$todayDate. Calendar")
        } else if (numberOfEventsToday == 1) {
            val todayDateEvent = """
                $todayDate
                $numberOfEventsToday Event Today
                """.trimIndent()
            calendarButton?.setText(todayDateEvent)
            calendarButton?.setContentDescription("$todayDateEvent. Calendar")
        } else {
            val todayDateEvent = """
                $todayDate
                $numberOfEventsToday Events Today
                """.trimIndent()
            calendarButton?.setText(todayDateEvent)
            calendarButton?.setContentDescription("$todayDateEvent. Calendar")
        }
    }

    /**
     * Inner class so it can reach fireDatabase, calendarListener and the activity's methods; call
     * only registers the listener and returns at once, so the list it returns may still be empty
     * when the task finishes.
     */
    inner class DownloadCalendar : Callable<ApiResultObject> {
        override fun call() : ApiResultObject{

            // The query keeps documents whose eventID is greater than 0, and Firestore calls the
            // listener once with the first result and again after each change, on the main thread
            // by default.
            Log.d("Calendar", "Starting DownloadCalendar")
            // Add Snapshot Listener which gets all new and changed documents
            calendarListener = fireDatabase.collection("calendar")
                    .whereGreaterThan("eventID", 0)
                .addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        // On a listen error, calendarList and the button keep their previous
                        // contents.
                        Log.w(TAG, "listen:error", e)
                        return@addSnapshotListener
                    }
                    if (snapshot != null) {
                        // snapshot.documents holds every matching document, not just the changed
                        // ones, so the list is rebuilt from scratch on each call.
                        calendarList.clear()
                        for (doc in snapshot.documents) {
                            updateEvent(doc)
                        }
                        // MainActivity receives the rebuilt list after each snapshot.
                        MainActivity.setLatestCalendarDate(calendarList)
                    } else {
                        Log.d(TAG, "No Calendar documents")
                    }
                    Log.d(TAG, "Number of events: " + calendarList.size)
                    // Runs even when the snapshot is null, so the button is relabelled from
                    // whatever calendarList then holds.
                    onDownloadCalendarComplete()
                }
            // Returns the shared companion list itself, the same object the listener later
            // refills.
            return ApiResultObject(calendarList, errorMessage)
        }

        // Store the new document data into an Event
        private fun updateEvent(doc: DocumentSnapshot) {
            // Fields are read one by one; any that are absent come through as null except
            // calendarAll_day, lat and lon.
            val address = doc.getString("address")
            // A document without calendarAll_day makes the !! throw inside the listener.
            val calendarAllDay = doc.getBoolean("calendarAll_day")!!
            val description = doc.getString("description")
            val calendarStart = doc.getString("calendarStart")
            val calendarEnd = doc.getString("calendarEnd")
            val url = doc.getString("url")
            // lat and lon are stored as strings; an absent one becomes 0.0, while a value that is
            // not a number throws NumberFormatException.
            val lat = if (doc.getString("lat") != null) doc.getString("lat")!!.toDouble() else 0.0
            val location_name = doc.getString("location_name")
            val lon = if (doc.getString("lon") != null) doc.getString("lon")!!.toDouble() else 0.0
            val photo_url = doc.getString("photo_url")
            val room_number = doc.getString("room_number")
            val title = doc.getString("title")
            val eventID = doc.getLong("eventID")
            val event = CalendarObject(
                address,
                calendarAllDay,
                description,
                calendarStart,
                calendarEnd,
                url,
                lat,
                location_name,
                lon,
                photo_url,
                room_number,
                title,
                eventID
            )
            // Each document adds one event to the shared list in snapshot order; duplicates are
            // not checked.
            calendarList.add(event)
        }
    }

    // WOLFLINE METHODS
    fun loadWolflineData() {
        // The callback passes the result on only if it is a non-null array; a failed download
        // returns a null result, so the transit tables keep their old values.
        Log.d("Wolfline", "Starting Wolfline Task")
        AsyncTaskRunner.executeAsync(
            executor,
            handler,
            DownloadTranslocInformation()
        ) { resultObj ->
            if (resultObj.result != null) {
                //When all the results are ready, it should come in as an array
                if (resultObj.result is Array<*>) {
                    // filterIsInstance keeps only non-null JSONArray elements, so when both calls
                    // succeed the routes are at index 0 and the stops at index 1.
                    onWolflineDownloadComplete(
                        ((resultObj.result) as Array<*>).filterIsInstance<JSONArray>().toTypedArray()
                    )
                    Log.d("AsyncTiming", "Finishing Wolfline Task")
                }
            }
        }
    }
    /**
     * Nested, not inner, so it holds no reference to the activity; it fetches routes and then
     * stops, and either exception ends the task with a null result and the exception message.
     */
    private class DownloadTranslocInformation : Callable<ApiResultObject> {
        private var errorMessage: String? = null
        override fun call() : ApiResultObject {
            // Index 0 receives routes and index 1 receives stops, matching what
            // onWolflineDownloadComplete reads.
            val result: Array<JSONArray?> = arrayOfNulls(2)
            try {
                result[0] = MobileApi.getTranslocRoutes()
                result[1] = MobileApi.getTranslocStops()
            } catch (e: JSONException) {
                e.printStackTrace()
                errorMessage = e.message
                return ApiResultObject(null, errorMessage)
            } catch (e: IOException) {
                e.printStackTrace()
                errorMessage = e.message
                return ApiResultObject(null, errorMessage)
            }
            return ApiResultObject(result, errorMessage)
        }

    }

    /**
     * Replaces the companion route and stop tables; routes are read first because each stop is
     * linked to routes by looking them up in translocRouteMap.
     */
    fun onWolflineDownloadComplete(jsonArrays: Array<JSONArray>) {
        var jsonArray = jsonArrays[0]
        //Populate the Transloc Routes
        translocRoutes = ArrayList()
        translocRouteMap = HashMap()
        // A missing preference gives null, which marks every route as not a favorite.
        val favorites: Set<String>? = sharedPref.getStringSet("favoriteRoutesPref", null)
        try {
            var index = 0
            while (index < jsonArray.length()) {
                val routeObj = jsonArray.getJSONObject(index)
                val stopIds = ArrayList<String>()
                // A malformed route is skipped; the remaining routes are still read
                try {
                    val name = routeObj.getString("long_name")
                    val routeID = routeObj.getString("route_id")
                    val stopList = routeObj.getJSONArray("stops")
                    for (stopIndex in 0 until stopList?.length()!!) {
                        stopIds.add(routeObj.getJSONArray("stops")[stopIndex] as String)
                    }
                    // A route is a favorite when its route_id is in the saved set.
                    val isFavorite = favorites != null && favorites.contains(routeID)
                    val route = TranslocRoute(name, routeID, isFavorite)
                    translocRoutes.add(route)
                    (translocRouteMap as HashMap<String, TranslocRoute>)[route.routeID] =
                        route
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                index++
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        //Populate the Transloc Stops
        jsonArray = jsonArrays[1]
        // Stops are keyed by their own id, so a later stop with the same id replaces the earlier
        // one.
        translocStopNames = HashMap()
        try {
            var index = 0
            while (index < jsonArray.length()) {
                val stopObj = jsonArray.getJSONObject(index)
                val stopName = stopObj.getString("name")
                // getString also returns numeric JSON values as text, so lat and lng parse whether
                // the API sends them as numbers or strings.
                val stopLat = stopObj.getJSONObject("location").getString("lat").toDouble()
                val stopLon = stopObj.getJSONObject("location").getString("lng").toDouble()
                val stopCode = stopObj.getString("stop_id")
                val stop = TranslocStop(stopName, stopLat, stopLon, stopCode)
                val routes = stopObj.getJSONArray("routes")
                for (routeIndex in 0 until routes.length()) {
                    // toString turns a numeric route id into text so it can match the keys taken
                    // from route_id.
                    val routeID = stopObj.getJSONArray("routes")[routeIndex].toString()
                    // Route ids are compared as strings because route_id was read with getString.
                    // A route id missing from translocRouteMap (skipped as malformed or absent) is
                    // passed over, so the stop and the remaining stops are still read.
                    val routeObj = (translocRouteMap as HashMap<String, TranslocRoute>)[routeID] ?: continue
                    // The link goes both ways, so the stop lists its routes and the route lists
                    // its stops.
                    stop.addRoute(routeObj)
                    routeObj.addStop(stop)
                }
                (translocStopNames as HashMap<String, TranslocStop>)[stop.id] =
                    stop
                index++
            }
        } catch (e: JSONException) {
            val errorMsg = e.message
            Log.e("API Calls", errorMsg!!)
            e.printStackTrace()
        } catch (e1: NullPointerException) {
            val errorMsg = e1.message
            Log.e("API Calls", errorMsg ?: e1.toString())
            e1.printStackTrace()
        }
    }

    // BUILD MENU
    fun buildMenu() {
        // Rows show in the order they are added; buildMenu runs once from onCreate, and a second
        // call would append every row again because the list is never cleared.
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "COVID-19 Updates"))
        // to add an item, you can use the format:
        // whatList.add(new WhatClass(HomeListAdapter.TYPE_CASE, "Button Name"));
        // Header tags are used to separate the menu into categories if desired
        // List is in the format Type, Name
        // Use HomeListAdapter.TYPE_HEADER2 for a Non-Bolded Header
        // Use HomeListAdapter.TYPE_HEADER for a Bolded Header
        // Use HomeListAdapter.TYPE_ITEM for a button
        // Use HomeListAdapter.TYPE_RADIO for a Radio Button
        // Use HomeListAdapter.TYPE_SOCIAL for a Social Media Button
        // Use HomeListAdapter.TYPE_SAFETY for a Pack Ready Button

        // new category
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_HEADER2, "Campus Life"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Wolfline Schedule"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "NC State Dining"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Directory"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Campus Map"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "University Housing"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Wolfpack Wellness"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "HealthyPack Portal"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Wolfpack Outfitters"))

        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_HEADER, "Academics"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "My Schedule"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Wolfware"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Course Catalog"))

        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_HEADER2, "Community"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "WolfBytes TV"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "University News"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Wolfpack Sports"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Find More NC State Apps"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "Settings"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_ITEM, "About On Campus"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_SAFETY, "Pack Ready"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_RADIO, "WolfBytes Radio"))
        menuItems.add(HomeMenuItem(HomeListAdapter.TYPE_SOCIAL, "Social Media"))
    }
}
