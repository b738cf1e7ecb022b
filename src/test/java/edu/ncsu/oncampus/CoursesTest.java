/*
 * Drives the course catalog screens under Robolectric, starting from the Homescreen row and
 * following each started intent into the next activity: prefix list, a prefix's courses, a
 * course's sections, a section's details and the instructor's directory entry. The @Before method
 * opens the catalog and waits for its list to fill, so each test starts from a loaded catalog.
 * Screens are reached only through follow, which checks the intent's target before building the
 * activity, and rows and texts flatten view trees into strings so whole rows can be compared. One
 * failure test breaks the catalog download through the proxy port; the other opens a course whose
 * request gets a 404.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course catalog, from the home row to a section's instructor. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Opened fresh before every test by openCatalog.
     */
    private CoursesActivity catalog;

    @Before
    public void openCatalog() {
        StandIns.start();
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        catalog = follow(StandIns.tapHomeRow(home, "Course Catalog"), CoursesActivity.class);
        // The rows are filled later than setup returns, so reading the list before its count is
        // nonzero would see it empty.
        StandIns.waitFor(() -> ((ListView) catalog.findViewById(R.id.courseList)).getCount() > 0);
    }

    @Test
    public void prefixesStandUnderLetterHeadersAndTheSearchNarrowsThem() {
        ListView list = catalog.findViewById(R.id.courseList);
        // Ten rows: a letter header precedes each group of prefixes, four headers and six
        // prefixes.
        assertEquals(List.of("A", "ACC Accounting", "ANT Anthropology", "C", "CH Chemistry", "CSC Computer Science",
                "M", "MA Mathematics", "S", "ST Statistics"), rows(list));

        EditText search = catalog.findViewById(R.id.editSearch);
        search.setText("cs");
        assertEquals(List.of("C", "CSC Computer Science"), rows(list));
        // "cs" finding CSC shows case is ignored; "A" keeping ACC and ANT but not MA Mathematics
        // shows the match is on how the prefix code begins, not on any letter in the row. A header
        // stays only while its group has a match.
        search.setText("A");
        assertEquals(List.of("A", "ACC Accounting", "ANT Anthropology"), rows(list));
        search.setText("X");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.empty).getVisibility());
        search.setText("");
        // Clearing the search brings back all ten rows, headers included.
        assertEquals(10, list.getCount());
    }

    @Test
    public void fastScrollLettersFollowTheListAndLeadToTheirHeaders() {
        ListView list = catalog.findViewById(R.id.courseList);
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertArrayEquals(new Object[] {"A", "C", "M", "S"}, index.getSections());
        // Section 2 is "M"; the rows before it are A, ACC, ANT, C, CH and CSC, so its header sits
        // at position 6.
        assertEquals(6, index.getPositionForSection(2));
        List<Integer> sections = new ArrayList<>();
        for (int position = 0; position < list.getCount(); position++) {
            sections.add(index.getSectionForPosition(position));
        }
        // Headers map to their own letter's section, e.g. row 3 (the C header) and rows 4 and 5
        // all map to section 1.
        assertEquals(List.of(0, 0, 0, 1, 1, 1, 2, 2, 3, 3), sections);
    }

    @Test
    public void aPrefixListsItsCoursesAndACourseItsSections() {
        CoursesSubActivity prefix = openPrefix();
        assertEquals("CSC", prefix.getTitle().toString());
        ListView courses = prefix.findViewById(android.R.id.list);
        // Courses are in numeric order: compared as strings, "116" and "316" would sort before
        // "95".
        assertEquals(List.of("95 Computing Basics", "116 Intro to Java", "316 Data Structures"), rows(courses));

        // Row 1 is CSC 116, which has the sections checked below.
        CourseActivity course = openCourse(prefix, 1);
        assertEquals("CSC 116", course.getTitle().toString());
        assertEquals("Intro to Java", text(course, R.id.textTitle));
        assertEquals("Programming in Java.", text(course, R.id.textDescriptionCourse));
        assertEquals("Sections For Fall 2024", text(course, R.id.textSectionHeader));
        LinearLayout sections = course.findViewById(R.id.linearLayoutCourseSections);
        assertEquals("Section 001 MWF 10:00 AM - 10:50 AM", String.join(" ", texts(sections.getChildAt(0))));
        // The days text shows letter codes while its content description spells the days out for
        // screen readers.
        assertEquals("Monday, Wednesday, Friday",
                sections.getChildAt(0).findViewById(R.id.textListItemDays).getContentDescription());
        // A Thursday-only section is spoken as Thursday alone.
        assertEquals("Section 002 Th 02:30 PM - 03:45 PM", String.join(" ", texts(sections.getChildAt(1))));
        assertEquals("Thursday", sections.getChildAt(1).findViewById(R.id.textListItemDays).getContentDescription());
        // Section 601 has no days or times, so its other texts are empty and only the joining
        // spaces remain.
        assertEquals("Section 601  ", String.join(" ", texts(sections.getChildAt(2))));
        assertEquals("N/A", sections.getChildAt(2).findViewById(R.id.textListItemDays).getContentDescription());
    }

    @Test
    public void aCatalogThatCannotBeDownloadedShowsTheErrorLayout() {
        // The catalog intent is obtained before the port changes; only building the activity below
        // runs with the bad port.
        Intent intent = StandIns.tapHomeRow("Course Catalog");
        // The old port is kept so the finally block can put it back for the tests that follow.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the phone is offline: nothing answers
        try {
            CoursesActivity offline = follow(intent, CoursesActivity.class);
            // The error layout appears after the failed download rather than during setup, so the
            // test waits for its header before reading it.
            StandIns.waitFor(() -> offline.findViewById(R.id.textErrorHeader) != null);
            assertEquals("Sorry, something went wrong.", text(offline, R.id.textErrorHeader));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aCourseThatCannotBeLoadedShowsTheErrorLayout() {
        // Row 2 is CSC 316, whose course request answers 404.
        CourseActivity course = openCourse(openPrefix(), 2);
        StandIns.waitFor(() -> course.findViewById(R.id.textErrorHeader) != null);
        assertEquals("Sorry, something went wrong.", text(course, R.id.textErrorHeader));
        // The sub-header matches the message MobileApi.open builds for a non-200 reply.
        assertEquals("HTTP 404 for https://mobileapi.example/courses/CSC/316", text(course, R.id.textErrorSubHeader));
        course.findViewById(R.id.buttonErrorBack).performClick();
        // The error layout's back button finishes the course screen.
        assertEquals(true, course.isFinishing());
    }

    @Test
    public void aSectionShowsItsDetailsAndItsInstructorOpensTheirDirectoryEntry() {
        // Section 0 of CSC 116 is the MWF lecture, section 001.
        CourseSectionActivity section = openSection(0);
        assertEquals("CSC 116 Section 001", section.getTitle().toString());
        assertEquals("Intro to Java", text(section, R.id.textCourseHeader));
        assertEquals("Fall 2024", text(section, R.id.textDetailSemester));
        assertEquals("Lecture", text(section, R.id.textDetailType));
        assertEquals("3", text(section, R.id.textDetailCredits));
        assertEquals("8/19/24 - 12/12/24", text(section, R.id.textDetailDates));
        assertEquals("10:00 AM - 10:50 AM", text(section, R.id.textDetailTimes));
        assertEquals("MWF", text(section, R.id.textDetailDays));
        assertEquals("EB2 1231 (Engineering Building II)", text(section, R.id.textDetailRoom));
        assertEquals("Open", text(section, R.id.textDetailEnrollmentStatus));
        assertEquals("60", text(section, R.id.textDetailClassSize));
        assertEquals("12", text(section, R.id.textDetailRemainingSeats));
        assertEquals("10", text(section, R.id.textDetailWaitlistSize));
        assertEquals("10", text(section, R.id.textDetailRemainingSpots));
        ViewGroup instructors = section.findViewById(R.id.linear_course_section_instructor_container);
        assertEquals("Bob Pack", text(instructors.getChildAt(0), R.id.textDetailInstructorName));

        instructors.getChildAt(0).performClick();
        Intent intent = shadowOf(section).getNextStartedActivity();
        // Clicking the instructor row starts the directory screen with the name and unity id as
        // extras; the activity is then built from that same intent.
        assertEquals("Bob Pack", intent.getStringExtra("name"));
        assertEquals("bpack", intent.getStringExtra("unityId"));
        DirectoryPersonActivity person = Robolectric.buildActivity(DirectoryPersonActivity.class, intent).setup().get();
        StandIns.waitFor(() -> person.findViewById(R.id.textDirectoryDetailsHeader) != null);
        // Two people share the name; the one with the instructor's uid is shown.
        assertEquals("Bob Pack", text(person, R.id.textDirectoryDetailsHeader));
        assertEquals("Teaching Professor - Computer Science", text(person, R.id.textDirectoryDetailsSubHeader));
        assertEquals("bpack@ncsu.example", text(person, R.id.textDetailEmail));
        Toolbar toolbar = person.findViewById(R.id.toolbar);
        // The add-to-contacts menu item is present once the person's entry has loaded.
        assertNotNull(toolbar.getMenu().findItem(R.id.addToContacts));
    }

    @Test
    public void aSectionWithoutInstructorsRoomOrStatusSaysSo() {
        // Section 1 is the Thursday-only section 002, which has no instructors, room or enrollment
        // status.
        CourseSectionActivity section = openSection(1);
        ViewGroup instructors = section.findViewById(R.id.linear_course_section_instructor_container);
        assertEquals(List.of("No instructors set for this class."), texts(instructors));
        assertEquals("Thursday", section.findViewById(R.id.textDetailDays).getContentDescription());
        // Label and value are hidden together, so no empty room line is left.
        assertEquals(View.GONE, section.findViewById(R.id.labelDetailRoom).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.textDetailRoom).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.textLabelDetailEnrollmentStatus).getVisibility());
        assertEquals(View.GONE, section.findViewById(R.id.textDetailEnrollmentStatus).getVisibility());
        // Remaining seats still show when zero, as "0".
        assertEquals("0", text(section, R.id.textDetailRemainingSeats));
    }

    private CoursesSubActivity openPrefix() {
        ListView list = catalog.findViewById(R.id.courseList);
        // The row is found by its text, not a fixed index, so the header rows above it do not
        // matter.
        shadowOf(list).performItemClick(rows(list).indexOf("CSC Computer Science"));
        return follow(shadowOf(catalog).getNextStartedActivity(), CoursesSubActivity.class);
    }

    private CourseActivity openCourse(CoursesSubActivity prefix, int row) {
        shadowOf((ListView) prefix.findViewById(android.R.id.list)).performItemClick(row);
        CourseActivity course = follow(shadowOf(prefix).getNextStartedActivity(), CourseActivity.class);
        // Waits for either the course title or the error header, so openCourse serves both the
        // loaded course and the 404 test.
        StandIns.waitFor(() -> course.findViewById(R.id.textTitle) != null
                || course.findViewById(R.id.textErrorHeader) != null);
        return course;
    }

    private CourseSectionActivity openSection(int row) {
        // Every section test goes through CSC 116, row 1 of the prefix's courses.
        CourseActivity course = openCourse(openPrefix(), 1);
        ((LinearLayout) course.findViewById(R.id.linearLayoutCourseSections)).getChildAt(row).performClick();
        CourseSectionActivity section = follow(shadowOf(course).getNextStartedActivity(), CourseSectionActivity.class);
        StandIns.waitFor(() -> section.findViewById(R.id.textCourseHeader) != null);
        return section;
    }

    static <T extends Activity> T follow(Intent intent, Class<T> screen) {
        // Fails when no activity was started or when it went to a different class; building with
        // the intent passes its extras on.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of each row of a list, joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row from the adapter, so every row is
            // read, not only those on screen.
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Texts are collected depth first in child order; views that are neither a TextView nor a
        // ViewGroup add nothing, and an EditText counts as a TextView.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
