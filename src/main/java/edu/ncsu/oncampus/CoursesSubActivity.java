/*
 * Lists the courses under one prefix, built from the "coursesJson" extra that CoursesActivity
 * writes with Gson. onCreate decodes it into a CoursesSubCoursesObject array, copies it into a
 * LinkedList and sorts it by the objects' natural ordering. It then hands that list to
 * CoursesSubListAdapter, so the same sorted list backs both the rows and the click handling.
 * Tapping a row opens CourseActivity with that course's prefix and number, and onResume logs a
 * screen view that names the prefix.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.CoursesSubObject;

import java.util.Collections;
import java.util.LinkedList;

public class CoursesSubActivity extends Activity {
    CoursesSubListAdapter cAdapter;
    private String coursePrefix;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_sub);

        Bundle extras = getIntent().getExtras();
        ListView subCourses = (ListView)findViewById(android.R.id.list);
        subCourses.setEmptyView(findViewById(R.id.empty));
        // The coursesJson and coursePrefix extras are written by the click handler in
        // CoursesActivity.
        String courseJson = extras.getString("coursesJson");

        //Convert back to Java objects from Google Gson
        Gson gson = new Gson();
        // Decodes into the same array type that CoursesActivity encoded.
        CoursesSubObject.CoursesSubCoursesObject[] courses = gson.fromJson(courseJson, CoursesSubObject.CoursesSubCoursesObject[].class);
        LinkedList<CoursesSubObject.CoursesSubCoursesObject> cList =
                new LinkedList<CoursesSubObject.CoursesSubCoursesObject>();
        for(CoursesSubObject.CoursesSubCoursesObject c : courses){
            cList.add(c);
        }
        // Sorting uses CoursesSubCoursesObject's own compareTo, and that ordering becomes the row
        // order.
        Collections.sort(cList);
        coursePrefix = extras.getString("coursePrefix");
        // The title shows the short prefix, for example the value passed as coursePrefix.
        super.setTitle(coursePrefix);

        cAdapter = new CoursesSubListAdapter(this,cList);


        subCourses.setTextFilterEnabled(true);
        subCourses.setEmptyView(findViewById(R.id.empty));
        subCourses.setAdapter(cAdapter);
        subCourses.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CoursesSubActivity.this, CourseActivity.class);
                // position indexes cAdapter.courses directly, the same sorted list getView
                // renders, so the tapped row and the launched course always match.
                intent.putExtra("coursePrefix", cAdapter.courses.get(position).prefix);
                intent.putExtra("courseNumber", cAdapter.courses.get(position).number);
                startActivity(intent);
            }

        });
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }
    @Override
    public void onResume(){
        super.onResume();
        Bundle bundle = new Bundle();
        // onResume runs after onCreate, so coursePrefix and mFirebaseAnalytics are already set
        // when the event is logged.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Course Table Screen for " + coursePrefix);
        bundle.putString("activity", "CoursesSubActivity");

        mFirebaseAnalytics.logEvent("View", bundle);
    }
    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the caller's sorted list itself, not a copy made here; getCount, getItem and getView
     * all read it by position.
     */
    public class CoursesSubListAdapter extends BaseAdapter{

        private LinkedList<CoursesSubObject.CoursesSubCoursesObject> courses;
        private Context mContext;
        public CoursesSubListAdapter(Context context, LinkedList<CoursesSubObject.CoursesSubCoursesObject> objects){
            mContext = context;
            this.courses = objects;
        }
        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a fresh row each call, reusing the prefix row layout: its name slot shows
            // the course number and its description slot shows the course name.
            View listRow = inflater.inflate(R.layout.courses_listrow, parent, false);
            TextView number = (TextView) listRow.findViewById(R.id.textListItemName);
            TextView name = (TextView) listRow.findViewById(R.id.textListItemDescription);
            number.setText(courses.get(position).number);
            name.setText(courses.get(position).name);
            return listRow;
        }
    }

}
