/*
 * Shows course prefixes grouped under letter headers, fetched as JSON on a background executor.
 * DownloadCoursesTask parses the "data" array into CoursesAlphaObject groups. AsyncTaskRunner
 * hands its ApiResultObject back through the main-thread handler, and onDownloadComplete flattens
 * the groups into one list of header strings, each followed by its CoursesSubObject rows.
 * CoursesListAdapter draws that mixed list with two row types and maps section headers to
 * positions for fast scrolling. Tapping a prefix row serializes its courses with Gson and opens
 * CoursesSubActivity, while a search field's text watcher pushes an upper-cased filter string into
 * the adapter.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.CoursesAlphaObject;
import edu.ncsu.oncampus.model.CoursesSubObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesActivity extends Activity
{

	private CoursesListAdapter cAdapter;
	/**
	 * Guards populateEditSearchEventHandler so the watcher is attached at most once, even though
	 * both onResume and onDownloadComplete call it.
	 */
	boolean eSearchHandlerPopulated = false;
	private FirebaseAnalytics mFirebaseAnalytics;

	/*
	 * Executor that runs the download off the main thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/*
	 * Handler tied to the main thread to execute tasks in the UI.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Rereads the search field on every keystroke instead of using the s argument, then reapplies
	 * the filter; the before and after callbacks do nothing.
	 */
	private TextWatcher inputTextWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			EditText searchField = (EditText) findViewById(R.id.editSearch);
			String searchText = searchField.getText().toString();
			refreshList(searchText);
		}

		public void afterTextChanged(Editable s)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses);
		super.setTitle(R.string.title_courses);

		// Initialize with empty list first
		cAdapter = new CoursesListAdapter(this, new LinkedList<Object>());

		// Runs DownloadCoursesTask on the single-thread executor; the callback is posted through
		// the main-looper handler, so it may touch views. A null result swaps the layout for the
		// error screen.
		AsyncTaskRunner.executeAsync(executor, handler, new DownloadCoursesTask(), result -> {
			if (result.result == null) {
				displayErrorMessage(result.errorMessage);
			} else {
				onDownloadComplete((List<CoursesAlphaObject>) result.result);
			}
		});

		// Assigned after the download starts but before onResume, which logs through it.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}



	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		// This can run before the download finishes, in which case the watcher works against the
		// empty placeholder adapter made in onCreate.
		populateEditSearchEventHandler();
		super.onResume();
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Course Prefix Screen");
		bundle.putString("activity", "CoursesActivity");

		mFirebaseAnalytics.logEvent("View", bundle);

	}

	/**
	 * For groups A[ACC, ADN] and B[BIO] the flattened list becomes "A", ACC, ADN, "B", BIO, so
	 * each header string sits just before its prefixes and list indexes equal adapter positions.
	 */
	public void onDownloadComplete(List<CoursesAlphaObject> coursesList)
	{


		List<Object> courses = new ArrayList<Object>();

		for (int i = 0; i < coursesList.size(); i++)
		{
			courses.add(coursesList.get(i).alpha);
			courses.addAll(coursesList.get(i).coursesList);
		}

		// A fresh adapter replaces the placeholder, so any filterStr set on the old adapter is not
		// carried over.
		cAdapter = new CoursesListAdapter(this, courses);

		ListView cList = (ListView) findViewById(R.id.courseList);

		cList.setTextFilterEnabled(true);
		cList.setEmptyView(findViewById(R.id.empty));
		cList.setAdapter(cAdapter);
		cList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			/*
			 * Opens the course list of the selected prefix; header rows are ignored.
			 */
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// Positions index the same flattened list the adapter holds; String entries are
				// letter headers, and tapping one does nothing.
				Object tempCourse = cAdapter.listItems.get(position);
				if (tempCourse instanceof String)
				{
					return;
				}

				Intent intent = new Intent(CoursesActivity.this, CoursesSubActivity.class);
				CoursesSubObject tempObject = (CoursesSubObject) tempCourse;
				CoursesSubObject.CoursesSubCoursesObject[] courses = tempObject.courses;
				intent.putExtra("coursePrefix", tempObject.prefix);
				intent.putExtra("coursePrefixLong", tempObject.prefix_long);

				Gson gson = new Gson();
				// Transform objects into a Json object and pass to next activity
				String coursesInfoJson = gson.toJson(courses);

				// The course array travels as a JSON string extra, which CoursesSubActivity
				// decodes back into the same array type with Gson.
				intent.putExtra("coursesJson", coursesInfoJson);

				startActivity(intent);

			}
		});
		populateEditSearchEventHandler();

	}

	/**
	 * Displays an error message to the user.
	 * @param message detail text shown below the error header
	 */
	private void displayErrorMessage(String message) {
		// Replaces the whole content view, so the course list and search field are gone afterward;
		// the back button only finishes the activity.
		setContentView(R.layout.error);
		TextView textErrorHeader = (TextView) this.findViewById(R.id.textErrorHeader);
		TextView textErrorSubHeader = (TextView) this.findViewById(R.id.textErrorSubHeader);
		textErrorHeader.setText(R.string.stdErrorMsg);
		textErrorSubHeader.setText(message);
		Button buttonErrorBack = (Button) this.findViewById(R.id.buttonErrorBack);
		buttonErrorBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	public void refreshList(String filterStr)
	{

		// Upper-cased with Locale.US so the result does not depend on the device locale;
		// notifyDataSetChanged then makes the list redraw.
		cAdapter.filterStr = filterStr.toUpperCase(Locale.US);
		cAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_text, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void populateEditSearchEventHandler()
	{
		// Returns early if the watcher is already attached, or if the layout has no editSearch
		// view; in that case the flag stays false, so a later call can try again.
		if (eSearchHandlerPopulated)
		{
			return;
		}
		EditText searchField = (EditText) findViewById(R.id.editSearch);
		if (searchField == null)
		{
			return;
		}
		searchField.setEms(5);
		searchField.addTextChangedListener(inputTextWatcher);
		// Only an empty field triggers an immediate refresh here; otherwise the filter waits for
		// the next keystroke.
		if (searchField.getText().toString().equals(""))
		{
			refreshList(searchField.getText().toString());
		}
		eSearchHandlerPopulated = true;
	}

	/**
	 * String entries are section headers and CoursesSubObject entries are prefix rows. The super
	 * constructor gets only the layout id, so items live in listItems rather than in
	 * ArrayAdapter's own storage, which is why getCount and getView read listItems.
	 */
	public class CoursesListAdapter extends ArrayAdapter<Object> implements SectionIndexer
	{

		Context mContext;
		String filterStr;
		List<Object> listItems;
		List<Object> allItems;
		HashMap<String, Integer> alphaIndexer;
		String[] sections;

		public CoursesListAdapter(Context context, List<Object> objects)
		{

			super(context, R.layout.courses_listrow);

			mContext = context;
			listItems = objects;
			allItems = objects;
			// alphaIndexer maps each header to its list position. For "A", ACC, "B", BIO it holds
			// A→0 and B→2, and a repeated header keeps the later position.
			alphaIndexer = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < listItems.size(); i++)
			{
				if (listItems.get(i) instanceof String)
				{
					alphaIndexer.put((String) listItems.get(i), i);
				}
			}
			// sections holds the header keys in list order.
			Set<String> sectionKeys = alphaIndexer.keySet();
			ArrayList<String> sectionList = new ArrayList<String>(sectionKeys);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public int getCount()
		{
			if (listItems == null)
			{
				return 0;
			}
			else
			{
				return listItems.size();
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every call inflates a new row and ignores convertView.
			Object currentObject = listItems.get(position);
			View row;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
					);

			if (currentObject instanceof String)
			{
				row = inflater.inflate(R.layout.courses_listrow_header, parent, false);
				TextView alphaTag = (TextView) row.findViewById(R.id.courseListAlphaHeader);
				alphaTag.setText((String) currentObject);
				// Header rows drop the click action from their accessibility node, so screen
				// readers do not present them as activatable.
				ViewCompat.setAccessibilityDelegate(row, new AccessibilityDelegateCompat()
				{
					@Override
					public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info)
					{
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
						info.setClickable(false);

					}
				});
				return row;
			}
			else
			{
				row = inflater.inflate(R.layout.courses_listrow, parent, false);
				TextView rowName = (TextView) row.findViewById(R.id.textListItemName);
				TextView rowDescription = (TextView) row.findViewById(R.id.textListItemDescription);
				CoursesSubObject tempObject = (CoursesSubObject) currentObject;
				rowName.setText(tempObject.prefix);
				rowDescription.setText(tempObject.prefix_long);
				return row;
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			// Type 0 for headers and 1 for prefix rows, matching the two types declared by
			// getViewTypeCount.
			if (listItems.get(position) instanceof String)
			{
				// header
				return 0;
			}
			else
			{
				return 1;
			}
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public void notifyDataSetChanged()
		{
			// Keeps the prefixes that start with filterStr, each letter header before the first of them
			if (filterStr != null)
			{
				listItems = new ArrayList<Object>();
				String header = null;
				for (Object item : allItems)
				{
					if (item instanceof String)
					{
						header = (String) item;
					}
					else if (((CoursesSubObject) item).prefix.startsWith(filterStr))
					{
						if (header != null)
						{
							listItems.add(header);
							header = null;
						}
						listItems.add(item);
					}
				}
			}
			super.notifyDataSetChanged();
		}

		/*
		 * Section indexer methods for section list on activity.
		 */

		@Override
		public int getPositionForSection(int sectionIndex)
		{
			// Returns the list position alphaIndexer stored for that section's header string; an
			// index outside sections throws.
			return alphaIndexer.get(sections[sectionIndex]);
		}

		@Override
		public int getSectionForPosition(int position)
		{
			int section = 0;
			while (section + 1 < sections.length && alphaIndexer.get(sections[section + 1]) <= position)
				section++;
			return section;
		}



		//if needed, return the string array of sections. this method is optional in
		//the interface
		@Override
		public Object[] getSections() {
			return sections;
		}
	}

	/**
	 * Runs on the executor thread and never touches views; it reports only through the returned
	 * ApiResultObject.
	 */
	private class DownloadCoursesTask implements Callable<ApiResultObject> {

		private String errorMessage = "";

		public DownloadCoursesTask() {
		}
		@Override
		public ApiResultObject call()
		{
			List<CoursesAlphaObject> result = null;
			// HTTP Get
			try
			{
				Log.d("courses", "Started fetching Courses JSON");
				URL url = new URL("http://api.example/_ah/api/coursesapi/v1/coursesapi/courses");
				URLConnection connection = url.openConnection();
				// The whole response body is read into one string before any parsing.
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				StringBuffer sb = new StringBuffer();
				// Fill up the buffer
				while ((line = in.readLine()) != null)
				{
					sb.append(line);
				}

				// Parse the buffer as a JSONObject and take its "data" array
				JSONObject json = new JSONObject(sb.toString());
				// The top-level object must hold a "data" array, or JSONException is thrown and
				// caught below.
				JSONArray dataArray = json.getJSONArray("data");

				// Close buffer when done
				in.close();
				Log.d("courses", "Finished fetching Courses JSON");
				result = new ArrayList<CoursesAlphaObject>(dataArray.length());

				for (int i = 0; i < dataArray.length(); i++){
					JSONObject curr = dataArray.getJSONObject(i);
					// Every group needs an "alpha" string; groups without "lists" are built but
					// never added to result.
					CoursesAlphaObject tempObject = new CoursesAlphaObject(curr.getString("alpha"));
					Log.d("courses", curr.getString("alpha"));
					if (curr.has("lists"))
					{
						JSONArray coursesList = curr.getJSONArray("lists");
						for (int j = 0; j < coursesList.length(); j++)
						{
							JSONObject coursesObject = coursesList.getJSONObject(j);
							JSONArray coursesArray = coursesObject.getJSONArray("courses");
							// Each list entry needs prefix, prefix_long and a courses array whose
							// length goes to the constructor; addSpecificCourse then fills slot k
							// from each course's number and name.
							CoursesSubObject subCourses = new CoursesSubObject(
									coursesObject.getString("prefix"), coursesObject.getString("prefix_long"), coursesArray.length()
							);
							for (int k = 0; k < coursesArray.length(); k++){
								JSONObject courseObject = coursesArray.getJSONObject(k);

								subCourses.addSpecificCourse(
										courseObject.getString("number"), courseObject.getString("name"), k
								);

							}

							tempObject.coursesList.add(subCourses);
						}

						result.add(tempObject);
					}
				}

			}
			catch (JSONException e)
			{
				// A JSON error or an IOException discards all groups parsed so far and keeps the
				// exception's message.
				errorMessage = e.getMessage();
				Log.e("DownloadCourses", e.getMessage());
				result = null;

			} catch (IOException e) {
				errorMessage = e.getMessage();
				Log.e("DownloadCourses", "Download failed", e);
				result = null;
			}
			// On any failure the task returns null, together with errorMessage.
			return new ApiResultObject(result, errorMessage);
		}

	}
}
