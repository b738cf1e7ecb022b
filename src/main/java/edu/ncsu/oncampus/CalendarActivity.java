package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.model.CalendarObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Calendar screen: a date picker on top and, below it, the events that start on the chosen day.
 * Events come from Homescreen.calendarList, copied into calendarList when the screen is created.
 */
public class CalendarActivity extends Activity {
	/**
	 * Class for displaying the Calendar view. The Calendar view uses a list view
	 * to display events for the day the user selects on the calendar and a
	 * calendar view at the top. The calendar view allows the day a user selects
	 * to change, and by their changing the displayed events changes so that a
	 * user can see the events for the day they choose.
	 *
	 */
	private CalendarListAdapter cAdapter;
	/**
	 * Set by clickedDay to the number of events on the last day shown, so it follows the selected
	 * day, not only today.
	 */
	public static int numberOfEventsToday = 0;
	private int currentDay, currentMonth, currentYear;
	/**
	 * Filtered and sorted events for the selected day. The adapter and the click handler both
	 * index into this list, so positions must match its current order.
	 */
	private List<CalendarObject> dayList = new ArrayList<CalendarObject>();
	private static List<CalendarObject> calendarList = new ArrayList<CalendarObject>();
	private static List<CalendarObject> calList = new ArrayList<CalendarObject>();
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		this.setContentView(R.layout.activity_calendar);

		super.setTitle(R.string.title_calendar);

		final ListView view = (ListView) findViewById(R.id.eventList);
		cAdapter = new CalendarListAdapter(this, getLayoutInflater());
		view.setTextFilterEnabled(true);
		view.setEmptyView(findViewById(R.id.empty));
		view.setAdapter(cAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				Intent i = new Intent(CalendarActivity.this,
						CalendarEventActivity.class);
				// Position indexes dayList. This is valid only because clickedDay refreshes the
				// adapter whenever dayList changes.
				CalendarObject current = dayList.get(position);
				i.putExtra("address", current.address);
				i.putExtra("isAllDay", current.calendarAll_day); // is all day
				i.putExtra("description", current.description);
				i.putExtra("start", current.calendarStart);
				i.putExtra("end", current.calendarEnd);
				i.putExtra("url", current.url);
				i.putExtra("lat", current.lat);
				// The "location", "room" and "title" keys must match what CalendarEventActivity
				// reads. No "eventID" is sent, so that side reads a long of 0.
				i.putExtra("location", dayList.get(position).location_name);
				Log.d("passingLoc", "" + current.location_name);
				i.putExtra("lon", current.lon);
				i.putExtra("photo", current.photo_url);
				i.putExtra("room", current.room_number);
				i.putExtra("title", current.title);
				i.putExtra("dateRange", current.getDateRange());
				CalendarActivity.this.startActivity(i);

			}
		});

		final Calendar cal = Calendar.getInstance();

		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH);
		currentDay = cal.get(Calendar.DAY_OF_MONTH);

		// This must run before clickedDay, which filters calendarList. Without it the first day
		// would show events from an older list.
		calendarList = Homescreen.calendarList;
		clickedDay(currentYear, currentMonth, currentDay);

		// The calendar view at the top of the applications
		CalendarView calView = (CalendarView) findViewById(R.id.calendar);
		// Dates before now cannot be picked, because the minimum is the current moment.
		calView.setMinDate(cal.getTimeInMillis());
		// The upper bound comes from the latest known event. With no such event, the picker keeps
		// its default range.
		if (MainActivity.latestCalendarDate != null) {
			if (MainActivity.latestCalendarDate.endDate == null) {
				calView.setMaxDate(MainActivity.latestCalendarDate.startDate
						.getTimeInMillis());
			} else {
				// An end at hour 0 means the event stops at midnight. Its last real day is the one
				// before, so one day is taken off. For example, an end of Mar 5 00:00 gives a
				// maximum of Mar 4.
				if (MainActivity.latestCalendarDate.endDate.get(Calendar.HOUR_OF_DAY) == 0) {
					Calendar temp = (Calendar) MainActivity.latestCalendarDate.endDate
							.clone();
					temp.add(Calendar.DAY_OF_MONTH, -1);
					calView.setMaxDate(temp.getTimeInMillis());
				} else {
					calView.setMaxDate(MainActivity.latestCalendarDate.endDate
							.getTimeInMillis());
				}
			}
		}

		/**
		 * Handles when a new date is selected by updating the currentYear,
		 * currentMonth, currentDay, and the events to display in the list view
		 */
		calView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView calendarView, int year,
											int month, int dayOfMonth) {
				// Both branches store the year and day and then refilter. The month is updated
				// only when it differs, so the outcome is the same either way.
				if (currentMonth != month) {
					currentYear = year;
					currentMonth = month;
					currentDay = dayOfMonth;
					clickedDay(currentYear, currentMonth, currentDay);
				} else {
					currentYear = year;
					currentDay = dayOfMonth;
					clickedDay(currentYear, currentMonth, currentDay);
				}
			}
		});

		Button AcademicBut = (Button) findViewById(R.id.academicButton);

		AcademicBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				//create a bundle to log events
				Bundle bundle = new Bundle();
				//add attributes to the bundle to log which button was clicked
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Academic Calendar Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				//log the content selected event with the additional attributes
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://studentservices.ncsu.edu/calendars/academic"));
				CalendarActivity.this.startActivity(i);
			}
		});

	} // end of onCreate

	@Override
	public void onResume(){
		super.onResume();
		Log.d("firestore", "setting current screen in the calendar onResume");
		//create a bundle to log events
		Bundle bundle = new Bundle();
		//add attributes to the bundle to log which screen is shown
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Calendar Screen");
		bundle.putString("activity", "CalendarActivity");
		//log the view event with the additional attributes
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

	/**
	 * Rebuilds dayList with the events whose start date falls on the given year, month and day.
	 * The month is 0-based, as in Calendar. An empty result shows the view set with setEmptyView.
	 */
	public void clickedDay(int year, int month, int day) {
		dayList.clear();
		Calendar temp;
		for (int i = 0; i < calendarList.size(); i++) {
			// Only the start date is compared, so an event that spans several days appears only on
			// its first day.
			temp = calendarList.get(i).startDate;
			if (temp.get(Calendar.MONTH) == month
					&& temp.get(Calendar.DAY_OF_MONTH) == day
					&& temp.get(Calendar.YEAR) == year) {
				dayList.add(calendarList.get(i));
			}
		}
		numberOfEventsToday = dayList.size();
		// The sort uses CalendarObject's natural ordering. It happens after counting, so
		// numberOfEventsToday is the same either way.
		Collections.sort(dayList);
		// Without this call the ListView keeps showing the rows of the previous day.
		cAdapter.notifyDataSetChanged();

	}

	/**
	 * Adapter class to display events for the list view
	 *
	 */
	public class CalendarListAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;

		public CalendarListAdapter(Context context, LayoutInflater i) {
			this.mContext = context;
			// The inflater comes from the context, so the LayoutInflater argument is not used.
			mInflater = LayoutInflater.from(context);
		}

		private class ViewHolder {
			public TextView eventName, eventTime;
		}

		@Override
		/**
		 * Displays the event based on the members of the holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused. The holder caches the two TextViews so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.calendar_listrow,
						parent, false);
				holder = new ViewHolder();
				holder.eventTime = (TextView) convertView
						.findViewById(R.id.textListItemTime);
				holder.eventName = (TextView) convertView
						.findViewById(R.id.textListItemName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All-day events show a fixed label instead of a start time.
			if (dayList.get(position).calendarAll_day) {
				holder.eventTime.setText(R.string.calendarAllDay);
			} else {
				holder.eventTime.setText(dayList.get(position).writeStartTime());
			}
			holder.eventName.setText(dayList.get(position).title);
			return convertView;
		}

		@Override
		public Object getItem(int position) {

			if (dayList == null)
				return null;
			return dayList.get(position);
		}

		@Override
		public int getCount() {
			if (dayList == null)
				return 0;
			return dayList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
}
