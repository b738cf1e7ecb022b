/*
 * Shows a list of store locations. It first displays a loading layout, then fetches the location
 * records as a JSON array on a background pool and parses each record into a StoreInfoObject.
 * After that it queries the Firestore "Buildings" collection and turns its documents into
 * BuildingObject entries. Control runs from onCreate to DownloadOutfittersLocationsTask, then
 * onDownloadOutfittersComplete, then DownloadBldgTask, whose Firestore success listener stores the
 * snapshot, builds the building list and only then swaps in the list layout through buildMenu.
 * menuItems, snapshot and mapList are activity state shared by these steps, so the store list is
 * complete before the adapter is created. A null download result or a failed Firestore query
 * replaces the screen with an error layout.
 */
package edu.ncsu.oncampus

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

import edu.ncsu.oncampus.model.BuildingObject
import edu.ncsu.oncampus.model.StoreInfoObject
import edu.ncsu.oncampus.util.ApiResultObject
import edu.ncsu.oncampus.util.AsyncTaskRunner
import edu.ncsu.oncampus.util.MobileApi

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONException

class WolfpackOutfittersActivity : Activity() {
    /**
     * Filled by onDownloadOutfittersComplete before the building query starts, then handed to the
     * adapter in buildMenu.
     */
    private val menuItems = ArrayList<StoreInfoObject>()
    private var doneLoading = false
    /**
     * Two-thread pool shared by both download tasks, so neither blocks the UI thread.
     */
    private val executor: Executor = Executors.newFixedThreadPool(2)
    /**
     * Bound to the main looper and passed to AsyncTaskRunner with the executor; anything posted
     * through it runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private var fireDatabase: FirebaseFirestore? = null
    /**
     * Set by the Firestore success listener and read by constructFacilities(true), which requires
     * it to be non-null.
     */
    private var snapshot: QuerySnapshot? = null
    /**
     * Cached building list that constructFacilities(false) returns unchanged.
     */
    private var mapList: MutableList<BuildingObject> = ArrayList()
    private lateinit var adapter: WolfpackOutfittersAdapter
    private lateinit var rvStoreList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading) // Show the "Loading..." screen
        doneLoading = false // Set state tracking variable
        // Name Screen
        title = "Wolfpack Outfitters"

        //Connect and initialize the firestore callback
        val maps = FirebaseApp.getInstance("map")
        // Uses the Firestore instance of the FirebaseApp registered under "map" rather than the
        // default app.
        fireDatabase = FirebaseFirestore.getInstance(maps)

        //Google anlytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Initialize the HTTP request
        AsyncTaskRunner.executeAsync(executor, handler, DownloadOutfittersLocationsTask(), { locationsResult ->
            when {
                // A null result is the only case treated as a failure; any other result is cast to
                // JSONArray and parsed.
                locationsResult.result == null -> displayErrorMessage(locationsResult.errorMessage)
                else -> onDownloadOutfittersComplete(locationsResult.result as JSONArray)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Wolfpack Outfitters Screen")
        bundle.putString("activity", "WolfpackOutfittersActivity")
        mFirebaseAnalytics.logEvent("View", bundle)
    }

    private fun buildMenu(bldgObjects: List<BuildingObject>) {
        // Replaces the loading layout, so this must run only once the building data is ready.
        setContentView(R.layout.wolfpack_outfitters) // Show store list screen
        adapter = WolfpackOutfittersAdapter(menuItems, bldgObjects)
        rvStoreList = findViewById(R.id.outfitters_locations)
        rvStoreList.layoutManager = LinearLayoutManager(this)
        rvStoreList.adapter = adapter
        // Each view recycled by the list is cleared through recycleListener.
        rvStoreList.setRecyclerListener(recycleListener)
    }//end of buildMenu

    /**
     * The cast assumes every holder in this list is the adapter's ViewHolder.
     */
    private val recycleListener = RecyclerView.RecyclerListener { holder ->
        val outfittersHolder = holder as WolfpackOutfittersAdapter.ViewHolder
        outfittersHolder.clearView()
    }

    //onDownloadOutfittersComplete
    private fun onDownloadOutfittersComplete(result: JSONArray?) {
        if (result == null) {
            Log.d("outfitters", "NULL")
        } else {
            val objCount = result.length() // Number of store locations (number of objects in array)
            // With zero locations the loop is skipped, but the building query below still starts.
            if (objCount > 0) {
                for (i in 0 until objCount) {
                    // Each record is parsed in its own try block: org.json getters throw
                    // JSONException on a missing key, so one bad record is logged and skipped
                    // while the others are kept.
                    try {
                        // Extract all info for this location
                        val storeJson = result.getJSONObject(i)
                        val bldg_code = storeJson.getString("buildingID")
                        val locationId = storeJson.getString("locationId")
                        val name = storeJson.getString("name")
                        val phone = storeJson.getString("phone")
                        val email = storeJson.getString("email")
                        val url = storeJson.getString("url")
                        val hoursArr = storeJson.getJSONArray("hours")
                        // Save data to StoreObject
                        val storeObj = StoreInfoObject(name, locationId, hoursArr, bldg_code, phone, email, url)
                        menuItems.add(storeObj)
                    } catch (e: JSONException) {
                        Log.e("parsing outfitter locations", e.message!!)
                    }
                }
            }
            // Starts only after every store record has been parsed, so menuItems is complete
            // before buildMenu reads it.
            AsyncTaskRunner.executeAsync(executor, handler, DownloadBldgTask()) { bldgResult ->
                when {
                    bldgResult.result == null -> displayErrorMessage(bldgResult.errorMessage)
                    else -> onDownloadBldgComplete(bldgResult.result as Boolean)
                }
            }
        }
    }

    //on download bldg complete
    private fun onDownloadBldgComplete(accessed: Boolean) {
        // Logs only; the list itself is built inside the Firestore success listener.
        Log.d("Building Firestore Accessed: ", accessed.toString())
    }

    //displayErrorMessage
    private fun displayErrorMessage(errorMessage: String) {
        // Replaces whatever layout is showing, whether the loading screen or the list, and the
        // back button closes the activity.
        setContentView(R.layout.error) // Show the error screen
        val textHeader = findViewById<TextView>(R.id.textErrorHeader)
        val textSubHeader = findViewById<TextView>(R.id.textErrorSubHeader)
        val buttonBack = findViewById<Button>(R.id.buttonErrorBack)

        textHeader.setText(R.string.stdErrorMsg)
        textSubHeader.text = errorMessage
        buttonBack.setOnClickListener { finish() }
    }

    //for converting map objects
    private fun constructFacilities(update: Boolean): MutableList<BuildingObject> {

        //reuse the already built mapList unless an update is requested

        if (!update) {
            return mapList
        }

        val bldg = ArrayList<BuildingObject>()
        var bldgObj: BuildingObject? = null

        // snapshot must already hold the query result; the success listener assigns it just before
        // calling this.
        for (document in snapshot!!) {
            val facilities_id = document.get("facilities_id") as String?
            val abbreviation = document.get("abbreviation") as String?
            val city = document.get("city") as String?
            val state = document.get("state") as String?
            val zip = document.get("zip") as String?
            val displayName = document.get("display_name") as String?
            val fullName = document.get("full_name") as String?
            val streetName = document.get("street_name") as String?
            if (document.get("lat") is Double) {
                // Only lat is type-checked; lon is read as any Number, so a whole-number lon
                // stored as Long still converts here.
                val latitude = document.get("lat") as Double
                val longitude = (document.get("lon") as Number).toDouble()
                // String templates join the parts with spaces and turn a null part into the text
                // "null".
                val address = "$city $state $zip"

                // convert data into objects for map
                bldgObj = BuildingObject(fullName, abbreviation, address, displayName, latitude, longitude, facilities_id, streetName)
            } else if (document.get("lat") is Long) {
                //whole-number coordinates are stored as Long, convert them to Double
                val latitude = document.get("lat").toString().toDouble()
                // Both lat and lon go through their text form, so a lon stored as Double also
                // parses.
                val longitude = document.get("lon").toString().toDouble()
                val address = "$city $state $zip"

                // convert data into objects for map
                bldgObj = BuildingObject(fullName, abbreviation, address, displayName, latitude, longitude, facilities_id, streetName)
            }
            // A document whose "lat" is neither Double nor Long has no place and is left out
            else
                continue
            // bldgObj is non-null here because both kept branches assign it and the else branch
            // skips ahead.
            bldg.add(bldgObj!!)
        }
        return bldg
    }

    ////////////////////////////////////////////////////////////////////////////
    //                      Firebase Task                                     //
    ///////////////////////////////////////////////////////////////////////////
    private inner class DownloadBldgTask : Callable<ApiResultObject> {
        /**
         * Runs on the executor thread, but get() only issues the query and returns a Task; the
         * listeners below deliver the data later.
         */
        override fun call(): ApiResultObject {
            var errorMessage: String? = ""
            Log.d("DownloadBldgTask", "Snapshot null?: " + (snapshot == null))
            //Task of all documents in "Buildings" collection that have a facilities_id
            val tasks = fireDatabase!!.collection("Buildings")
                    .whereGreaterThan("facilities_id", "")
                    .get()

            //if task comes back with info
            tasks.addOnSuccessListener { result ->
                if (result != null) {
                    // These ids are collected only for the two log lines below.
                    val currentFacilities: MutableList<String?> = ArrayList()
                    for (document: QueryDocumentSnapshot in result) {
                        currentFacilities.add(document.getString("facilities_id"))
                    }
                    Log.d("DownloadBldgTask", "Current facilities: $currentFacilities")
                    Log.d("DownloadBldgTask", "Num facilities: " + currentFacilities.size)
                    // Order matters: snapshot must be set before constructFacilities(true) reads
                    // it, and mapList must be built before buildMenu passes it to the adapter.
                    snapshot = result
                    mapList = constructFacilities(true)
                    buildMenu(mapList)

                    Log.d("bldgComplete", "Building retrieved from firestore")
                    doneLoading = true

                } else {
                    Log.d("DownloadBldgTask", "No such document")

                }// end of if result is not null
            }// end of Task<QuerySnapshot>
                    .addOnFailureListener { exception ->
                        Log.d("DownloadBldgTask", "get failed with ", exception)
                        // Falls back to the exception's string form when it has no message.
                        displayErrorMessage(exception.message ?: exception.toString())
                    }


            // Returns without waiting for the query, so true means the query was issued, not that
            // it succeeded.
            return try {
                ApiResultObject(true, errorMessage)
            } catch (e: InterruptedException) {
                Log.e("ThreadInterrupted", e.message!!)
                errorMessage = e.message
                ApiResultObject(false, errorMessage)
            }


        }//bldg callable
    }

    ////////////////////////////////////////////////////////////////////////////
    //                      MobileApi class                                   //
    ///////////////////////////////////////////////////////////////////////////
    private class DownloadOutfittersLocationsTask : Callable<ApiResultObject> {
        /**
         * An IOException from the network call is not caught here and leaves call().
         */
        @Throws(IOException::class)
        override fun call(): ApiResultObject {
            // This is the info we are going to return
            var errorMessage: String? = ""
            var result: JSONArray?
            try {
                // A JSONException becomes a null result with its message, which the onCreate
                // callback shows on the error screen.
                result = MobileApi.getOutfittersLocations()
            } catch (e: JSONException) {
                errorMessage = e.message
                Log.d("StoreObject", errorMessage!!)
                result = null
            }
            return ApiResultObject(result, errorMessage)
        }
    }//end of data fetching AsynTasks
}
