/*
 * Shows one directory entry as a detail screen. The entry comes either as Gson JSON in the
 * launching Intent or from a background search by name that keeps the entry whose uid matches the
 * given unityId. DownloadDirectoryTask runs on a single background thread. Its ApiResultObject
 * goes back through a main-looper Handler to either displayErrorMessage or onDownloadComplete.
 * onDownloadComplete stores the entry in the shared directory field, swaps in the detail layout,
 * and removes rows for data that is absent. The options menu reads the same field to prefill a new
 * contact.
 */
package edu.ncsu.oncampus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.DirectoryObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryPersonActivity extends AppCompatActivity {
    /**
     * Holds the entry currently on screen. It is set from the Intent JSON or by
     * onDownloadComplete, and the add-to-contacts menu action reads it later.
     */
    private DirectoryObject directory = null;

    /**
     * A single-thread executor runs downloads one at a time off the UI thread. The handler is
     * bound to the main looper so results can come back where views may be touched.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /*---------- Firebase stuff ----------*/
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        setTitle(R.string.title_directory);

        Bundle b = getIntent().getExtras();
        String directoryObjectJson = b.getString("directoryJson");
        // Gson returns null for a null string, so a missing "directoryJson" extra leads into the
        // download branch below.
        directory = new Gson().fromJson(directoryObjectJson, DirectoryObject.class);
        String name = b.getString("name");
        String unityId = b.getString("unityId");

        // If directory not sent in Intent, send the request to get it.
        if(directory == null) {
            // The name drives the search query, while the unityId is only used locally to pick the
            // matching entry from the results.
            String[] searchParams = {name, unityId};
            AsyncTaskRunner.executeAsync(executor,
                    handler,
                    new DownloadDirectoryTask(searchParams[0], searchParams[1]),
                    (result) -> {
                        // A null result covers both a JSON failure and a search with no match, and
                        // errorMessage carries the text to show in either case.
                        if(result.result == null) {
                            // There was an error -- show the message
                            displayErrorMessage(result.errorMessage);
                        } else {
                            onDownloadComplete((DirectoryObject) result.result);
                        }
                    }
            );
        } else {
            // Otherwise, continue on through.
            onDownloadComplete(directory);
        }

        // The toolbar is looked up in whichever layout is current at this point. That is the
        // details layout when the entry came in the Intent, and the loading layout while a
        // download is still pending.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        /*---------- Setup Analytics ----------*/
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        /*---------- Analytics ----------*/
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Directory Detail Screen");
        bundle.putString("activity", "DirectoryPersonActivity");
        // Runs on every resume, so returning to this screen logs another view event, not just the
        // first creation.
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    private void displayErrorMessage(String errorMessage) {
        // Replaces the whole content view, so the loading layout is gone and the back button
        // simply closes this screen.
        setContentView(R.layout.error);

        TextView headerView = findViewById(R.id.textErrorHeader);
        TextView subHeaderView = findViewById(R.id.textErrorSubHeader);

        headerView.setText(R.string.stdErrorMsg);
        subHeaderView.setText(errorMessage);

        Button btnError = findViewById(R.id.buttonErrorBack);
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Replaces the current layout with the detail layout and fills it in, removing label and value
     * views for absent data. It also builds the sub-header from titles and up to two departments.
     * For example, a student titled "Senior" with departments ["CS", "Math", "Physics"] gets the
     * sub-header "Senior - CS, Math".
     */
    public void onDownloadComplete(DirectoryObject directoryObject) {
        directory = directoryObject;
        setContentView(R.layout.activity_directory_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView textView = findViewById(R.id.textDetailEmail);
        textView.setText(directory.email);
        // Built up piece by piece below; " - " is only inserted when something already precedes
        // the department part.
        String subHeader = "";

        // Check for student info.
        if(!directory.isStudent) {
            // Remove student information block
            LinearLayout student_info_box = findViewById(R.id.linearWrapperStudentInformation);
            // Empties the student box of its children but leaves the container itself in the
            // layout.
            student_info_box.removeAllViews();
        } else {
            // If student title is given, we can grab the information.
            if(directory.student.title != null && !directory.student.title.equals("")) {
                textView = findViewById(R.id.textDetailStudentTitle);
                textView.setText(directory.student.title);
                subHeader += directory.student.title;
            } else {
                // If it's not given, remove the title views
                TextView textViewTitle = findViewById(R.id.student_title_label);
                TextView textViewTitleView = findViewById(R.id.textDetailStudentTitle);
                ((ViewManager) textViewTitle.getParent()).removeView(textViewTitle);
                ((ViewManager) textViewTitleView.getParent()).removeView(textViewTitleView);
            }
            // If the student department has been given, we can grab that info too.
            if(directory.student.departments != null && directory.student.departments.length != 0) {
                textView = findViewById(R.id.textDetailStudentDepartment);
                textView.setText(directory.student.getDeptString());
                if(!subHeader.isEmpty())
                    subHeader += " - ";
                subHeader += directory.student.departments[0];
                // Only the first two departments go into the sub-header; the full list is shown in
                // the department field via getDeptString.
                if(directory.student.departments.length > 1) {
                    subHeader += ", " + directory.student.departments[1];
                }
            } else {
                // If it's not given, remove the department label
                TextView textViewDept = findViewById(R.id.directory_department_label);
                TextView textViewDeptView = findViewById(R.id.textDetailStudentDepartment);
                ((ViewManager) textViewDept.getParent()).removeView(textViewDept);
                ((ViewManager) textViewDeptView.getParent()).removeView(textViewDeptView);
            }
        }

        // Check that employee information is needed
        if(!directory.isEmployee) {
            // Remove employee information block
            LinearLayout employee_info_box = findViewById(R.id.linearWrapperEmployeeInformation);
            employee_info_box.removeAllViews();
            Log.d("directory details", "Remove employee information");
        } else {
            Log.d("directory details", "Do not remove employee information");
            // We can fill in the phone and title here
            textView = findViewById(R.id.textDetailEmployeeTitle);
            // Title, phone and address are written before they are checked; the views for empty
            // ones are removed further down.
            textView.setText(directory.employee.title);
            textView = findViewById(R.id.textDetailEmployeePhone);
            textView.setText(directory.employee.phone);
            textView = findViewById(R.id.textDetailEmployeeAddress);
            textView.setText(directory.employee.address);
            // Remove college
            TextView textViewDeptLabel = findViewById(R.id.employee_college_label);
            TextView textViewDeptInfo = findViewById(R.id.textDetailEmployeeCollege);
            ((ViewManager) textViewDeptLabel.getParent()).removeView(textViewDeptLabel);
            ((ViewManager) textViewDeptInfo.getParent()).removeView(textViewDeptInfo);
            // If the title is given, add it to the sub header; otherwise remove the title label
            if(directory.employee.title != null && !directory.employee.title.equals("")) {
                // The employee title begins the employee part of the sub-header, and its
                // department follows after " - ".
                subHeader += directory.employee.title;
            } else {
                // Remove "Title" label
                TextView textViewTitle = findViewById(R.id.employee_title_label);
                TextView textViewTitleView = findViewById(R.id.textDetailEmployeeTitle);
                ((ViewManager) textViewTitle.getParent()).removeView(textViewTitle);
                ((ViewManager) textViewTitleView.getParent()).removeView(textViewTitleView);
            }
            if(directory.employee.departments != null && directory.employee.departments.length != 0) {
                textView = findViewById(R.id.textDetailEmployeeDepartment);
                textView.setText(directory.employee.getDeptString());
                if(!subHeader.isEmpty())
                    subHeader += " - ";
                // With departments ["Libraries"] and title "Librarian" this yields "Librarian -
                // Libraries".
                subHeader += directory.employee.departments[0];
                if(directory.employee.departments.length > 1) {
                    subHeader += ", " + directory.employee.departments[1];
                }
            } else {
                // Remove "Department" label
                TextView textViewDept2 = findViewById(R.id.employee_department_label);
                TextView textViewDeptView2 = findViewById(R.id.textDetailEmployeeDepartment);
                ((ViewManager) textViewDept2.getParent()).removeView(textViewDept2);
                ((ViewManager) textViewDeptView2.getParent()).removeView(textViewDeptView2);
            }
            // Check phone
            if(directory.employee.phone == null || directory.employee.phone.equals("")) {
                // Remove "Phone" label
                TextView textViewPhone = findViewById(R.id.employee_phone_label);
                TextView textViewPhoneView = findViewById(R.id.textDetailEmployeePhone);
                ((ViewManager) textViewPhone.getParent()).removeView(textViewPhone);
                ((ViewManager) textViewPhoneView.getParent()).removeView(textViewPhoneView);
            }
            // Check address
            if(directory.employee.address == null || directory.employee.address.equals("")) {
                // Remove "Address:" label
                TextView textViewAddress = findViewById(R.id.employee_address_label);
                TextView textViewAddressView = findViewById(R.id.textDetailEmployeeAddress);
                ((ViewManager) textViewAddress.getParent()).removeView(textViewAddress);
                ((ViewManager) textViewAddressView.getParent()).removeView(textViewAddressView);
            }
        }

        // Set the header
        textView = findViewById(R.id.textDirectoryDetailsHeader);
        // The header shows displayName, with the accumulated sub-header beneath it; an entry with
        // no title or department leaves the sub-header empty.
        textView.setText(directory.displayName);
        textView = findViewById(R.id.textDirectoryDetailsSubHeader);
        textView.setText(subHeader);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.directory_person_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;
        id = item.getItemId();

        // Opens the system insert-contact form prefilled from the current entry; the user still
        // confirms the save there.
        if (id == R.id.addToContacts) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            intent.putExtra(ContactsContract.Intents.Insert.NAME, directory.displayName);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, directory.email);
            // Only employee data feeds phone, job title and company; a student's phone is not
            // passed to the contact form.
            if(directory.employee != null) {
                if(directory.employee.phone != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, directory.employee.phone);
                }
                if(directory.employee.title != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, directory.employee.title);
                }
                // The company field is "NCSU: " followed by getDeptString, and it is only added
                // when at least one department exists.
                if(directory.employee.departments != null && directory.employee.departments.length != 0) {
                    intent.putExtra(
                            ContactsContract.Intents.Insert.COMPANY,
                            "NCSU: " + directory.employee.getDeptString()
                    );
                }
            }

            startActivity(intent);
        }

        // The superclass result is returned even after the contact action has been handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches the directory by name and builds a DirectoryObject for the result whose "uid"
     * equals unityId. It returns it in an ApiResultObject along with an error message that stays
     * empty on success.
     */
    private class DownloadDirectoryTask implements Callable<ApiResultObject> {
        private String name, unityId, errorMessage = "";

        public DownloadDirectoryTask(String name, String unityId) {
            super();
            this.name = name;
            this.unityId = unityId;
        }

        @Override
        public ApiResultObject call() {
            // The name is URI-encoded so spaces and symbols survive in the query string.
            final String FULL_BASE_URL = "https://directory.example/people/?name=" + Uri.encode(name);
            final String JSON_DATA = "data";
            DirectoryObject object = null;
            try {
                JSONObject json = MobileApi.fetchJSONAPI(FULL_BASE_URL);
                JSONArray dataArray = json.getJSONArray(JSON_DATA);
                final int size = dataArray.length();
                // Scans the results in order, and the break below stops at the first uid match, so
                // later duplicates are ignored.
                for(int i = 0; i < size; i++) {
                    JSONObject data = dataArray.getJSONObject(i);
                    if(data.getString("uid").equals(unityId)) {
                        object = new DirectoryObject();
                        object.displayName = data.getString("displayName");
                        // Email is optional and defaults to an empty string so the detail view
                        // never receives null for it.
                        if(data.has("email"))
                            object.email = data.getString("email");
                        else
                            object.email = "";
                        object.uid = data.getString("uid");
                        JSONObject roles = data.getJSONObject("roles");
                        // The else-if means the student role takes precedence: when both roles are
                        // present, only the student fields are filled and isEmployee stays unset.
                        if(roles.has("student")) {
                            // Student information
                            JSONObject student = roles.getJSONObject("student");
                            // Handles "ou" as an array. An empty array fails on index 0, and a
                            // plain string fails in getJSONArray; both land in the catch below.
                            try {
	                            JSONArray depts = student.getJSONArray("ou");
	                            object.student.departments = new String[depts.length()];
	                            object.student.departments[0] = depts.getString(0);
	                            object.displayDescription = object.student.departments[0];
                            
	                            for(int j = 1; j < depts.length(); j++) {
	                                object.student.departments[j] = depts.getString(j);
	                            }
                            }
                            catch (Exception e) {
                            	// "ou" may be a single string instead of an array
                            	Log.d("ou", "Exception: " + e.getMessage());
                            	// Falls back to a single-string "ou" as the only department. When
                            	// "ou" is absent entirely, the title becomes the description and
                            	// departments are left as they were.
                            	if(student.has("ou")) {
                            		object.displayDescription = student.getString("ou");
                            		object.student.departments = new String[1];
		                            object.student.departments[0] = student.getString("ou");
                            	}
                            	else
                            		object.displayDescription = student.getString("title");
                            }
                            // Title and phone are required: getString throws JSONException when
                            // either is missing, which is caught below and turns the whole lookup
                            // into an error.
                            object.student.title = student.getString("title");
                            object.student.phone = student.getString("phone");
                            object.isStudent = true;
                        } else if(roles.has("employee")) {
                            // Employee information
                            JSONObject employee = roles.getJSONObject("employee");
                            try {
	                            JSONArray depts = employee.getJSONArray("ou");
	                            object.employee.departments = new String[depts.length()];
	                            object.employee.departments[0] = depts.getString(0);
	                            object.displayDescription = object.employee.departments[0];
                            
	                            for(int j = 1; j < depts.length(); j++) {
	                                object.employee.departments[j] = depts.getString(j);
	                            }
                            }
                            catch (Exception e) {
                            	// "ou" may be a single string instead of an array
                            	Log.d("ou", "Exception: " + e.getMessage());
                            	if (employee.has("ou")) {
                            		object.displayDescription = employee.getString("ou");
                            		object.employee.departments = new String[1];
		                            object.employee.departments[0] = employee.getString("ou");
                            	}
                            	else
                            		object.displayDescription = employee.getString("title");
                            }
                            object.employee.title = employee.getString("title");
                            object.employee.phone = employee.getString("phone");
                            // Address is optional and is only set when present, leaving the field
                            // untouched otherwise.
                            if(employee.has("address")) {
                                object.employee.address = employee.getString("address");
                            }
                            object.isEmployee = true;
                        }
                        break;
                    }
                }
            } catch(JSONException e) {
                // Any JSON failure, such as a missing "data" array or a required key, yields a
                // null result carrying the parser's message.
                errorMessage = e.getMessage();
                return new ApiResultObject(null, errorMessage);
            }

            // Double-check if we found anything
            if(object == null) {
                Log.e("searching", "Could not find person for this unity id: " + unityId);
                errorMessage = "Couldn't find that person.";
            }
            return new ApiResultObject(object, errorMessage);
        }
    }
}
