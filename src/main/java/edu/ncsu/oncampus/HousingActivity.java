/*
 * Shows details for the housing building the user picks and links out to housing web pages, a
 * service desk phone list and the dialer. onCreate loads every building from a bundled JSON
 * resource into housingAll, fills a spinner with them and restores the last pick from shared
 * preferences. Each selection is saved to preferences and to savedPos, and it shows that
 * building's mailing address and visiting hours. The service desk dialog and its adapter read the
 * same housingAll and savedPos, so the dialog's first row follows the most recent selection.
 * Screen views and button taps are logged to Firebase Analytics.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.HousingObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HousingActivity extends Activity {
	//Declare the shared preference and its resources
	public final static String PREFS = "prefs";
	/**
	 * Preference key for the spinner index of the user's building; the stored value is read back
	 * as an index into housingAll.
	 */
	public final static String USERHOUSINGPOS = "userhousingpos";
	private SharedPreferences mSharedPreferences;

	private FirebaseAnalytics mFirebaseAnalytics;

	//GUI Elements
	private TextView visitHours;
	private TextView mailingAddress;
	/**
	 * Every building parsed from the raw housing resource, in file order; spinner positions and
	 * service desk rows are indexes into this array.
	 */
	private HousingObject[] housingAll;

	//User Position Save
	private int savedPos = 0;

	//Declare on-create method.
	//This method is called once by the Android framework when the activity is initially launched.
	//On_Create initialize our activity, and sets our layout.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Set Activity view, title.
		setContentView(R.layout.activity_housing);
		setTitle(R.string.title_housing);

		//Initialize Events and Handlers
		initClickListeners();
		// Must run before the spinner adapter below is built, because the adapter takes housingAll
		// as its data; the click listeners set up above only read housingAll when tapped.
		initHousingList();

		//Set up TextView for visiting hours.
		visitHours = (TextView) findViewById(R.id.visitationHours);
		mailingAddress = (TextView) findViewById(R.id.mailAddress);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		//Create spinner that will display the Housing buildings
		Spinner s = (Spinner) findViewById(R.id.userHousing);
		// ArrayAdapter fills the housingName view of each housing_listrow row with the item's
		// toString() text.
		ArrayAdapter<HousingObject> adapter = new ArrayAdapter<HousingObject>(this, R.layout.housing_listrow, R.id.housingName, housingAll);
		s.setAdapter(adapter);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Runs for every selection, including the one made by setSelection below, so each
				// pick is logged, saved and displayed.
				Bundle bundle = new Bundle();
				bundle.putString("screen_name","Housing Building Selection Screen");
				bundle.putString("activity","HousingActivity");
				mFirebaseAnalytics.logEvent("View",bundle);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt(USERHOUSINGPOS, position);
				// apply() writes the preference asynchronously, so the choice persists without
				// blocking the UI thread.
				editor.apply();
				savedPos = position;
				//Get strings
				HousingObject selectedHousing = housingAll[position];

				String newLine = System.getProperty("line.separator");

				String mailAddress = selectedHousing.mailAddress;
				// The pattern matches a literal backslash followed by n in the JSON text, not a
				// real line break; an address stored as Box 12\nCampus becomes two lines.
				mailAddress = mailAddress.replaceAll("\\\\n", newLine);
				mailingAddress.setText(mailAddress);

				String visitTime = selectedHousing.visitHours;
				visitTime = visitTime.replaceAll("\\\\n", newLine);
				visitHours.setText(visitTime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// The selection listener writes through mSharedPreferences, so it is assigned here before
		// the spinner delivers its selection callback after layout.
		mSharedPreferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		savedPos = mSharedPreferences.getInt(USERHOUSINGPOS,0);
		// Restores the stored index, or 0 when nothing is saved yet; the resulting selection
		// callback fills the address and hours views.
		s.setSelection(savedPos);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Logged on every resume, so returning from a web page or the dialer counts as another
		// view.
		Bundle bundle = new Bundle();
		bundle.putString("screen_name","Housing Main Screen");
		bundle.putString("activity","HousingActivity");
		mFirebaseAnalytics.logEvent("View",bundle);

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	//initClickListeners() sets up all Click Events and Handlers for the application.
	private void initClickListeners() {
		//Grab references to buttons.
		Button workOrderButton = (Button) findViewById(R.id.workOrderButton);
		Button laundryViewButton = (Button) findViewById(R.id.laundryViewButton);
		Button housingNewsButton = (Button) findViewById(R.id.housingNewsButton);
		Button serviceDeskButton = (Button) findViewById(R.id.serviceDeskButton);
		TextView guidelines = (TextView) findViewById(R.id.housingGuidelines);

		//Set OnClickListener for workOrderButton
		workOrderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Housing Work Order Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
				//Launch GeneralWebActivity, the activity for displaying websites inside on-c.
				Intent ViewIntent = new Intent(HousingActivity.this, GeneralWebActivity.class);

				ViewIntent.setAction(Intent.ACTION_VIEW);
				ViewIntent.putExtra("title", getResources().getString(R.string.title_housing));
				// Each web button opens GeneralWebActivity with the housing title and the fixed
				// page given in the url extra.
				ViewIntent.putExtra("url", "https://housing.university.example/secure/tma/index.php");
				startActivity(ViewIntent);
			}
		});
		//Set OnClickListener for laundryViewButton
		laundryViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Housing LaundryAlert Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
				//Launch GeneralWebActivity, the activity for displaying websites inside on-c.
				Intent ViewIntent = new Intent(HousingActivity.this, GeneralWebActivity.class);

				ViewIntent.setAction(Intent.ACTION_VIEW);
				ViewIntent.putExtra("title", getResources().getString(R.string.title_housing));
				ViewIntent.putExtra("url", "https://www.laundryalert.com/cgi-bin/wolfpack/LMPage");
				startActivity(ViewIntent);
			}
		});
		//Set OnClickListener for housingNewsButton
		housingNewsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Housing News Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
				//Launch GeneralWebActivity, the activity for displaying websites inside on-c.
				Intent ViewIntent = new Intent(HousingActivity.this, GeneralWebActivity.class);

				ViewIntent.setAction(Intent.ACTION_VIEW);
				ViewIntent.putExtra("title", getResources().getString(R.string.title_housing));
				ViewIntent.putExtra("url", "https://go.university.example/housing-oncampus-mobile");
				startActivity(ViewIntent);
			}
		});
		//Set OnClickListener for serviceDeskButton, which creates a Dialog box listing service desk phone
		//numbers when user presses button.
		serviceDeskButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Bundle bundle = new Bundle();
				bundle.putString("screen_name","Service Desk Screen");
				bundle.putString("activity","HousingActivity");
				mFirebaseAnalytics.logEvent("View",bundle);
				// The adapter lists housingAll with row 0 replaced by the saved building, so from
				// row 1 upward the dialog positions equal array indexes.
				HousingServiceDeskAdapter adapter = new HousingServiceDeskAdapter(v.getContext(), getLayoutInflater());

				AlertDialog.Builder builder = new AlertDialog.Builder(HousingActivity.this);
				builder.setTitle("Service Desk Phone Numbers")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Call Service Desk Button Pressed");
						bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
						Intent dialer = new Intent(Intent.ACTION_DIAL);
						String uriString = "";

						if (which == 0) { //Row 0 shows the user's saved dorm.
							HousingObject dormObject = housingAll[savedPos];
							uriString="tel:" + dormObject.serviceDesk;
						}
						else {
							// Other rows map straight to the array: tapping row 5 dials
							// housingAll[5].serviceDesk.
							HousingObject dormObject = housingAll[which];
							uriString="tel:" + dormObject.serviceDesk;
						}

						//Call Service Desk
						if(!(savedPos == 0 && which == 0)) {
							dialer.setData(Uri.parse(uriString));
							startActivity(dialer);
						}					
					}
				});
				builder.create().show();

			}
		});
		//OnClickListener for housingGuidelines, opens the housing guidelines website.
		guidelines.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Housing Handbook Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
				//Launch GeneralWebActivity, the activity for displaying websites inside on-c.
				Intent ViewIntent = new Intent(HousingActivity.this, GeneralWebActivity.class);

				ViewIntent.setAction(Intent.ACTION_VIEW);
				ViewIntent.putExtra("title", getResources().getString(R.string.title_housing));
				ViewIntent.putExtra("url", "https://housing.students.university.example/resident-resources/community-standards/");
				startActivity(ViewIntent);
			}
		});
	}

	/**
	 * Reads the whole raw JSON resource into one string and drops line breaks, which JSON does not
	 * need between tokens, then lets Gson map it to an array of HousingObject. On an IOException
	 * the stack trace is printed and whatever text was read so far is parsed.
	 */
	private void initHousingList() {
		InputStream inputStream = getResources().openRawResource(R.raw.housing);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		String sCurrentLine = "";
		try {
			while((sCurrentLine = bufferedReader.readLine()) != null)
				sb.append(sCurrentLine);
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Gson maps each element of the JSON array to one HousingObject by field name.
		housingAll = gson.fromJson(sb.toString(), HousingObject[].class);
	}

	//Implementation of our ListView Adapter. It stores the layout of the HousingObject files.
	public class HousingServiceDeskAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		public HousingServiceDeskAdapter(Context c, LayoutInflater mInflater) {
			this.mContext = c;
			// The inflater is taken from the context; the constructor's mInflater argument is not
			// stored.
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Gives zero rows when the list was never parsed, so the dialog shows empty.
			return housingAll!=null ? housingAll.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return housingAll!=null ? housingAll[position] : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the dialog's click handler works from the position, not the
			// id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its cached ViewHolder when the list supplies one, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.housing_listrow, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.housingName);
				holder.number = (TextView)convertView.findViewById(R.id.housingNumber);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			//Position 0 is favorite housing.
			//Favorite Housing Selected
			if(position == 0){
				// Reads housingAll[savedPos] at draw time, so this row follows the latest spinner
				// choice; its distinct text color sets it apart, and the else branch resets to
				// black because a recycled view may still carry that color.
				holder.name.setText(housingAll[savedPos].name);
				holder.number.setText(housingAll[savedPos].serviceDesk);
				holder.name.setTextColor(-3407872);
				holder.number.setTextColor(-3407872);
			}
			else {
				holder.name.setText(housingAll[position].name);
				holder.number.setText(housingAll[position].serviceDesk);
				holder.name.setTextColor(Color.BLACK);
				holder.number.setTextColor(Color.BLACK);
			}
			//Alternate Colors for disparity
			if(position%2==0) {
				// Even positions get this background and odd ones the other; both branches set it
				// every time because recycled rows keep their old background.
				convertView.setBackgroundColor(16777215);
			}
			else {
				convertView.setBackgroundColor(2008791995);
			}
			return convertView;
		}

		/**
		 * Caches a row's two text views in its tag so getView skips the lookups on reused rows.
		 */
		private class ViewHolder {
			public TextView name;
			public TextView number;
		}
	}
}
