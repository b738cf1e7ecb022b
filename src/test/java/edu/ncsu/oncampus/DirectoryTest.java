/*
 * Tests the directory from the home screen's Directory row onward. The emergency rows dial their
 * numbers, and a search fills the student and employee lists or shows an error. A tapped person
 * opens DirectoryPersonActivity with their details and an add-to-contacts action. Each test starts
 * from a fresh DirectoryActivity opened in openDirectory, and search and tapPerson drive the
 * screen. The list and text readers come from CoursesTest, so their output format is shared with
 * that test. Search results arrive later, so each check after a search first waits through
 * StandIns.waitFor for the rows or the error view.
 */
package edu.ncsu.oncampus;

import static edu.ncsu.oncampus.CoursesTest.follow;
import static edu.ncsu.oncampus.CoursesTest.rows;
import static edu.ncsu.oncampus.CoursesTest.text;
import static edu.ncsu.oncampus.CoursesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The directory, from the home row to a person's details and their contact. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    /**
     * The screen under test, opened fresh for each test.
     */
    private DirectoryActivity directory;

    @Before
    public void openDirectory() {
        StandIns.start();
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        // The directory is reached by tapping its home row rather than by launching it directly,
        // so the row's intent is tested as well.
        directory = follow(StandIns.tapHomeRow(home, "Directory"), DirectoryActivity.class);
    }

    @Test
    public void theEmergencyRowsDialTheirNumbers() {
        ListView emergency = directory.findViewById(R.id.emergency_list);
        assertEquals(List.of("Safety Escort Service ", "University Police ", "Adverse Conditions Hotline ",
                "Campus Helpdesk "), rows(emergency));
        // Expected dial URIs in row order; the first two rows share a number, so each row is
        // checked by its position.
        String[] numbers = {"tel:5550100001", "tel:5550100001", "tel:5550100002", "tel:5550100003"};
        for (int i = 0; i < numbers.length; i++) {
            shadowOf(emergency).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent dial = shadowOf(directory).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(numbers[i], dial.getDataString());
        }
    }

    @Test
    public void aSearchListsStudentsAndEmployeesUnderTheirHeaders() {
        search("ann");
        assertEquals(List.of("Ann Lee Computer Science"), rows(directory.findViewById(R.id.student_list)));
        assertEquals(List.of("Ann Moss Libraries", "Dan Annis Physics"), rows(directory.findViewById(R.id.employee_list)));
        // Both headers show while both lists have people under them.
        assertEquals(View.VISIBLE, directory.findViewById(R.id.students_header).getVisibility());
        assertEquals(View.VISIBLE, directory.findViewById(R.id.employees_header).getVisibility());

        // A later search replaces the rows, and a header with nobody under it is hidden.
        search("lee");
        assertEquals(List.of("Ann Lee Computer Science"), rows(directory.findViewById(R.id.student_list)));
        // The employee list is emptied rather than left holding the old rows.
        assertEquals(0, ((ListView) directory.findViewById(R.id.employee_list)).getCount());
        assertEquals(View.GONE, directory.findViewById(R.id.employees_header).getVisibility());
        // The emergency list keeps its four rows across searches.
        assertEquals(4, ((ListView) directory.findViewById(R.id.emergency_list)).getCount());
    }

    @Test
    public void aSearchThatFindsNobodyShowsTheError() {
        ((SearchView) directory.findViewById(R.id.searchView)).setQuery("zzz", true);
        // The error views are not in the tree until the error is shown, so the wait is for the
        // header to appear.
        StandIns.waitFor(() -> directory.findViewById(R.id.textErrorHeader) != null);
        assertEquals("Sorry, something went wrong.", text(directory, R.id.textErrorHeader));
        assertEquals("Couldn't find that person.", text(directory, R.id.textErrorSubHeader));
        directory.findViewById(R.id.buttonErrorBack).performClick();
        // The error's back button finishes the directory screen.
        assertEquals(true, directory.isFinishing());
    }

    @Test
    public void aSearchSubmittedBeforeTheLastAnswerIsDropped() {
        // The first search finds nobody, and its answer comes after the second was submitted.
        ((SearchView) directory.findViewById(R.id.searchView)).setQuery("zzz", true);
        search("ann");
        // The late no-match answer must not put the error over the second search's rows.
        assertNull(directory.findViewById(R.id.textErrorHeader));
        assertEquals(List.of("Ann Lee Computer Science"), rows(directory.findViewById(R.id.student_list)));
        assertEquals(List.of("Ann Moss Libraries", "Dan Annis Physics"), rows(directory.findViewById(R.id.employee_list)));
    }

    @Test
    public void anEmployeeShowsTheirDetailsAndGoesToContacts() {
        search("moss");
        DirectoryPersonActivity person = tapPerson(R.id.employee_list, 0);
        assertEquals("Ann Moss", text(person, R.id.textDirectoryDetailsHeader));
        assertEquals("Librarian - Libraries", text(person, R.id.textDirectoryDetailsSubHeader));
        assertEquals("amoss@ncsu.example", text(person, R.id.textDetailEmail));
        // An employee's student block contributes no text at all.
        assertEquals(List.of(), texts(person.findViewById(R.id.linearWrapperStudentInformation)));
        assertEquals(List.of("Employee Information", "Title", "Librarian", "Department", "Libraries", "Phone",
                        "919-555-0142", "Address", "2 Broughton Dr"),
                texts(person.findViewById(R.id.linearWrapperEmployeeInformation)));

        Toolbar toolbar = person.findViewById(R.id.toolbar);
        // Taps the toolbar's add-to-contacts item the way the menu does.
        toolbar.getMenu().performIdentifierAction(R.id.addToContacts, 0);
        Intent insert = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        assertEquals("Ann Moss", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("amoss@ncsu.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("919-555-0142", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Librarian", insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        // The company is the department with "NCSU: " put in front.
        assertEquals("NCSU: Libraries", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
    }

    @Test
    public void aStudentShowsTheirBlockAndEmptyRowsAreRemoved() {
        search("ann");
        DirectoryPersonActivity student = tapPerson(R.id.student_list, 0);
        // The subheader joins the title and the programs with " - ".
        assertEquals("Senior - Computer Science, Mathematics", text(student, R.id.textDirectoryDetailsSubHeader));
        assertEquals(List.of("Student Information", "Title", "Senior", "Program", "Computer Science, Mathematics"),
                texts(student.findViewById(R.id.linearWrapperStudentInformation)));
        assertEquals(List.of(), texts(student.findViewById(R.id.linearWrapperEmployeeInformation)));

        // An employee with no phone and no address: those rows go.
        DirectoryPersonActivity employee = tapPerson(R.id.employee_list, 1);
        assertEquals(List.of("Employee Information", "Title", "Professor", "Department", "Physics"),
                texts(employee.findViewById(R.id.linearWrapperEmployeeInformation)));
        // A missing email leaves the email view in place with empty text.
        assertEquals("", text(employee, R.id.textDetailEmail));
        // A missing phone removes its view from the tree instead of hiding it, so a lookup by id
        // finds nothing.
        assertNull(employee.findViewById(R.id.textDetailEmployeePhone));

        // A student with no title and no department: only the block's header is left.
        search("ruiz");
        DirectoryPersonActivity untitled = tapPerson(R.id.student_list, 0);
        assertEquals(List.of("Student Information"), texts(untitled.findViewById(R.id.linearWrapperStudentInformation)));
    }

    @Test
    public void anInstructorWhoseUidIsNotInTheDirectoryShowsTheError() {
        // An intent with only a name and a uid makes the person screen look up the uid itself;
        // bpack9 is not in the data, so the error shows.
        Intent fromSection = new Intent(directory, DirectoryPersonActivity.class)
                .putExtra("name", "Bob Pack").putExtra("unityId", "bpack9");
        DirectoryPersonActivity person = Robolectric.buildActivity(DirectoryPersonActivity.class, fromSection)
                .setup().get();
        StandIns.waitFor(() -> person.findViewById(R.id.textErrorHeader) != null);
        assertEquals("Couldn't find that person.", text(person, R.id.textErrorSubHeader));
    }

    /** Submits a search and waits for its rows to be bound. */
    private void search(String name) {
        ListView students = directory.findViewById(R.id.student_list);
        // Taken before the search is submitted: the wait below ends only when the list gets a
        // different adapter object, which is how a finished search shows itself here.
        ListAdapter before = students.getAdapter();
        ((SearchView) directory.findViewById(R.id.searchView)).setQuery(name, true);
        StandIns.waitFor(() -> students.getAdapter() != before);
    }

    private DirectoryPersonActivity tapPerson(int list, int row) {
        // Clicks through the list's shadow, which calls the item click listener for that row.
        shadowOf((ListView) directory.findViewById(list)).performItemClick(row);
        // The person screen is built from the intent that the click started.
        return follow(shadowOf(directory).getNextStartedActivity(), DirectoryPersonActivity.class);
    }
}
