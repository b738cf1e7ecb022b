/*
 * Sets up the home screen with its toolbar and, on a background thread, sends a HEAD request to
 * check whether a remote file is reachable, storing the result in the static fileExists. The
 * static calendarList and latestCalendarDate are shared state: constructEvents returns either the
 * existing list or events built from a Firestore query snapshot, and each result passes through
 * setLatestCalendarDate to update the latest event.
 */
package edu.ncsu.oncampus;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import edu.ncsu.oncampus.model.CalendarObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * True only after the HEAD request returned HTTP 200; stays false on any other code or an
     * exception. It is written from the worker thread.
     */
    private static Boolean fileExists = false;
    private static QuerySnapshot snapshot = null;

	public static List<CalendarObject> calendarList = new ArrayList<>();
	public static CalendarObject latestCalendarDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d("AsyncTiming", "Starting");
		//Set default resource file and default initial values
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Need a new thread to perform a network action on.
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL url;
				List<String> events = new ArrayList<String>();
				try
				{
					//Checks whether the file exists.
					HttpURLConnection.setFollowRedirects(false);
					//Get URL and open connection
					url = new URL("https://storage.googleapis.com/mobileapi/viruslink.txt");
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// HEAD asks only for the status and headers, so the file body is never
					// downloaded.
					con.setRequestMethod("HEAD");

					Log.d("cloud","" +con.getResponseCode());
					fileExists = con.getResponseCode() == HttpURLConnection.HTTP_OK;
				}
				catch(Exception e){
					e.printStackTrace();
					Log.d("cloud", "URL Error " + e);
				}
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
	}

    /**
     * When fromSnapshot is false, returns the shared calendarList as it is. When it is true, builds
     * events from the snapshot, which must be non-null at that point.
     */
    private List<CalendarObject> constructEvents(boolean fromSnapshot) {
        // When fromSnapshot is false, the shared list itself is returned after latestCalendarDate
        // is updated from it.
        if(!fromSnapshot){
            setLatestCalendarDate(calendarList);
            return calendarList;
        } else {
            List<CalendarObject> temp = new ArrayList<>();
            for(QueryDocumentSnapshot i : snapshot){
                String address =  (String) i.get("address");
                boolean allDay = (Boolean) i.get("calendarAll_day");
                String calendarDescription =(String) i.get("description");
                String calendarStartString= (String) i.get("calendarStart");
                String calendarEndString=  (String) i.get("calendarEnd");
                String calendarUrl =(String) i.get("url");
                String latString= (String) i.get("lat");
                // Coordinates are stored as strings, and a missing one becomes 0.
                Double lat = (latString != null) ? Double.parseDouble(latString) : 0;
                String locationName=  (String) i.get("location_name");
                String lonString=(String) i.get("lon");
                Double lon = (lonString != null) ? Double.parseDouble(lonString) : 0;
                String photoUrl = (String) i.get("photo_url");
                String roomNumber=  (String) i.get("room_number");
                String summary =(String) i.get("title");
                // Every event built here gets id 0.
                Integer eventID = 0;
                CalendarObject event = new CalendarObject(address, allDay, calendarDescription, calendarStartString, calendarEndString, calendarUrl, lat, locationName, lon, photoUrl, roomNumber, summary, eventID);
                temp.add(event);
            }
            setLatestCalendarDate(temp);
            return temp;
        }
    }

    /**
     * Sets latest date from array for reference
     * @param calendarObjectList Calendar object list to compare latest date
     */
    static void setLatestCalendarDate(List<CalendarObject> calendarObjectList) {
        // latestCalendarDate is static and never reset here, so it keeps a running maximum over
        // every list passed in. An event's time is its end when the end exists and is after the
        // start, otherwise its start. If the latest runs from day 1 to day 3 and a candidate
        // starts on day 2 with no end, comparing day 3 with day 2 keeps the current latest. Only a
        // strictly later time replaces it, so on a tie the earlier entry wins.
        for (int i = 0; i < calendarObjectList.size(); i++) {
            CalendarObject calendarObject = calendarObjectList.get(i);
            // If the latest is not set, set it.
            if (latestCalendarDate == null) {
                Log.d("MainLatest", "Setting latest since it was null");
                // The first event seen while nothing is set becomes the latest without any
                // comparison.
                latestCalendarDate = calendarObject;
                continue;
            }
            // If end is not set, just using start.
            Calendar latestCompare = latestCalendarDate.startDate;
            if (latestCalendarDate.endDate != null && latestCalendarDate.endDate.compareTo(latestCalendarDate.startDate) > 0) {
                // Else using end is later.
                latestCompare = latestCalendarDate.endDate;
            }
            Calendar otherCompare = calendarObject.startDate;
            if (calendarObject.endDate != null && calendarObject.endDate.compareTo(calendarObject.startDate) > 0) {
                // Else using end is later.
                otherCompare = calendarObject.endDate;
            }
            if (latestCompare.compareTo(otherCompare) < 0) {
                latestCalendarDate = calendarObject;
            }
        }
        // Still null only when the list was empty and no earlier call had set a value.
        if (latestCalendarDate == null) {
            Log.e("LatestCalendarDate", "Null value even after trying to set it");
        }
    }
}
