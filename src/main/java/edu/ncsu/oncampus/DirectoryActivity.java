/*
 * Shows a campus directory screen: a fixed emergency list that opens the phone dialer, plus
 * student and employee lists filled by a name search against a JSON web service. Each submitted
 * query rebuilds the list adapters through loadEmptyDirectoryList, then runs a SearchDirectoryTask
 * on a one-thread executor that parses each person and adds them straight into the adapters it
 * captured when it was created. The result callback ignores results whose adapters are no longer
 * current, shows the error layout on failure or an empty result, and otherwise calls
 * onDownloadComplete to toggle section headers, rebind the lists and size each ListView to its
 * rows. Tapping a person serializes the entry with Gson and opens DirectoryPersonActivity.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.DirectoryObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the Directory page
 */

public class DirectoryActivity extends Activity {
    /**
     * Log tag used by DirectoryAdapter.getCount.
     */
    private static final String TAG = "search";
    /**
     * Single worker thread, so searches run one at a time in submit order; it is shut down in
     * onDestroy and accepts no work after that.
     */
    private final ExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Main-thread handler passed to AsyncTaskRunner together with the executor for each search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Future of the most recent search only; onDestroy cancels it, and each new submit overwrites
     * it.
     */
    private Future<?> executorFuture;
    /**
     * Hold copies of the last result lists via setDirectories; they are not the adapters bound to
     * the ListViews.
     */
    private DirectoryAdapter mStudentAdapter;
    private DirectoryAdapter mEmployeeAdapter;
    private DirectoryAdapter mEmergencyAdapter;
    /**
     * Adapters bound to the ListViews; loadEmptyDirectoryList replaces all three on every submit,
     * and the search callback compares against lStudentAdapter to spot stale results.
     */
    private DirectoryListAdapter lStudentAdapter;
    private DirectoryListAdapter lEmployeeAdapter;
    private DirectoryListAdapter lEmergencyAdapter;
    SearchView searchView;
    private FirebaseAnalytics mFirebaseAnalytics;

    //Sets up the search bar and the emergency, student and employee lists
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_directory);
        this.setTitle(R.string.title_directory);

        // Must run before the setAdapter calls below, because it creates the adapters they bind.
        loadEmptyDirectoryList();
        executorFuture = null;

        /* Options header : Emergency Info */
        ListView emergencyListView = findViewById(R.id.emergency_list);
        emergencyListView.setAdapter(lEmergencyAdapter);
        // The emergency list already has its four fixed rows here, so its height can be fitted
        // right away; the other two lists start empty.
        justifyListViewHeightBasedOnChildren(emergencyListView);

        ListView studentListView = findViewById(R.id.student_list);
        studentListView.setAdapter(lStudentAdapter);
        ListView employeeListView = findViewById(R.id.employee_list);
        employeeListView.setAdapter(lEmployeeAdapter);

        //Set search bar
        searchView = findViewById(R.id.searchView);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Enter Name");
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Fresh adapters for this search; the task created below captures the student and
                // employee ones, which is how a later submit makes this search's result stale.
                loadEmptyDirectoryList();
                final ListView emergencyListView = findViewById(R.id.emergency_list);
                emergencyListView.setAdapter(lEmergencyAdapter);
                final SearchDirectoryTask task = new SearchDirectoryTask(query);
                executorFuture = AsyncTaskRunner.executeAsyncCancelable(
                        executor,
                        handler,
                        task,
                        (ApiResultObject apiResult) -> {
                            // A later search has replaced this one's adapters; its result is stale.
                            if (task.studentAdapter != lStudentAdapter) {
                                return;
                            }
                            if (apiResult.result == null) {
                                displayErrorMessage(apiResult.errorMessage);
                            } else {
                                onDownloadComplete((List<List<DirectoryObject>>) apiResult.result);
                            }
                        }
                );
                lEmergencyAdapter.notifyDataSetChanged();
                justifyListViewHeightBasedOnChildren(emergencyListView);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            public boolean onQueryTextChange(String newText) {

                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
        searchView.clearFocus();
        // Created after the listener is set but before any query can be submitted, so
        // onDownloadComplete always finds them non-null.
        mEmergencyAdapter = new DirectoryAdapter(this);
        mStudentAdapter = new DirectoryAdapter(this);
        mEmployeeAdapter = new DirectoryAdapter(this);

        /* Set TapListener for List Items */
        emergencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent detailIntent = new Intent(DirectoryActivity.this, DirectoryPersonActivity.class);
                Gson gson = new Gson();
                String directoryJson = gson.toJson(lEmergencyAdapter.directoriesArray.get(position));
                Intent intent;
                // The first four positions are the fixed entries from loadEmptyDirectoryList; each
                // opens the dialer with its number filled in through ACTION_DIAL, which does not
                // place the call itself.
                switch (position) {
                    case 0:
                        Log.i("phone", "tel:5550100001");
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:5550100001"));
                        startActivity(intent);
                        break;
                    case 1:
                        Log.i("phone", "tel:5550100001");
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:5550100001"));
                        startActivity(intent);
                        break;
                    case 2:
                        Log.i("phone", "tel:5550100002");
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:5550100002"));
                        startActivity(intent);
                        break;
                    case 3:
                        Log.i("phone", "tel:5550100003");
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:5550100003"));
                        startActivity(intent);
                        break;
                    default:
                        // Any later position sends the tapped entry, as Gson JSON under the key
                        // directoryJson, to the detail screen.
                        detailIntent.putExtra("directoryJson", directoryJson);
                        DirectoryActivity.this.startActivity(detailIntent);
                }
            }
        });

        studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                searchView.clearFocus();
                Intent detailIntent = new Intent(DirectoryActivity.this, DirectoryPersonActivity.class);
                Gson gson = new Gson();
                // Position indexes lStudentAdapter's list directly, which holds because getItem
                // and getItemId return the position and the ListView is bound to this same
                // adapter.
                String directoryJson = gson.toJson(lStudentAdapter.directoriesArray.get(position));
                detailIntent.putExtra("directoryJson", directoryJson);
                DirectoryActivity.this.startActivity(detailIntent);
            }
        });
        employeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                searchView.clearFocus();
                Intent detailIntent = new Intent(DirectoryActivity.this, DirectoryPersonActivity.class);
                Gson gson = new Gson();
                String directoryJson = gson.toJson(lEmployeeAdapter.directoriesArray.get(position));
                detailIntent.putExtra("directoryJson", directoryJson);
                DirectoryActivity.this.startActivity(detailIntent);
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        // cancel(true) interrupts a search that is still fetching or parsing; shutdownNow then
        // stops the executor so no queued work runs after the activity is gone.
        if (executorFuture != null) {
            executorFuture.cancel(true);
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Submits an analytics hit when the activity is resumed.
     */
    @Override
    public void onResume(){
        super.onResume();
        // Logs one View analytics event on every resume, not just the first display.
        Bundle params = new Bundle();
        params.putString("screen_name", "Directory Screen");
        params.putString("activity", "DirectoryActivity");
        mFirebaseAnalytics.logEvent("View", params);
    }

    /**
     * Builds new adapter objects instead of clearing the old ones, so any search still holding the
     * previous adapters writes into objects no longer shown. The emergency list always gets the
     * same four fixed entries in the order the tap switch expects.
     */
    public void loadEmptyDirectoryList() {
        lEmergencyAdapter = new DirectoryListAdapter(this);
        DirectoryObject directoryObject1 = new DirectoryObject();
        DirectoryObject directoryObject2 = new DirectoryObject();
        DirectoryObject directoryObject3 = new DirectoryObject();
        DirectoryObject directoryObject4 = new DirectoryObject();
        directoryObject1.displayName = "Safety Escort Service";
        directoryObject1.displayDescription = "";
        lEmergencyAdapter.add(directoryObject1);
        directoryObject2.displayName = "University Police";
        directoryObject2.displayDescription = "";
        lEmergencyAdapter.add(directoryObject2);
        directoryObject3.displayName = "Adverse Conditions Hotline";
        directoryObject3.displayDescription = "";
        lEmergencyAdapter.add(directoryObject3);
        directoryObject4.displayName = "Campus Helpdesk";
        directoryObject4.displayDescription = "";
        lEmergencyAdapter.add(directoryObject4);
        lEmergencyAdapter.notifyDataSetChanged();

        lStudentAdapter = new DirectoryListAdapter(this);
        lEmployeeAdapter = new DirectoryListAdapter(this);
    }

    /**
     * Called only with a non-empty result: the task returns a null result, which leads to the
     * error screen, when both lists are empty. Index 0 holds students and 1 employees, the order
     * SearchDirectoryTask.call builds. The bound adapters were already filled by the task, so this
     * only notifies, rebinds and resizes.
     */
    public void onDownloadComplete(List<List<DirectoryObject>> results)
    {
        List<DirectoryObject> students = results.get(0);
        List<DirectoryObject> employees = results.get(1);
        // Copies the lists into the separate DirectoryAdapter instances; the visible rows come
        // from the lStudentAdapter and lEmployeeAdapter contents.
        mStudentAdapter.setDirectories(students);
        mEmployeeAdapter.setDirectories(employees);

        TextView studentsHeader = findViewById(R.id.students_header);
        TextView employeesHeader = findViewById(R.id.employees_header);

        // Hide section headers if there are no students or no employees
        if (students.size() == 0) {
            studentsHeader.setVisibility(View.GONE);
        } else {
            studentsHeader.setVisibility(View.VISIBLE);
        }
        if (employees.size() == 0) {
            employeesHeader.setVisibility(View.GONE);
        } else {
            employeesHeader.setVisibility(View.VISIBLE);
        }

        lStudentAdapter.notifyDataSetChanged();
        lEmployeeAdapter.notifyDataSetChanged();
        ListView emergencyListView = findViewById(R.id.emergency_list);
        // Scrolls each list back to its first row for the new result.
        emergencyListView.setSelection(0);

        ListView studentListView = findViewById(R.id.student_list);
        studentListView.setAdapter(lStudentAdapter);
        studentListView.setSelection(0);
        ListView employeeListView = findViewById(R.id.employee_list);
        employeeListView.setAdapter(lEmployeeAdapter);
        employeeListView.setSelection(0);
        // Heights are fitted after rebinding because the row count changed; for example, 3
        // students give a height of three row heights plus two divider heights.
        justifyListViewHeightBasedOnChildren(studentListView);
        justifyListViewHeightBasedOnChildren(employeeListView);
    }

    /** Replaces the current view with the error display view.
     * @param errorMessage the message to display
     */
    private void displayErrorMessage(String errorMessage) {
        // Replaces the whole layout, so the search bar and lists are gone and the only way out is
        // the button, which finishes the activity.
        setContentView(R.layout.error);
        TextView errorHeaderText = findViewById(R.id.textErrorHeader);
        TextView errorDescriptionText = findViewById(R.id.textErrorSubHeader);
        errorHeaderText.setText(R.string.stdErrorMsg);
        errorDescriptionText.setText(errorMessage);
        final Button restartButton = findViewById(R.id.buttonErrorBack);
        restartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public TextView createSectionHeader(Context context) {
        TextView view = new TextView(context);
        // TextView.setTextAppearance(int) exists only from API 23, so older devices use the
        // TextViewCompat version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TextViewCompat.setTextAppearance(view, R.style.NcsuTheme_sectionHeader);
        } else {
            view.setTextAppearance(R.style.NcsuTheme_sectionHeader);
        }
        view.setBackgroundResource(R.drawable.border_bottom_red);
        view.setPadding(0, 0, 0, 4);
        view.setTextSize(16);
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Same styled header as the one-argument form, with its text set.
     */
    public TextView createSectionHeader(Context context, String header) {
        TextView view = createSectionHeader(context);
        view.setText(header);
        return view;
    }

    /**
     * Sets the ListView's height to the sum of all its rows plus the dividers between them, so
     * every row shows without the list scrolling itself. Does nothing when no adapter is set.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;


        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a throwaway row for each position, without recycling; measure(0, 0) passes
            // UNSPECIFIED specs so each row reports its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; for example, 4 rows of 48 px with a 2 px divider give
        // 192 + 2 × 3 = 198 px, and an empty adapter gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();


    }
    /**
     * Adapter that provides row Views for a list of directory entries.
     */
    public class DirectoryAdapter extends BaseAdapter {
        /**
         * Null until the first setDirectories call, so getCount reports 0 before any result
         * arrives.
         */
        private List<DirectoryObject> directories;
        private Context mContext;

        public DirectoryAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            if (directories == null) return 0;
            // Logs on every call, and the ListView calls getCount often.
            Log.d(TAG,"Size of directory: "+directories.size());
            return directories.size();
        }

        /**
         * Returns the position, not the entry; click handlers read the backing list by position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // inflate a new row view for each item referenced by the Adapter
         public View getView(int position, View convertView, ViewGroup parent) {
             LayoutInflater inflater = (LayoutInflater) mContext
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             View rowView = inflater.inflate(R.layout.listrow, parent, false);
             TextView textViewName = rowView.findViewById(R.id.textListItemName);
             TextView textViewDescription = rowView.findViewById(R.id.textListItemDescription);
             textViewName.setText(directories.get(position).displayName);
             textViewDescription.setText(directories.get(position).displayDescription);
             return rowView;
        }

        public void setDirectories(List<DirectoryObject> directories) {
            // Takes a copy, so later changes to the caller's list do not show until setDirectories
            // is called again.
            this.directories = new ArrayList<>();
            this.directories.addAll(directories);
            this.notifyDataSetChanged();
        }
    }

    /**
     * List adapter that the ListViews display; it is filled by appending, and a new search gets a
     * new instance rather than a cleared one.
     */
    public class DirectoryListAdapter extends BaseAdapter {
        private ArrayList<DirectoryObject> directoriesArray = new ArrayList<>();
        private Context mContext;

        public DirectoryListAdapter(Context c) {
            mContext = c;
            directoriesArray = new ArrayList<>();
        }

        /**
         * Appends without notifying; callers notify once all rows are added.
         */
        public void add(DirectoryObject directoryObject) {
            directoriesArray.add(directoryObject);
        }

        public int getCount() {
            if (directoriesArray == null) return 0;
            return directoriesArray.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // inflate a new row view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.listrow, parent, false);

            TextView textViewName = rowView.findViewById(R.id.textListItemName);
            TextView textViewDescription = rowView.findViewById(R.id.textListItemDescription);
            textViewName.setText(directoriesArray.get(position).displayName);
            textViewDescription.setText(directoriesArray.get(position).displayDescription);

            return rowView;
        }

        /**
         * Appends to the existing rows rather than replacing them.
         */
        public void setDirectories(ArrayList<DirectoryObject> a) {
            this.directoriesArray.addAll(a);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Runs one name search off the main thread and turns the service's JSON into DirectoryObject
     * entries, which it both collects into lists and appends to the adapters captured at
     * construction.
     */
    private class SearchDirectoryTask implements Callable<ApiResultObject> {
        private String search;
        /**
         * Stays "" on success, and is set to the message returned with a null result on failure.
         */
        private String errorMessage = "";
        // The adapters of the search that made this task, taken on the main thread.
        private final DirectoryListAdapter studentAdapter = lStudentAdapter;
        private final DirectoryListAdapter employeeAdapter = lEmployeeAdapter;

        /**
         * Must be constructed on the main thread right after loadEmptyDirectoryList, since the
         * field initializers above read the activity's current adapters at that moment.
         */
        public SearchDirectoryTask(String search) { this.search = search; }

        @Override
        public ApiResultObject call()
        {
            List<DirectoryObject> students;
            List<DirectoryObject> employees;
            try {
                // Uri.encode escapes the query, so a name with spaces or & stays a single name
                // parameter.
                String urlString = "https://directory-service.example/search/?name=" + Uri.encode(search);
                Log.d("CancelAsync", "Start fetch for JSON");
                // The people sit in the data array of the JSON response; a missing key throws
                // JSONException and the whole search ends with an error result.
                JSONArray peopleArray = MobileApi.fetchJSONAPI(urlString).getJSONArray("data");
                Log.d("CancelAsync", "Finish fetch for JSON");

                int length = peopleArray.length();
                students = new ArrayList<>();
                employees = new ArrayList<>();

                JSONObject role;
                DirectoryObject directoryObject;
                JSONArray ou;
                String ouListAsString = "";
                for (int i = 0; i < length; i++) {
                    directoryObject = new DirectoryObject();
                    JSONObject directory = peopleArray.getJSONObject(i);
                    // displayName, uid and roles are required: a missing one throws JSONException,
                    // which aborts the whole search, not just this entry. email is optional and
                    // defaults to "".
                    directoryObject.displayName = directory.getString("displayName");
                    if (directory.has("email")) {
                        directoryObject.email = directory.getString("email");
                    }
                    else {
                        directoryObject.email = "";
                    }
                    directoryObject.uid = directory.getString("uid");
                    role = directory.getJSONObject("roles");
                    // Student is checked first, so an entry with both roles is treated only as a
                    // student.
                    if (role.has("student")) {
                        role = role.getJSONObject("student");
                        try {
                            // Normal case: ou is an array. For ["A","B"], departments becomes
                            // {"A","B"} and the row description shows only "A".
                            ou = role.getJSONArray("ou");
                            directoryObject.student.departments = new String[ou.length()];
                            // An empty ou array throws here, since the new array has no index 0,
                            // and that case also goes to the catch below.
                            directoryObject.student.departments[0] = ou.getString(0);
                            ouListAsString = directoryObject.student.departments[0];
                            for (int j = 1; j < ou.length(); j++) {
                                directoryObject.student.departments[j] = ou.getString(j);
                            }
                            directoryObject.displayDescription = ouListAsString;
                        } catch (Exception e) {
                            Log.d("ou", "Exception: "+e.getMessage());
                            // Fallback when ou is not a usable array: a plain ou string becomes
                            // both the description and the single department, and with no ou at
                            // all the title is shown instead.
                            if (role.has("ou")) {
                                directoryObject.displayDescription = role.getString("ou");
                                directoryObject.student.departments = new String[1];
                                directoryObject.student.departments[0] = role.getString("ou");
                            }
                            else {
                                directoryObject.displayDescription = role.getString("title");
                            }
                        }
                        // title and phone are required on the role object; if either is missing,
                        // the JSONException reaches the outer catch and fails the whole search.
                        directoryObject.student.title = role.getString("title");
                        directoryObject.student.phone = role.getString("phone");
                        directoryObject.isStudent = true;
                    } else if (role.has("employee")) {
                        role = role.getJSONObject("employee");
                        try {
                            ou = role.getJSONArray("ou");
                            directoryObject.employee.departments = new String[ou.length()];
                            directoryObject.employee.departments[0] = ou.getString(0);
                            ouListAsString = directoryObject.employee.departments[0];
                            for (int j = 1; j < ou.length(); j++) {
                                directoryObject.employee.departments[j] = ou.getString(j);
                            }
                            directoryObject.displayDescription = ouListAsString;
                        } catch (Exception e) {
                            Log.d("ou", "Exception: "+e.getMessage());
                            // Same fallback as for students: a plain ou string becomes the single
                            // department, otherwise the title is the description.
                            if (role.has("ou")) {
                                directoryObject.displayDescription = role.getString("ou");
                                directoryObject.employee.departments = new String[1];
                                directoryObject.employee.departments[0] = role.getString("ou");
                            }
                            else {
                                directoryObject.displayDescription = role.getString("title");
                            }
                        }
                        directoryObject.employee.title = role.getString("title");
                        directoryObject.employee.phone = role.getString("phone");
                        // address is optional and left unset when absent.
                        if (role.has("address")) {
                            directoryObject.employee.address = role.getString("address");
                        }
                        directoryObject.isEmployee = true;
                    }
                    // Everything not marked as a student goes to the employees side, including an
                    // entry whose roles hold neither student nor employee.
                    if (directoryObject.isStudent) {
                        students.add(directoryObject);
                        // These run on the executor thread. The adapters were created in
                        // onQueryTextSubmit before the task was made, and they are only
                        // notified later, on the main thread, in onDownloadComplete.
                        studentAdapter.add(directoryObject);
                    }
                    else {
                        // Kept in the same order as in the service response, in both the list and
                        // the adapter.
                        employees.add(directoryObject);
                        employeeAdapter.add(directoryObject);
                    }
                }
            } catch (JSONException e) {
                // Any JSON parse failure becomes a null result carrying the parser's message,
                // which the callback shows on the error screen.
                errorMessage = e.getMessage();
                return new ApiResultObject(null, errorMessage);
            }

            // An empty result is reported as an error rather than as two empty lists, so
            // onDownloadComplete never sees both lists empty.
            if (students.size() == 0 && employees.size() == 0) {
                Log.e("searching","Could not find person for this search string: " + search);
                errorMessage = "Couldn't find that person.";
                return new ApiResultObject(null, errorMessage);
            }

            // Index 0 is students and index 1 employees, the order onDownloadComplete reads them
            // in.
            List<List<DirectoryObject>> resultObjects = new ArrayList<>();
            resultObjects.add(students);
            resultObjects.add(employees);
            return new ApiResultObject(resultObjects, errorMessage);
        }
    }
}
