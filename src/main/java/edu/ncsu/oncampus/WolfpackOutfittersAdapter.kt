/*
 * Fills a RecyclerView with one card per store, showing its name, weekly hours in a nested
 * ListView, phone, email, a website button and a map marker at the store's building. The adapter
 * captures the Context and the analytics instance in onCreateViewHolder, and every holder reads
 * them later in its click listeners and in onMapReady. Each holder asks for its map when it is
 * built, and bindView works out the coordinates. setMapLocation runs from both places but draws
 * only once both the map and the coordinates exist, so it does not matter which arrives first.
 * Buildings are found by a binary search over bldgData by facilities_id.
 */
package edu.ncsu.oncampus

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.analytics.FirebaseAnalytics

import edu.ncsu.oncampus.model.BuildingObject
import edu.ncsu.oncampus.model.StoreHoursObject
import edu.ncsu.oncampus.model.StoreInfoObject

/**
 * An adapter for the Wolfpack Outfitters menu list
 */
class WolfpackOutfittersAdapter(
    menuItems: List<StoreInfoObject>,
    bldgObjects: List<BuildingObject>
) : RecyclerView.Adapter<WolfpackOutfittersAdapter.ViewHolder>() {
    /**
     * Backs both getItemCount and the position lookup in bindView.
     */
    private var menuList: List<StoreInfoObject> = menuItems
    /**
     * Must be sorted ascending by facilities_id under String ordering, because lookUpBuilding runs
     * a binary search that compares with String.compareTo.
     */
    private val bldgData: List<BuildingObject> = bldgObjects
    /**
     * Set only in onCreateViewHolder; the holders' listeners and onMapReady read it, so it must be
     * set before any holder uses it.
     */
    private lateinit var context: Context
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        // Reassigned on each holder creation; the click listeners log their events through this
        // field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val inflater = LayoutInflater.from(this.context)
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = inflater.inflate(R.layout.wolfpack_outfitters_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * Creates the correct text based on the data
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All binding lives in the holder, which can reach the adapter's lists and context because
        // it is an inner class.
        holder.bindView(position)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), OnMapReadyCallback {

        /**
         * Filled in by bindView, while map is filled in by onMapReady; setMapLocation needs both.
         */
        private var latLng: LatLng? = null
        private var map: GoogleMap? = null
        private val layout: View = view
        lateinit var storeName: TextView
        lateinit var hoursList: ListView
        lateinit var storePhone: TextView
        lateinit var storeEmail: TextView
        lateinit var storePhoneSelection: ConstraintLayout
        lateinit var storeEmailSelection: ConstraintLayout
        lateinit var storeWebsiteButton: Button
        private val mapView: MapView

        init {
            // Initialize views
            storeName = view.findViewById(R.id.store_name)
            storeWebsiteButton = view.findViewById(R.id.shop_now_button)
            storePhone = view.findViewById(R.id.store_phone)
            hoursList = view.findViewById(R.id.hours_list)
            storeEmail = view.findViewById(R.id.store_email)
            storeEmailSelection = view.findViewById(R.id.email_selection)
            storePhoneSelection = view.findViewById(R.id.phone_selection)

            // Initialize map
            mapView = view.findViewById(R.id.icon_map)
            // The MapView has to receive onCreate before it can hand out a map; null means there
            // is no saved state to restore.
            mapView.onCreate(null)
            // The map arrives later through onMapReady, which may run before or after bindView.
            mapView.getMapAsync(this)
        }

        /**
         * Displays map with marker at specified location.
         */
        private fun setMapLocation() {
            // Called from both onMapReady and bindView, it draws only on the later of the two
            // calls. For example, if bind comes first, latLng is set while map is still null, so
            // it returns, and onMapReady draws later.
            if (map == null || latLng == null) { return }
            // Centers the map on the building at zoom level 16.
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, 16f))
            val markerOptions = MarkerOptions()
            map!!.addMarker(markerOptions.position(latLng!!))
            map!!.mapType = GoogleMap.MAP_TYPE_NORMAL

            // Set up the listener for the map
            map!!.setOnMapClickListener {
                Log.d("ViewHolder", "Clicked a map")
            }
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Uses the adapter's context, captured in onCreateViewHolder.
            MapsInitializer.initialize(context)
            map = googleMap
            setMapLocation()
        }


        /**
         * Reads the store at position and fills every view from it, then wires the phone, email
         * and web click listeners. Last, it finds the store's building to place the map marker.
         */
        fun bindView(position: Int) {
            // menuList is read fresh on every bind. When no building matches, latLng is cleared, so
            // a reused holder does not show an earlier store's marker.
            val store = menuList[position]

            // Set store name
            storeName.text = store.name
            storeName.setTextColor(Color.parseColor("#000000"))

            // Set the hours for each day of the week
            val hoursText = StringBuilder()
            for (i in 0 until store.hours.length()) {
                hoursText.append(store.hours.getJSONObject(i).getString("time") + "\n\n")
            }

            // Build hours row adapter
            val hoursData = ArrayList<StoreHoursObject>()

            // Set hours for each day of the week
            for (i in 0 until store.hours.length()) {
                // The index gives the weekday, with 0 for Sunday through 6 for Saturday. Entries
                // past index 6 add no row, and a shorter array gives fewer rows. getJSONObject and
                // getString throw a JSONException if an entry or its "time" key is missing.
                when (i) {
                    0 -> hoursData.add(
                        StoreHoursObject(
                            "Sunday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    1 -> hoursData.add(
                        StoreHoursObject(
                            "Monday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    2 -> hoursData.add(
                        StoreHoursObject(
                            "Tuesday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    3 -> hoursData.add(
                        StoreHoursObject(
                            "Wednesday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    4 -> hoursData.add(
                        StoreHoursObject(
                            "Thursday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    5 -> hoursData.add(
                        StoreHoursObject(
                            "Friday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                    6 -> hoursData.add(
                        StoreHoursObject(
                            "Saturday:",
                            store.hours.getJSONObject(i).getString("time")
                        )
                    )
                }
            }

            // A new hours adapter is built on each bind, so a reused holder never shows an earlier
            // store's rows.
            hoursList.adapter = WolfpackOutfittersHoursAdapter(context, hoursData)

            // Correct formatting for phone number
            val formattedPhone = store.phone.replace("(", "").replace(") ", "-")
            // For example, "(555) 123-4567" becomes "555-123-4567": the "(" is dropped and ") "
            // becomes "-".
            storePhone.text = formattedPhone
            // Screen readers announce this text instead of the bare number.
            storePhone.contentDescription = "Call ${store.name}"
            storePhone.setTextColor(Color.parseColor("#CA0812"))

            // Set store email
            storeEmail.text = store.email
            storeEmail.contentDescription = "Email ${store.name}"
            storeEmail.setTextColor(Color.parseColor("#CA0812"))

            // Enable click to make the phone call
            storePhoneSelection.setOnClickListener {
                // Logs a select_content analytics event before the dialer is launched.
                val phoneBundle = Bundle()
                phoneBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "${store.name} Phone Button")
                phoneBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, phoneBundle)

                val dial = Intent(Intent.ACTION_DIAL)
                // Builds the number from the displayed text, which is the formatted number and not
                // store.phone.
                dial.data = Uri.parse("tel: ${storePhone.text}")
                // Starts the dialer with the number filled in but not called, and no launch
                // options.
                ContextCompat.startActivity(context, dial, null)
            }

            // Enable click to start email
            storeEmailSelection.setOnClickListener {
                val emailBundle = Bundle()
                emailBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "${store.name} Email Button")
                emailBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, emailBundle)

                // ACTION_SENDTO with a mailto URI limits the choice of handlers to email apps.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto: ${storeEmail.text}")
                ContextCompat.startActivity(context, emailIntent, null)
            }

            // Enable click to open web page
            storeWebsiteButton.setOnClickListener {
                val webBundle = Bundle()
                webBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "${store.name} Shop Button")
                webBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, webBundle)

                // Opens store.url in whatever app handles that URI.
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(store.url))
                ContextCompat.startActivity(context, webIntent, null)
            }

            // Set buildingLat and buildingLng for the map using the building ID
            latLng = null
            // If no building has this ID, bindView returns here, and no marker is placed for this
            // store.
            val building: BuildingObject = lookUpBuilding(store.buildingID) ?: return

            val buildingLat: Double = building.lat
            val buildingLng: Double = building.lng
            latLng = LatLng(buildingLat, buildingLng)
            // Stores this holder in the MapView's tag.
            mapView.tag = this

            // Draws now if the map is already ready; otherwise onMapReady will draw it.
            setMapLocation()
        }

        /**
         * Finds the building in the DB with the corresponding ID
         *
         * @param id - the DB building ID
         * @precondition - bldgData is sorted in ascending db ID order
         * @return - the correct building obj
         */
        private fun lookUpBuilding(id: String): BuildingObject? {
            // Perform a binary search to see if the buildingID is located in the data.
            return binarySearchHelper(0, bldgData.size - 1, id)
        }

        /**
         * Searches the inclusive range min..max recursively and returns null once the range is
         * empty. For example, with 5 buildings and a match at index 3: mid is 2, the ID is larger,
         * so the range becomes 3..4, mid is 3, and it is found. With an empty list max is -1, so
         * it returns null at once.
         */
        private fun binarySearchHelper(min: Int, max: Int, id: String): BuildingObject? {
            if (min > max) return null
            val mid: Int = (min + max) / 2

            return when {
                bldgData[mid].facilities_id == id -> bldgData[mid]
                // The comparison is lexicographic, so "10" sorts before "9"; bldgData must be
                // ordered the same way.
                id < bldgData[mid].facilities_id -> binarySearchHelper(min, mid - 1, id)
                else -> binarySearchHelper(mid + 1, max, id)
            }
        }

        /**
         * Clears the view
         */
        fun clearView() {
            // Requires onMapReady to have run already, since map stays null until then. It removes
            // the markers and sets the map type to none, so no map tiles are shown.
            map!!.run {
                clear()
                mapType = GoogleMap.MAP_TYPE_NONE
            }
        }
    }
}
