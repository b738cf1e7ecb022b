/*
 * Shows one course's name, description and a tappable list of its sections. onCreate shows a
 * loading layout, takes coursePrefix and courseNumber from the intent and runs DownloadCourseTask
 * on a single background thread. The handler bound to the main looper passes the result back, so
 * the UI is built on the main thread. A null result swaps in the error layout; otherwise
 * onDownloadComplete replaces the layout and adds one row per section. Tapping a row opens
 * CourseSectionActivity for that section's course id.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import edu.ncsu.oncampus.model.CourseObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class CourseActivity extends Activity {
    /**
     * Set in onDownloadComplete; itemClicked reads it, and that can only happen once rows exist.
     */
    private CourseObject course;
    /**
     * Sections in row order; a row's tag is its index in this list.
     */
    private List<CourseObject.CourseSectionObject> sections;
    private String coursePrefix;
    private String courseNumber;

    /**
     * A single worker thread, so downloads run one at a time off the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        // Set the title to the course
        Bundle extras = getIntent().getExtras();
        coursePrefix = extras.getString("coursePrefix");
        courseNumber= extras.getString("courseNumber");

        String[] courseParams = new String[] {
                coursePrefix,
                courseNumber
        };

        // Temporary title from the intent, for example "CSC 116", replaced by the server's prefix
        // and number once the course arrives.
        super.setTitle(courseParams[0] + " " + courseParams[1]);

        // Make API call to get course details
        AsyncTaskRunner.executeAsync(executor, handler,
                new DownloadCourseTask(courseParams[0], courseParams[1]), apiResultObject -> {
                    // Failure shows up as a null result; the message is the JSONException text, or
                    // empty when getCourse returned null without throwing.
                    if (apiResultObject.result == null) {
                        displayErrorMessage(apiResultObject.errorMessage);
                    }
                    else {
                        onDownloadComplete((CourseObject) apiResultObject.result);
                    }
                });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Course Detail Screen");
        bundle.putString("activity", "CourseActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On API call completion, add the section rows to the layout
     * @param theCourse Course object returned from the API call.
     */
    public void onDownloadComplete(CourseObject theCourse) {
        course = theCourse;
        // Replaces the loading layout, so the views looked up below only exist from this point on.
        setContentView(R.layout.activity_course);
        super.setTitle(course.prefix + " " + course.number);
        ((TextView) findViewById(R.id.textTitle)).setText(course.name);
        ((TextView) findViewById(R.id.textSectionHeader))
                .setText(course.semester != null
                        ? "Sections For " + course.semester
                        : "Sections");
        ((TextView) findViewById(R.id.textDescriptionCourse)).setText(course.description);

        LinearLayout ll = findViewById(R.id.linearLayoutCourseSections);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        sections = course.sections;
        // One row per section, added in list order.
        for (int i = 0; i < sections.size(); i++) {
            // Inflated against ll for its layout params but not attached, because addView attaches
            // it at the end of the loop.
            View newRow = inflater.inflate(R.layout.courses_section_listrow, ll, false);

            TextView sectionText = newRow.findViewById(R.id.textListItemSection);
            TextView daysText = newRow.findViewById(R.id.textListItemDays);
            TextView timesText = newRow.findViewById(R.id.textListItemTimes);
            sectionText.setText("Section " + sections.get(i).section);
            daysText.setText(sections.get(i).days);
            // The days text gets a spelled-out content description from writeDays for screen
            // readers.
            daysText.setContentDescription(sections.get(i).writeDays());
            timesText.setText(sections.get(i).writeTimes());
            // The index stored as the tag lets the one click handler map a row back to its
            // section.
            newRow.setTag(i);
            newRow.setBackgroundResource(R.drawable.listrow);
            newRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    itemClicked(pos, v);
                }
            });
            ll.addView(newRow);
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
     * Sends the section's courseID and a label such as "CSC 116 Section 001" to
     * CourseSectionActivity, which shows the label as its title while loading.
     */
    public void itemClicked(int pos, View v) {
        Intent i = new Intent(v.getContext(), CourseSectionActivity.class);
        i.putExtra("courseId", sections.get(pos).courseID);
        i.putExtra("courseSectionStr",
                course.prefix + " " + course.number + " Section " + sections.get(pos).section);
        startActivityForResult(i, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Asynchronously fetches the course data through the mobile api.
     */
    private class DownloadCourseTask implements Callable<ApiResultObject> {
        private String coursePrefix;
        private String courseNumber;
        /**
         * Starts empty, so a null course returned without an exception is paired with an empty
         * message.
         */
        private String errorMessage = "";

        public DownloadCourseTask(String prefix, String number) {
            this.coursePrefix = prefix;
            this.courseNumber = number;
        }

        @Override
        public ApiResultObject call() {
            CourseObject rcourse = null;
            try {
                // Runs on the executor thread; only JSONException is caught, and it leaves rcourse
                // null.
                rcourse = MobileApi.getCourse(this.coursePrefix, this.courseNumber);
            }
            catch (JSONException e) {
                errorMessage = e.getMessage();
            }
            return new ApiResultObject(rcourse, errorMessage);
        }
    }
}
