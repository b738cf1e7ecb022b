/*
 * Shows campus buildings and accessible parking spots on a Google Map, with a Places search bar
 * and an info screen for a chosen building. onCreate sets up a named Firebase app and Firestore,
 * then createMapLocations runs DownloadMapTask on a one-thread executor. That task fills the
 * companion lists mapList and handicapSpots from Firestore and hands the buildings to
 * onDownloadMapComplete, which copies both lists into arrays and asks the map fragment for its
 * map. onMapReady then adds the markers and requests location access. The Buildings snapshot
 * listener and its latest snapshot live in the companion object and are shared by instances of
 * this screen until onDestroy removes the listener.
 */
package edu.ncsu.oncampus

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

import edu.ncsu.oncampus.model.BuildingObject
import edu.ncsu.oncampus.model.HandicapSpot
import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.AsyncTaskRunner

import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The activity is its own map-ready, info-window-click and permission-result callback, so
 * getMapAsync(this), setOnInfoWindowClickListener(this) and requestPermissions all lead back into
 * the overrides below.
 */
class CampusMapActivity : FragmentActivity(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Holds the application's manifest meta-data. It stays null when onCreate returns early
     * because Play services are missing, which onResume checks before reading the PlacesApiKey
     * entry.
     */
    private var meta: Bundle? = null
    /**
     * Array copy of mapList, null until onDownloadMapComplete runs. Markers, search and camera
     * lookups read this array, not mapList, so a later change to mapList reaches them only after
     * onDownloadMapComplete or onActivityResult copies the list again.
     */
    var buildings: Array<BuildingObject?>? = null
    /**
     * Array copy of handicapSpots, refreshed by the parking query's completion listener,
     * onDownloadMapComplete and onActivityResult.
     */
    var handicaps: Array<HandicapSpot>? = null
    /**
     * Monitor for the handshake in which DownloadMapTask waits and the Buildings snapshot listener
     * notifies.
     */
    private val syncObject: Any = Any()
    private var loading: ProgressDialog? = null
    /**
     * Null until onMapReady stores the map.
     */
    protected var gmap: GoogleMap? = null
    /**
     * Building markers in the order of the buildings array; the search listeners compare their
     * titles by index. Created only when Play services are available.
     */
    protected var markers: ArrayList<Marker?>? = null
    /**
     * Parking markers. They are created hidden and the parking checkbox toggles them all together.
     */
    var handicapMarkers: ArrayList<Marker?>? = null
    /**
     * Latest location, from the last-known lookup or from the last entry of each update batch.
     */
    private var userLocation: Location? = null
    private var locationCallback: LocationCallback? = null

    /**
     * A single worker thread, so download tasks run one at a time.
     */
    private val executor: ExecutorService = Executors.newScheduledThreadPool(1)
    private val handler = Handler(Looper.getMainLooper())

    private var waitFlag: Boolean = false

    /**
     * Stays -1.0 until startLocationUpdates receives a last known location.
     */
    var userLatitude: Double = -1.0
    var userLongitude: Double = -1.0

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * showMarkers tracks the parking markers and showPins the building markers; showMenu presets
     * its checkboxes from them. The defaults match addMapMarkers, which shows building markers and
     * hides parking markers.
     */
    var showMarkers = false
    var showPins = true

    /**
     * Task and future of the latest download; createMapLocations cancels the future when an
     * earlier run has not finished.
     */
    private var downloadMapTask: DownloadMapTask? = null
    private var executorFuture: Future<*>? = null

    //Firestore variables
    private var fireDatabase: FirebaseFirestore? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cleared so that createMapLocations below finds no earlier run to cancel.
        executorFuture = null

        // Options for a Firebase app named "map", built from string resources, so this screen's
        // Firestore is kept separate from any default app.
        val options = FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.map_app_id))
                .setProjectId(getString(R.string.map_project_id))
                .setApiKey(getString(R.string.map_apiKey))
                .build()

        Log.d("Options", "projectId: " + options.projectId)

        var containsMap = false

        // FirebaseApp.initializeApp throws when an app with the same name already exists, so the
        // existing apps are scanned for "map" first. This matters when the activity is created
        // again in the same process.
        var apps = FirebaseApp.getApps(this)

        Log.d("Firebase apps", apps.map { it.name }.toString())
        for (app in apps)
            if (app.getName() == "map")
                containsMap = true

        if (!containsMap)
            FirebaseApp.initializeApp(this, options, "map")
        else
            FirebaseApp.getInstance("map")

        setContentView(R.layout.activity_map)
        super.setTitle(R.string.title_map)

        // Cancelable progress dialog that stays up until onMapReady has placed the markers, or
        // until the error screen or onDestroy dismisses it.
        loading = ProgressDialog(this)
        loading!!.setCancelable(true)
        loading!!.setMessage("Loading map")
        loading!!.show()

        val app = FirebaseApp.getInstance("map")
        fireDatabase = FirebaseFirestore.getInstance(app)

        // Turns on offline persistence with a cache of 2,000,000 bytes (2*1000*1000) for the "map"
        // instance.
        val firestoreSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .setCacheSizeBytes((2*1000*1000).toLong())
                .build()

        fireDatabase!!.firestoreSettings = firestoreSettings

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A batch may hold several locations; the loop leaves userLocation set to the last one.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    userLocation = location
                }
            }
        }

        // Without Play services an error dialog is shown and onCreate returns before the download
        // starts and before the marker lists and meta are set.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) != ConnectionResult.SUCCESS) {
            val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, status, 1)
            dialog!!.show()
            Log.d("checkGooglePlayServices", "Connection failed")
            return
        } else {
            // Starts the background download. onMapReady later adds markers into the lists created
            // just below.
            createMapLocations()

            markers = ArrayList()
            handicapMarkers = ArrayList()

            try {
                // GET_META_DATA is required for metaData to be filled in; without that flag it is
                // null.
                val ai: ApplicationInfo = this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
                meta = ai.metaData
                if (!Places.isInitialized()) {
                    Places.initialize(applicationContext, meta!!.getString("PlacesApiKey"))
                }
                // Create a new Places client instance
                Places.createClient(this)
                // onResume runs after onCreate and sets its own listener on this same fragment,
                // and that listener answers while the screen is showing.
                val autocompleteFragment = (supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?)!!

                autocompleteFragment.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME))

                // Set up a PlaceSelectionListener to handle the response.
                autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
                    override fun onPlaceSelected(place: Place) {
                        Log.d("Place selection", "Place: " + place.name + ", " + place.id)
                        val name = place.name
                        var count = 0
                        // Walks buildings and markers side by side, with count-1 as the index, and
                        // stops at the first marker whose title equals the chosen name. It then
                        // opens that building's info screen and centers the camera on the bldgId
                        // building.
                        for (b in buildings.orEmpty()) {
                            count++
                            if (markers!![count - 1]!!.title == name) {
                                Log.i("Place selection", "Found the building")
                                val marker = markers!![count - 1]
                                activateInfoIntent(name)
                                setCamera()
                                break
                            }
                        }
                    }

                    override fun onError(status: Status) {
                        Log.i("Place selection", "An error occurred: $status")
                    }
                })
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, the error is only logged. The map still loads, but
                // this search listener is not set.
                Log.e("metadata", e.message!!)
            } catch (e: NullPointerException) {
                // Raised by the !! calls above when the meta-data or the fragment is missing. It
                // is only logged.
                Log.e("place", e.message!!)
            }

        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Starts the background task that loads the building list used to populate the map activity.
     */

    fun createMapLocations() {

        Log.d("firestore", "Create map locations")

        // A run that is still going is cancelled with interruption, so a task blocked in wait()
        // leaves through its InterruptedException branch.
        if (executorFuture != null) {
            if (!executorFuture!!.isDone) {
                Log.d("CancelAsync", "Cancelling the executor")
                executorFuture!!.cancel(true)
            }
        }
        downloadMapTask = DownloadMapTask()
        // A null result means the task failed and shows the error screen with its message;
        // otherwise the list goes to onDownloadMapComplete. The unchecked cast relies on call()
        // returning a list of BuildingObject.
        executorFuture = AsyncTaskRunner.executeAsyncCancelable(executor, handler, downloadMapTask!!, { apiResult: ApiResultObject ->

            if (apiResult.result == null) {
                val errorMsg = apiResult.errorMessage
                displayErrorMessage(errorMsg)
            } else {
                this@CampusMapActivity.onDownloadMapComplete(apiResult.result as List<BuildingObject?>)
            }
        })
    }

    /**
     * Replaces the whole layout with the error layout, which removes the map fragment and search
     * bar. The back button closes the activity.
     */
    private fun displayErrorMessage(errorMessage: String) {
        loading?.dismiss()
        setContentView(R.layout.error)
        val errorText = findViewById<TextView>(R.id.textErrorHeader)
        val errorSubText = findViewById<TextView>(R.id.textErrorSubHeader)
        errorText.setText(R.string.stdErrorMsg)
        errorSubText.text = errorMessage
        val backButton = findViewById<Button>(R.id.buttonErrorBack)
        backButton.setOnClickListener {
            // Go back to previous activity
            finish()
        }
    }


    @SuppressLint("MissingPermission")
    fun onDownloadMapComplete(mapObjects: List<BuildingObject?>?) {

        //If refreshing the list is successful
        if (mapObjects != null && mapObjects !== mapList) {
            //Clear list and add all elements from the new list
            Log.d("firestore", "reconstructing entire mapList")
            // mapList is the shared companion list, so it is cleared and refilled in place and
            // keeps the same list object.
            mapList.clear()
            for (building in mapObjects) {
                mapList.add(building)
            }

            //Update 'buildings' array
            buildings = mapList.toTypedArray()
            // handicaps gets whatever handicapSpots holds at this moment. The parking query may
            // finish later and refresh the array from its own listener.
            handicaps = handicapSpots.toTypedArray()

            val mapFragment = supportFragmentManager
                    .findFragmentById(R.id.mapFragment) as SupportMapFragment?

            mapFragment!!.retainInstance = true

            // Together with the retained fragment, this leads to onMapReady on this activity,
            // which reads the arrays set just above.
            mapFragment.getMapAsync(this)

        } else {
            // Reached when the task found the listener already registered and returned mapList
            // itself, or when mapObjects is null. The arrays are then rebuilt from the shared
            // lists as they stand.
            Log.d("mapComplete", "mapObjects null?: " + (mapObjects == null))
            Log.d("mapComplete", "lists the same?: " + (mapObjects === mapList))
            buildings = mapList.toTypedArray()
            handicaps = handicapSpots.toTypedArray()

            val mapFragment = supportFragmentManager
                    .findFragmentById(R.id.mapFragment) as SupportMapFragment?

            mapFragment!!.retainInstance = true

            mapFragment.getMapAsync(this)
        }


        // Makes the Maps SDK factory classes ready for use.
        MapsInitializer.initialize(this)
    }

    /**
     * Reconstructs the mapList that is initialized at the start of the app.
     * @param update If true, will update the mapList to reflect possible changes in the firestore.
     * @return List<BuildingObject> Reconstruction of mapList based on values in GIS building
     */
    private fun  constructFacilities(update: Boolean): MutableList<BuildingObject?> {

        // With update false, the shared mapList itself is returned, not a copy.
        // onDownloadMapComplete tells this case apart by identity.
        if (!update)
            return mapList

        val buildings = ArrayList<BuildingObject?>()
        var build: BuildingObject? = null
        // Reads the companion snapshot, so it needs the Buildings listener to have delivered one.
        // Each call builds a fresh list.
        for (doc in snapshot!!) {
            val buildId = doc["facilities_id"] as String?
            val abrv = doc["abbreviation"] as String?
            val city = doc["city"] as String?
            val state = doc["state"] as String?
            val zip = doc["zip"] as String?
            val displayName = doc["display_name"] as String?
            val fullName = doc["full_name"] as String?
            val streetName = doc["street_name"] as String?

            //Check if either type of lat/long
            if (doc["lat"] is Double)
                // The address joins city, state and zip with single spaces, so parts A, B and C
                // give "A B C". A missing field shows as the text "null", because that is how
                // Kotlin string templates print null.
                build = BuildingObject(fullName, abrv, "$city $state $zip", displayName, doc["lat"] as Double, doc["lon"] as Double, buildId, streetName)
            else if (doc["lat"] is Long)
                // Firestore returns whole-number fields as Long, so this branch handles lat stored
                // as an integer. lon is cast to the same type as lat.
                build = BuildingObject(fullName, abrv, "$city $state $zip", displayName, doc["lat"] as Long, doc["lon"] as Long, buildId, streetName)
            // A document without a number for lat has no place on the map and is left out
            else
                continue

            // The list keeps snapshot order; documents skipped above leave no gap.
            buildings.add(build)
        }
        return buildings
    }

    /**
     * Two-button dialog in which only OK runs the listener; Cancel just closes it.
     */
    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show()
    }

    /**
     * Loads the building list on the executor thread. The first run registers the class-wide
     * Buildings listener and blocks until that listener delivers a snapshot. Later runs, while a
     * screen that registered it lives, find the listener registered and return the cached mapList
     * without waiting.
     */
    private inner class DownloadMapTask : Callable<ApiResultObject> {
        /**
         * Empty unless the wait is interrupted, in which case it carries the exception's message
         * into the result.
         */
        private var errorMessage: String? = ""

        override fun call(): ApiResultObject {

            Log.d("firestore", "Listening?: " + (listener != null))
            Log.d("firestore", "Snapshot null?: " + (snapshot == null))

            // This get() completes asynchronously on the main thread, usually after call() has
            // returned. That is why the handicaps array is refreshed in the completion listener
            // and not in the returned result. Each run refills the shared handicapSpots list.
            fireDatabase!!.collection("ADAParkingSpots")
                    .get()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The list is cleared only when the query succeeds, so a failed query
                            // keeps the previous spots; in both cases handicaps is copied
                            // afterwards. lat and lon are read with !!, so each document needs
                            // both as numbers.
                            handicapSpots.clear()
                            for (document in task.result) {
                                val lat = document.getDouble("lat")!!
                                val lng = document.getDouble("lon")!!
                                val campus = document.getString("campus")
                                val address = document.getString("location")
                                val spot = HandicapSpot(campus, address, lat, lng)
                                handicapSpots.add(spot)
                            }
                        } else {
                            Log.d("firestore", "Error getting documents: ", task.exception)
                        }

                        //Update 'handicaps' array
                        handicaps = handicapSpots.toTypedArray()
                    }

            // Only a run that finds no listener registered attaches one. With a listener already
            // present, the task returns mapList at once through constructFacilities(false).
            if (listener == null) {
                Log.d("firestore", "start listening")

                // The listener and the snapshot live in the companion object, so they are shared
                // by later instances; onDestroy removes the listener. The filter on an empty
                // string keeps only documents that have a string facilities_id.
                listener = fireDatabase!!.collection("Buildings")
                            .whereGreaterThan("facilities_id", "")
                            .addSnapshotListener { querySnapshot, e ->
                                if (e != null) {
                                    // On error the listener returns without storing a snapshot or
                                    // notifying, and mapList is left as it was.
                                    Log.w("firestore", "listen:error", e)
                                    return@addSnapshotListener
                                }
                                Log.d("firestore", "Location snapshot was refreshed ")
                                //Create a List of all gis facilities gathered from firebase
                                val currentFacilities = ArrayList<String?>()
                                Log.d("firestore", "gis building size: " + querySnapshot!!.size())

                                // The ids are gathered only for the log lines below.
                                for (doc in querySnapshot) {
                                    currentFacilities.add(doc.getString("facilities_id"))
                                }
                                Log.d("firestore", "Current facilities: $currentFacilities")
                                Log.d("firestore", "Num facilities: " + currentFacilities.size)
                                // The snapshot is stored before the lock is taken, so a task that
                                // enters its synchronized block later finds it non-null and does
                                // not wait.
                                Companion.snapshot = querySnapshot

                                // When no task is waiting, the snapshot is a later change and
                                // mapList is rebuilt here. The buildings array and the markers
                                // stay as they are until something copies mapList again.
                                synchronized(syncObject) {
                                    if (waitFlag) {
                                        (syncObject as Object).notify()
                                    } else {
                                        mapList = constructFacilities(true)
                                    }
                                }
                            }
            } else
                return ApiResultObject(constructFacilities(false), errorMessage)

            // Wait until the snapshot listener delivers the buildings from firestore
            synchronized(syncObject) {
                try {
                    // The flag is set inside the same synchronized block that calls wait(), and
                    // the listener reads it under the same lock, so it notifies only a waiting
                    // thread. A snapshot that arrived first is not waited for.
                    waitFlag = true
                    // A snapshot kept in the companion from an earlier screen also counts, because
                    // onDestroy clears the listener but not the snapshot. wait() releases the lock
                    // so the listener can take it and notify.
                    if (snapshot == null) (syncObject as Object).wait()
                    waitFlag = false

                    return ApiResultObject(constructFacilities(true), errorMessage)

                } catch (e: InterruptedException) {
                    // Reached when createMapLocations cancels the future with interruption. The
                    // null result is what the callback treats as failure.
                    Log.e("ThreadInterrupted", e.message!!)
                    errorMessage = e.message
                    return ApiResultObject(null, errorMessage)
                }

            }
        }
    }

    /**
     * Creates an intent to open an activity displaying information about the selected place.
     * @param buildingName the full name of the building
     */

    fun activateInfoIntent(buildingName: String?) {

        // Buildings are matched by display_name and the first match wins; its fields travel as
        // extras to CampusMapInfoActivity.
        var found = false

        // Before the buildings are loaded, no place is found.
        for (build in buildings.orEmpty()) {
            if (buildingName != build!!.display_name)
                continue

            val intent = Intent(applicationContext, CampusMapInfoActivity::class.java)
            intent.putExtra("buildingName", build.display_name)
            intent.putExtra("buildingLat", build.lat)
            intent.putExtra("buildingLon", build.lng)
            intent.putExtra("buildingAddress", build.street_name)
            intent.putExtra("buildingAbbreviation", build.abbreviation)
            intent.putExtra("buildingNumber", build.facilities_id)
            // gmap is read with !!, so this call needs onMapReady to have run first.
            intent.putExtra("locationEnabled", gmap!!.isMyLocationEnabled)

            startActivity(intent)
            found = true
            break
        }

        if (!found)
            Log.d("Place", "Place was not found")
    }

    /**
     * Any returning request ends up here. The arrays are refreshed from the shared lists, which
     * the snapshot listener may have rebuilt in the meantime, but the markers are not redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //refresh the list of buildinigs
        buildings = mapList.toTypedArray()
        handicaps = handicapSpots.toTypedArray()
    }

    /**
     * Each branch sets visibility on every marker in one list and records the choice, so a
     * reopened popup shows the same state. Both lists exist only when Play services were
     * available.
     */
    fun onCheckboxClicked(view: View) {
        // Is the view now checked?
        val checked = (view as CheckBox).isChecked

        // Check which checkbox was clicked
        when (view.getId()) {
            R.id.parkingCheckbox -> {
                if (checked) {
                    for (k in handicapMarkers!!) {
                        k!!.isVisible = true
                    }
                    showMarkers = true
                } else {
                    for (k in handicapMarkers!!) {
                        k!!.isVisible = false
                    }
                    showMarkers = false
                }
            }

            R.id.pinsCheckbox -> {
                if (checked) {
                    for (k in markers!!) {
                        k!!.isVisible = true
                    }
                    showPins = true
                } else {
                    for (k in markers!!) {
                        k!!.isVisible = false
                    }
                    showPins = false
                }
            }
        }
    }

    /**
     * Inflated with no parent, so the popup is sized by WRAP_CONTENT in both directions.
     */
    fun showMenu(v: View) {
        val inflater : LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.map_popup_menu, null, false)
        (layout.findViewById(R.id.handicapLogo) as ImageView).setImageResource(R.drawable.hcparking)
        (layout.findViewById(R.id.mapPins) as ImageView).setImageResource(R.drawable.maps_marker)
        val pins : CheckBox = layout.findViewById(R.id.pinsCheckbox)
        val parking : CheckBox = layout.findViewById(R.id.parkingCheckbox)

        //Set the checkboxes of the popup
        pins.isChecked = showPins
        parking.isChecked = showMarkers

        // The last argument makes the popup focusable, so its checkboxes can take input.
        val popup = PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true)

        // The elevation setter exists only from API level 21 (Lollipop) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.elevation = 5.0f

        //show the popup at bottom of the screen and set some margin at bottom
        popup.showAtLocation(layout, Gravity.END, 0, -400)
    }

    /**
     * Used to set up the autocomplete search bar utilities. The method will initialize
     * the search bar to only search through Raleigh maps.
     */

    override fun onResume() {
        // onResume runs after onCreate, so the search setup done here is the one in effect while
        // the screen is visible.
        super.onResume()

        // meta stays null when onCreate returned early for missing Play services
        if (!Places.isInitialized() && meta != null)
            Places.initialize(applicationContext, meta!!.getString("PlacesApiKey"))

        //Initialize the AutocompleteSupportFragment.
        val autocompleteFragment: AutocompleteSupportFragment = (supportFragmentManager
                .findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment?)!!

        autocompleteFragment.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME))
        // Search results are limited to the rectangle between these south-west and north-east
        // corners.
        autocompleteFragment.setLocationRestriction(RectangularBounds.newInstance(
                LatLng(35.715227, -78.775860), LatLng(35.853476, -78.631240)))

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                Log.d("Place selection", "Place: " + place.name + ", " + place.id)
                val name = place.name
                var found = false
                // Some names from Places differ from the display_name stored for a building, and
                // these cases swap in the stored name. A mapped name sets found even when
                // activateInfoIntent then finds nothing.
                when (name) {
                    "William Neal Reynolds Coliseum" -> {
                        found = true
                        activateInfoIntent("Reynolds Coliseum")
                    }
                    "Carmichael Gymnasium" -> {
                        found = true
                        activateInfoIntent("Carmichael Gym")
                    }
                    "North Carolina State University Memorial Bell Tower" -> {
                        found = true
                        activateInfoIntent("Memorial Belltower")
                    }
                    "Student Services Health Center" -> {
                        found = true
                        activateInfoIntent("Student Health Services Center")
                    }
                    "D. H. Hill Jr. Library" -> {
                        found = true
                        activateInfoIntent("D.H. Hill Jr. Library (East Wing)")
                    }
                    "Dan Allen Parking Deck" -> {
                        found = true
                        activateInfoIntent("Dan Allen Drive Parking Deck")
                    }
                    "Clark Dining Hall" -> {
                        found = true
                        activateInfoIntent("Clark Hall")
                    }
                }
                // Names not mapped above are matched against marker titles, which are the building
                // display names, up to the number of buildings. The first match opens the info
                // screen.
                var count = 0
                val size = buildings?.size ?: 0
                while (!found && count < size) {
                    if (markers!![count]!!.title == name) {
                        Log.i("Place selection", "Found the building")
                        activateInfoIntent(name)
                        found = true
                    }
                    count++
                }
                Log.i("Place", "Place: " + place.name)
            }

            override fun onError(status: Status) {
                Log.i("Place", "An error occurred: $status")
            }
        })

        // Logs a "View" analytics event, with the screen and activity names as parameters, each
        // time the screen resumes.
        val bundle = Bundle()
        bundle.putString("screen_name", "Map Screen")
        bundle.putString("activity", "CampusMapActivity")
        mFirebaseAnalytics!!.logEvent("View", bundle)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Used to add building markers to the map.
     */

    fun addMapMarkers() {
        // Each marker's title is the building's display_name, which the search and info-window
        // handlers later match against. The anchor (0.5, 1) puts the bottom center of the icon on
        // the point.
        for (build in buildings!!) {
            this.markers!!.add(this.gmap!!.addMarker(MarkerOptions()
                    .position(LatLng(build!!.lat, build.lng))
                    .title(build.display_name)
                    .snippet("Building " + build.facilities_id)
                    .anchor(0.5f, 1f)))
        }

        // The parking icon is a fixed 50 by 50 pixel bitmap, scaled without filtering.
        var hcparking = resources.getDrawable(R.drawable.hcparking) as BitmapDrawable
        var scaledHcParking = Bitmap.createScaledBitmap(hcparking.bitmap, 50, 50, false)

        Log.d("parking", "" + handicaps!!.size)

        // Parking markers start hidden, matching showMarkers being false by default.
        for (park in handicaps!!) {
            handicapMarkers!!.add(this.gmap!!.addMarker(MarkerOptions()
                    .position(LatLng(park.latitude, park.longitude))
                    .title(park.location)
                    .snippet(park.campus + " Campus")
                    .icon(BitmapDescriptorFactory.fromBitmap(scaledHcParking))
                    .anchor(0.5f, 1f)
                    .visible(false)))

        }

        Log.d("firestore", "GETTING TO HANDICAP")
    }

    /**
     * Centers the camera on the building whose abbreviation was passed in the "bldgId" extra.
     */

    fun setCamera() {
        // The id comes from the launching intent's extras and is compared with building
        // abbreviations. Without an id the camera stays where it is.
        var id: String? = null

        try {
            if (intent.extras != null) {
                id = intent.extras!!.getString("bldgId")
            }
        } catch (e: NullPointerException) {
            Log.e("settingCamera", e.message!!)
        }

        if (id != null && id != "") {
            Log.d("checkCamera", "building id is not null and building id is not empty string")
            Log.d("checkCamera", "building id is: $id")
            // Moves the camera to the first building with that abbreviation at zoom 16.
            for (b in buildings!!) {
                if (b!!.abbreviation == id) {
                    gmap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(b.lat, b.lng), 16.0f))
                    break
                }
            }
        }
    }

    // The callback method that is called once the map is ready

    override fun onMapReady(googleMap: GoogleMap) {
        Log.d("mapReady?", "yes")
        this.gmap = googleMap

        // onDownloadMapComplete sets buildings just before it calls getMapAsync, so this branch is
        // the normal path. The camera starts at the default center, zoom 16, before the markers go
        // on.
        if (buildings != null) {
            Log.d("mapReady?", "building is not null, setting camera and adding markers")

            gmap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), 16.0f))

            addMapMarkers()

            gmap!!.setOnInfoWindowClickListener(this)
            // The progress dialog is dismissed here only when buildings was set; otherwise an error
            // or leaving the screen dismisses it.
            loading!!.dismiss()
        } else {
            Log.e("mapReady?", "buildings array is null")
        }

        //Request user location

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Turning on the my-location layer throws SecurityException without the permission,
            // hence the catch despite the check above.
            try {
                gmap!!.isMyLocationEnabled = true
            } catch (e: SecurityException) {
                e.printStackTrace()
                Log.e("GoogleMapMyLocation", e.message!!)
            }

            startLocationUpdates()
        } else {
            // Without the permission, the camera is set to the default center and the permission
            // is requested. The answer arrives in onRequestPermissionsResult.
            gmap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE), 16.0f))

            // Show rationale and request permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The rationale dialog comes first, and only its OK button sends the request.
                showMessageOKCancel("Please allow access to your location for a better map experience.",
                        DialogInterface.OnClickListener { dialog, which ->
                            ActivityCompat.requestPermissions(this,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    TAG_CODE_PERMISSION_FINE_LOCATION)
                        })
            } else {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        TAG_CODE_PERMISSION_FINE_LOCATION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Request code 0 is the one onMapReady uses. An empty grantResults means the request was
        // interrupted without an answer.
        if (requestCode == TAG_CODE_PERMISSION_FINE_LOCATION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The request is made from onMapReady after gmap is set; a null map here only
                    // logs.
                    if (gmap == null) {
                        Log.d("GoogleMapMyLocation", "Google map is null after permissions were granted")
                    } else {
                        try {
                            gmap!!.isMyLocationEnabled = true

                            startLocationUpdates()

                        } catch (e: SecurityException) {
                            e.printStackTrace()
                            Log.e("GoogleMapMyLocation", e.message!!)
                        }

                    }
                }
            }
        }
    }

    /**
     * Both callers check the location permission before calling, which the lint suppression
     * depends on.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {

        val client = LocationServices.getFusedLocationProviderClient(this)

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known location can be null. When it is present it is stored and setCamera
            // is called, which centers on the bldgId building, not on the user.
            client.lastLocation
                    .addOnSuccessListener(this@CampusMapActivity) { location ->
                        if (location != null) {
                            userLocation = location
                            userLatitude = location.latitude
                            userLongitude = location.longitude
                            setCamera()
                        }
                    }
        }

        val locationRequest = LocationRequest.create()
        // Asks for updates every 10,000 ms (10 s) at high accuracy, delivered to locationCallback
        // on the main looper.
        locationRequest.setInterval(10000)
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        client.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
    }

    /**
     * Load an activity with more info about the building when the info window is clicked.
     */

    override fun onInfoWindowClick(marker: Marker) {
        // A building marker's title is its display_name, so this opens that building's info
        // screen. A parking marker's title is its location and matches only if it equals some
        // building's display name.
        activateInfoIntent(marker.title)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location updates, the class-wide Buildings listener, the download thread and the
        // loading dialog are let go with this screen; the next map screen starts its own.
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback!!)
        // Clearing the companion listener lets the next screen's first download register a new
        // one.
        listener?.remove()
        listener = null
        // shutdown lets a running task finish but accepts no new tasks.
        executor.shutdown()
        loading?.dismiss()

        // Clears drawable callbacks and child views under the root view, because a drawable's
        // callback points back at its view.
        unbindDrawables(findViewById(R.id.root))
        System.gc()
    }

    /**
     * Recurses depth-first through the view tree.
     */
    private fun unbindDrawables(view: View) {
        if (view.background != null) {
            view.background.callback = null
        }
        // AdapterView is left out because its removeAllViews throws UnsupportedOperationException.
        if (view is ViewGroup && view !is AdapterView<*>) {
            var i = 0
            val size = view.childCount
            while (i < size) {
                unbindDrawables(view.getChildAt(i))
                i++
            }
            view.removeAllViews()
        }
    }

    /**
     * Companion fields belong to the class, not to an instance, so they outlive each screen within
     * the process.
     */
    companion object {

        private const val TAG = "firestore"

        /**
         * The request code that onRequestPermissionsResult matches.
         */
        const val TAG_CODE_PERMISSION_FINE_LOCATION = 0

        /**
         * Fallback camera center used in onMapReady.
         */
        private const val DEFAULT_LATITUDE = 35.785044
        private const val DEFAULT_LONGITUDE = -78.668375

        /**
         * Shared Buildings listener and its latest snapshot. DownloadMapTask registers and reads
         * them, and onDestroy removes only the listener.
         */
        private var listener: ListenerRegistration? = null
        private var snapshot: QuerySnapshot? = null

        /**
         * Building list shared across instances. The snapshot listener replaces it, and
         * onDownloadMapComplete refills it in place.
         */
        var mapList: MutableList<BuildingObject?> = ArrayList()

        /**
         * Parking spots, refilled by each successful ADAParkingSpots query.
         */
        var handicapSpots: MutableList<HandicapSpot> = ArrayList()
    }

}
