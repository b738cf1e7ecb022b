/*
 * Shows one calendar event's details, taken from the extras of the intent that started it, and
 * offers an action-bar item that hands the event to a calendar app to add. onCreate reads the
 * extras, rebuilds a CalendarObject from them and fills the text views. It hides each header and
 * value pair whose string is null or empty. The rebuilt event is kept in a field because
 * onOptionsItemSelected reads its dates later.
 */
package edu.ncsu.oncampus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.model.CalendarObject;
import edu.ncsu.oncampus.util.MobileApi;

public class CalendarEventActivity extends AppCompatActivity {

	/**
	 * Class for displaying the event from CalendarActivity. Get intent displays
	 * the relevant event information in the view.
	 *
	 */
	private CalendarObject event;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_event);

		// The launching intent must carry extras. The keys read below match those CalendarActivity
		// puts, except eventID, which it never sets, so getLong returns 0 here.
		Bundle bundle = getIntent().getExtras();
		String eventDetailAddress = "", eventDetailDescription = "", eventDetailStart = "", eventDetailEnd = "", eventDetailURL = "",
				eventDetailLocation = "", eventDetailPhoto = "", roomNumber = "",
				eventTitle = "", dateRange = "";
		Double eventDetailLat = 0.0, eventDetailLon = 0.0;
		Long eventID = 1L;
		boolean eventDetailAllDay = false;
		eventDetailAddress = bundle.getString("address");
		eventDetailAllDay = bundle.getBoolean("isAllDay");
		eventDetailDescription = bundle.getString("description");
		eventDetailStart = bundle.getString("start");
		eventDetailEnd = bundle.getString("end");
		eventDetailURL = bundle.getString("url");
		eventDetailLat = bundle.getDouble("lat");
		eventDetailLocation = bundle.getString("location");
		eventDetailLon = bundle.getDouble("lon");
		eventDetailPhoto = bundle.getString("photo");
		roomNumber = bundle.getString("room");
		eventTitle = bundle.getString("title");
		eventID = bundle.getLong("eventID");
		dateRange = bundle.getString("dateRange");

		// The two set calls must follow construction, since the add-to-calendar handler reads
		// startDate and endDate from this same object.
		event = new CalendarObject(eventDetailAddress, eventDetailAllDay,
				eventDetailDescription, eventDetailStart, eventDetailEnd,
				eventDetailURL, eventDetailLat, eventDetailLocation,
				eventDetailLon, eventDetailPhoto, roomNumber, eventTitle,
				eventID);
		event.setStartDate();
		event.setEndDate();

		CalendarEventActivity.this.setTitle(R.string.title_event_details);

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		TextView textTime = (TextView) findViewById(R.id.textTime);
		TextView textDescription = (TextView) findViewById(R.id.textDescription);
		TextView textLocation = (TextView) findViewById(R.id.textLocation);
		TextView textURL = (TextView) findViewById(R.id.textEventURL);
		textTitle.setText(eventTitle);

		// dateRange arrives already formatted by the sender's getDateRange, so no date formatting
		// is done in this class.
		textTime.setText(dateRange);
		// The description is HTML-decoded only for display; the emptiness check below tests the
		// raw extra.
		textDescription.setText(MobileApi.htmlDecode(eventDetailDescription));
		textLocation.setText(eventDetailLocation);
		textURL.setText(eventDetailURL);

		//text locationHeader
		if (eventDetailLocation == null || eventDetailLocation.equals("")) {
			TextView locationHeader = (TextView) findViewById(R.id.locationHeader);
			locationHeader.setVisibility(View.GONE);
			textLocation.setVisibility(View.GONE);
		}

		// As with location, a null or empty URL hides both its label and its value, so no empty
		// labeled section is shown.
		if (eventDetailURL == null || eventDetailURL.equals("")) {
			TextView urlHeader = (TextView) findViewById(R.id.urlHeader);
			urlHeader.setVisibility(View.GONE);
			textURL.setVisibility(View.GONE);
		}

		if (eventDetailDescription == null || eventDetailDescription.equals("")) {
			TextView descriptionHeader = (TextView) findViewById(R.id.descriptionHeader);
			descriptionHeader.setVisibility(View.GONE);
			textDescription.setVisibility(View.GONE);
		}

		// The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu appears
		// on it.
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);

		// onResume and the menu handler both use this field, and both run after onCreate has set
		// it.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

	}

	@Override
	public void onResume(){
		super.onResume();
		//create a bundle to log events
		Bundle bundle = new Bundle();
		//add attributes to the bundle to log which screen is shown
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Calendar Event Screen");
		bundle.putString("activity", "CalendarEventActivity");
		//log the view event with the additional attributes
		mFirebaseAnalytics.logEvent("View", bundle);
	}
	//set the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calendar_add_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.addToCalendar) {
			//create a bundle to log events
			Bundle bundle = new Bundle();
			//add attributes to the bundle to log which button was clicked
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Calendar Add Event Button Pressed");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
			//log the content selected event with the additional attributes
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			// ACTION_EDIT with the event item MIME type asks a calendar app to open a prefilled
			// event editor; nothing is saved by this class.
			Intent gotCalendar = new Intent(Intent.ACTION_EDIT);
			gotCalendar.setType("vnd.android.cursor.item/event");
			try {

				gotCalendar.putExtra(CalendarContract.Events.TITLE,
						event.title);
				gotCalendar.putExtra(
						CalendarContract.Events.EVENT_LOCATION,
						event.location_name);
				gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY,
						event.calendarAll_day);
				gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						event.startDate.getTimeInMillis());
				// With no end date, the end time equals the start time, giving a zero-length
				// event; for example, a 10:00 start also ends at 10:00.
				if (event.endDate != null) {
					gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							event.endDate.getTimeInMillis());
				} else {
					gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							event.startDate.getTimeInMillis());
				}
			} catch (Exception e) {
				// If reading the parsed dates throws, for example because startDate is null, the
				// raw start and end strings are put instead. Extras added before the failure stay
				// on the intent.
				gotCalendar.putExtra(CalendarContract.Events.TITLE,
						event.title);
				gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						event.calendarStart);
				gotCalendar.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
						event.calendarEnd);
			}
			startActivity(gotCalendar);
		}
		// The add item is handled above but still passed to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

}
