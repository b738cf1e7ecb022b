/*
 * Shows the full details of one course section: its schedule, room, credits, enrollment and
 * waitlist counts, and its instructors. onCreate reads the section id from the intent and fetches
 * the section with DownloadSectionTask on a single background thread, then hands the result back
 * to the main thread through a main-looper handler. A null result shows the error layout;
 * otherwise onDownloadComplete replaces the loading layout, fills each field and adds one row per
 * instructor. Tapping an instructor row opens DirectoryPersonActivity with that person's name and
 * unityId, taken from the instructors array stored while filling the screen.
 */
package edu.ncsu.oncampus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.model.SectionObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class CourseSectionActivity extends AppCompatActivity {
    /**
     * Set from the downloaded section; itemClicked indexes into it using the row tag.
     */
    public SectionObject.SectionInstructorsObject[] instructors;
    public SectionObject section;
    /**
     * Overwritten in onCreate with the id from the intent.
     */
    public String theCourseId = "asdf";
    private String courseSectionStr;

    /**
     * A single worker thread, so section downloads run one at a time off the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Posts the download result back to the main thread, where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // Read the section passed through the intent
        Bundle extras = getIntent().getExtras();
        // The id extra is read as an int and turned into text for the task, which parses it back.
        // For example, 12345 becomes "12345" and then 12345 again, and a missing extra reads as 0.
        String courseId = String.valueOf(extras.getInt("courseId"));
        courseSectionStr = extras.getString("courseSectionStr");
        theCourseId = courseId;

        // Temporary title until onDownloadComplete replaces it with the section's own prefix,
        // number and section.
        super.setTitle(courseSectionStr);

        // Make API call to get section
        AsyncTaskRunner.executeAsync(executor, handler,
                new DownloadSectionTask(courseId), apiResultObject -> {
                    // A null section means the download failed; the message stays null unless a
                    // JSONException was caught.
                    if (apiResultObject.result == null) {
                        displayErrorMessage(apiResultObject.errorMessage);
                    }
                    else {
                        onDownloadComplete((SectionObject) apiResultObject.result);
                    }
                });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Course Section Detail Screen");
        bundle.putString("activity", "CourseSectionActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    /**
     * On API call completion, fill in the section details and add the instructor rows to the layout
     * @param theSection Section object returned from the API call.
     */
    public void onDownloadComplete(SectionObject theSection) {
        section = theSection;
        // The loading layout is replaced before any detail view is looked up, since these ids
        // exist only in activity_coursesection.
        setContentView(R.layout.activity_coursesection);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout has its own toolbar, which becomes the action bar so the titles set below
        // appear on it.
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.textCourseHeader)).setText(section.name);
        ((TextView) findViewById(R.id.textDetailSemester)).setText(section.semester);
        ((TextView) findViewById(R.id.textDetailType)).setText(section.courseType);
        ((TextView) findViewById(R.id.textDetailCredits)).setText(section.units);
        ((TextView) findViewById(R.id.textDetailDates)).setText(section.writeDates());
        ((TextView) findViewById(R.id.textDetailTimes)).setText(section.writeTimes());
        ((TextView) findViewById(R.id.textDetailDays)).setText(section.days);
        findViewById(R.id.textDetailDays).setContentDescription(section.writeDays());
        // Without a room, both the value and its label are hidden instead of being left blank.
        if (section.room != null) {
            ((TextView) findViewById(R.id.textDetailRoom)).setText(section.room.getRoomName());
        }
        else {
            findViewById(R.id.textDetailRoom).setVisibility(View.GONE);
            findViewById(R.id.labelDetailRoom).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.textDetailDeptConsent)).setText(section.deptConsent);
        super.setTitle(section.prefix + " " + section.number + " Section " + section.section);

        LinearLayout ll = findViewById(R.id.linear_course_section_instructor_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Sets the list of professors teaching this course section
        instructors = section.instructors;
        // Null and empty instructor arrays both lead to the single placeholder line.
        if (instructors != null && instructors.length != 0) {
            for (int i = 0; i < instructors.length; i++) {
                View newRow = inflater.inflate(R.layout.course_section_instructor_listrow, ll, false);

                TextView nameView = newRow.findViewById(R.id.textDetailInstructorName);
                // If either part of the name is an empty string, the unityId is shown instead; for
                // example, an empty lastName shows only the unityId.
                if (instructors[i].firstName.equals("")
                        || instructors[i].lastName.equals("")) {
                    nameView.setText(instructors[i].unityId);
                }
                else {
                    nameView.setText(
                            instructors[i].firstName + " " + instructors[i].lastName);
                }
                // The index stored as the tag lets the shared click handler map the row back to
                // instructors.
                newRow.setTag(i);
                newRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        itemClicked(pos, v);
                    }
                });
                ll.addView(newRow);
            }
        } else {
            TextView noProfessorsText = new TextView(this);
            noProfessorsText.setText("No instructors set for this class.");
            ll.addView(noProfessorsText);
        }

        ((TextView) findViewById(R.id.textDetailEnrollmentStatus)).setText(section.enrollmentStatus);
        ((TextView) findViewById(R.id.textDetailClassSize)).setText(
                String.format(Locale.US, "%d", section.enrollmentCap));
        ((TextView) findViewById(R.id.textDetailRemainingSeats)).setText(
                String.format(Locale.US, "%d", section.remainingSeats));
        ((TextView) findViewById(R.id.textDetailWaitlistSize)).setText(
                String.format(Locale.US, "%d", section.waitlistCap));
        ((TextView) findViewById(R.id.textDetailRemainingSpots)).setText(
                String.format(Locale.US, "%d", section.remainingSpots));

        // A null or empty status hides both the label and the value that was just set above.
        if (section.enrollmentStatus == null || section.enrollmentStatus.length() == 0) {
            findViewById(R.id.textLabelDetailEnrollmentStatus).setVisibility(View.GONE);
            findViewById(R.id.textDetailEnrollmentStatus).setVisibility(View.GONE);
        }
    }

    /**
     * Switch to error layout and display error message.
     * @param msg error message
     */
    private void displayErrorMessage(String msg) {
        setContentView(R.layout.error);
        ((TextView) (findViewById(R.id.textErrorHeader))).setText(R.string.stdErrorMsg);
        ((TextView) (findViewById(R.id.textErrorSubHeader))).setText(msg);
        ((Button) findViewById(R.id.buttonErrorBack)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
    }

    /**
     * When an instructor row is selected, switch to the DirectoryPersonActivity for the instructor
     * @param pos position of the clicked instructor.
     * @param v The view that was clicked.
     */
    public void itemClicked(int pos, View v) {
        Intent i = new Intent(v.getContext(), DirectoryPersonActivity.class);
        // The name is always first and last joined by a space, unlike the row text, which falls
        // back to unityId.
        i.putExtra("name", instructors[pos].firstName + " " + instructors[pos].lastName);
        i.putExtra("unityId", instructors[pos].unityId);
        startActivityForResult(i, 0);
    }

    /**
     * Asynchronously fetches the section data through the mobile api.
     */
    private class DownloadSectionTask implements Callable<ApiResultObject> {
        private String courseId;
        /**
         * Never initialised, so it stays null unless a JSONException is caught.
         */
        private String errorMessage;

        public DownloadSectionTask(String cId) {
            this.courseId = cId;
        }

        @Override
        public ApiResultObject call() {
            SectionObject rSection = null;
            try {
                // Runs on the executor thread; courseId was built from an int, so parseInt
                // receives only digits and an optional sign.
                rSection = MobileApi.getSection(Integer.parseInt(courseId));
            }
            catch (JSONException e) {
                Log.e("DownloadSection", e.getMessage());
                errorMessage = e.getMessage();
            }
            return new ApiResultObject(rSection, errorMessage);
        }
    }
}
