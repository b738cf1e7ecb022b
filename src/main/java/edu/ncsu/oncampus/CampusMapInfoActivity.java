/*
 * Shows one campus building on a map with its name, abbreviation, number and address. onCreate
 * loads every building from a bundled JSON resource, picks the one whose facilities_id matches the
 * buildingNumber extra, fills the text views and asks the map fragment for its map. onMapReady
 * later drops a marker on that building and zooms to it. The shared building field must be set in
 * onCreate before onMapReady, onResume and the menu handler run, since all of them read it.
 * Whether the my-location layer is shown depends on locationEnabled, which comes from the intent
 * or from a runtime permission flow that finishes in onRequestPermissionsResult.
 */
package edu.ncsu.oncampus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.BuildingObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Activity that displays a map showing a 'selected' building's location
 * through Google Maps API
 */

public class CampusMapInfoActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, so it stays null until the map fragment delivers its map;
     * onRequestPermissionsResult checks for that.
     */
    protected GoogleMap gmap;
    /**
     * The building chosen in onCreate; its name is later replaced by the buildingName extra.
     */
    public BuildingObject building;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Whether onMapReady should turn on the my-location layer.
     */
    private boolean locationEnabled;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int TAG_CODE_PERMISSION_FINE_LOCATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set content view
        setContentView(R.layout.activity_mapinfo);
        //Bundle extras contains data from previous activity
        Bundle extras = getIntent().getExtras();

        //Buildings data stored here
        BuildingObject[] buildingsTemp = null;
        Gson gson = new Gson();

        //Load buildings data for display on map
        try {
            System.gc();

            // Reads each line of the file into a single string
            BufferedReader jsonReader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.buildinglist)));
            // Line breaks are dropped when the lines are joined, and Gson then parses the whole
            // text as one array.
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = jsonReader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            jsonReader.close();
            String jsonString = jsonBuilder.toString();
            // Gson maps each JSON object onto BuildingObject fields by name; any read or parse
            // error leaves buildingsTemp null and is only logged.
            buildingsTemp = gson.fromJson(jsonString, BuildingObject[].class);
        }
        catch(Exception e)
        {
            Log.d("onCreate","buildingsTemp null");
        }
        //Arraylist is used to store my buildings
        ArrayList<BuildingObject> mBuildings = new ArrayList<>();
        // A null array from a failed load leaves mBuildings empty.
        if (buildingsTemp != null) {
            for (BuildingObject building : buildingsTemp) {
                // Buildings with a zero latitude or longitude are treated as having no position
                // and dropped. For example, a record with lat 35.78 and lng 0 is skipped, so it
                // is not selected below and the calling screen's values stand in for it.
                if (building.lat != 0 && building.lng != 0)
                    mBuildings.add(building);
            }
        }
        //Associate my selected building with the proper data
        String currentID = extras.getString("buildingNumber");
        // Linear scan where the first building whose facilities_id equals the buildingNumber extra
        // wins; later duplicates are ignored.
        for(BuildingObject mBuilding : mBuildings) {
            if(mBuilding.facilities_id.equals(currentID)) {
                building = mBuilding;
                break;
            }
        }
        // A building missing from the list, or dropped for a zero coordinate, is shown from the
        // values the calling screen passed with it.
        if (building == null)
            building = new BuildingObject(extras.getString("buildingName"), extras.getString("buildingAbbreviation"),
                    extras.getString("buildingAddress"), extras.getString("buildingName"),
                    extras.getDouble("buildingLat"), extras.getDouble("buildingLon"), currentID, null);
        //Log data
        Log.d("latBuilding", building.lat + "");
        Log.d("longBuilding", building.lng + "");

        //Access title of activity from previous activity
        building.name = extras.getString("buildingName");
        setTitle(building.name);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.
                        id.mapFragment);
        // The map arrives asynchronously, and onMapReady runs later on the main thread after the
        // rest of onCreate has filled the views and set locationEnabled.
        mapFragment.getMapAsync(this);

        //Initialize UI
        TextView name = findViewById(R.id.textBuildingName);
        TextView abbr = findViewById(R.id.textBuildingAbbreviation);
        TextView number = findViewById(R.id.textBuildingNumber);
        TextView address = findViewById(R.id.textBuildingAddress);
        //Initialize buildings data display
        name.setText(building.name);
        abbr.setText(building.abbreviation);
        number.setText("Bldg Number: " + building.facilities_id);
        address.setText(building.address);

        try {
            // Reads the flag passed by the calling screen; when it passed none, unboxing throws and
            // the catch branch works out the flag here instead.
            this.locationEnabled = (Boolean) extras.get("locationEnabled");
        } catch (NullPointerException e) {
            this.locationEnabled = false;
            // If Play services are missing or unusable, the platform's resolution dialog is shown
            // and onCreate returns early, skipping both the permission request and the analytics
            // setup below.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
                int statusCode = GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(this);
                GoogleApiAvailability.getInstance()
                        .getErrorDialog(this, statusCode, 1)
                        .show();
                Log.d("checkGooglePlayServices", "Connection failed");
                return;
            } else {
                // If permission is already granted, the flag is set now and onMapReady applies it
                // once the map exists.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    this.locationEnabled = true;
                } else {
                    // If the user has denied before, the reason is explained first and the request
                    // is only repeated when they press OK; Cancel leaves location off.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel("Please allow access to your location for a better map experience.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions(CampusMapInfoActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                TAG_CODE_PERMISSION_FINE_LOCATION);
                                    }
                                });
                    } else {
                        // Otherwise the request is made directly, and the answer comes back in
                        // onRequestPermissionsResult under TAG_CODE_PERMISSION_FINE_LOCATION.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                TAG_CODE_PERMISSION_FINE_LOCATION);
                    }
                }

            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Shows a dialog with "OK" and "Cancel" buttons
     *
     * @param message Message shown to the user in the dialog
     * @param okListener Listener invoked when the user selects "OK"
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        // Reads building.name, so onCreate must already have found a building.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Map Detail Screen for " + building.name);
        bundle.putString("activity", "CampusMapInfoActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu that holds the openGmaps item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.map_open_gmaps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.openGmaps:
                // Builds the query from the stored coordinates, for example lat 35.78 and lng
                // -78.68 give "35.78,-78.68".
                openGoogleMaps(building.lat + "," + building.lng);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Directions Button Pressed for " + building.name);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                break;
        }

        // The superclass result is returned for every item, including openGmaps.
        return super.onOptionsItemSelected(item);
    }

    /*
     * Opens building latitude and longitude in Google Maps app
     *
     * @param startPos String containing building's exact latitude and longitude
     */
    public void openGoogleMaps(String startPos) {
        // The coordinates become the q parameter, and ACTION_VIEW lets the system choose an app
        // that can open this maps link.
        String googleStart = "https://maps.google.com/maps?q=";
        Intent googleMaps = new Intent(Intent.ACTION_VIEW, Uri.parse(googleStart + startPos));
        startActivity(googleMaps);
    }

    /*
     * Automatically zooms into the building's location on the map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.gmap = googleMap;
        // The info window is opened right away, so the building name shows without a tap.
        this.gmap.addMarker(new MarkerOptions().position(new LatLng(building.lat, building.lng))
                .title(building.name)).showInfoWindow();

        // Centres the camera on the building at zoom level 16 in one step, without animation.
        this.gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(building.lat, building.lng), 16));
        // setMyLocationEnabled throws SecurityException when the location permission is missing;
        // it is caught and logged so the map still shows the building.
        try {
            if (this.locationEnabled) {
                this.gmap.setMyLocationEnabled(true);
            }

        } catch (SecurityException se) {
            se.printStackTrace();
            Log.e("EnablingLocation", se.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Check if permissions are valid for the correct request code
            case TAG_CODE_PERMISSION_FINE_LOCATION:
                // An empty grantResults array means the request was interrupted, so nothing
                // changes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        // If the answer arrives before onMapReady, the grant is only logged;
                        // locationEnabled stays as it was, so onMapReady turns the layer on only
                        // if it was already true.
                        if (gmap == null) {
                            Log.d("GoogleMapMyLocation",
                                    "Google map is null after permissions were granted");
                        } else {
                            try {
                                this.locationEnabled = true;
                                this.gmap.setMyLocationEnabled(true);
                            } catch (SecurityException se) {
                                se.printStackTrace();
                                Log.e("GoogleMapMyLocation", se.getMessage());
                            }
                        }

                    }
                }
        }
    }
}
