/*
 * Tests the calendar reached from the home screen's calendar button. Its event data is moved by
 * HomeData.today so that the days fall on today, tomorrow and the day after, at offset -04:00.
 * openCalendar sets up that data and the time zone before opening the home screen, and restore
 * undoes both after each test so that other tests see the normal data. The tests check the rows
 * listed for a picked day, an event's detail screen with the calendar-insert intent it starts, and
 * the latest date the picker allows. rows, pick, openEvent and millis read and drive the screen
 * and build the expected times.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeCalendarTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalDate today;
    private CalendarActivity calendar;

    @Before
    public void openCalendar() throws Exception {
        HomeData.today(folder.getRoot().toPath());
        // Read after HomeData.today has set the default zone to GMT-04:00, so this is the same
        // date the data was shifted to.
        today = LocalDate.now();
        Homescreen home = HomeData.openHome();
        // The calendar is opened through the home button's intent rather than directly.
        home.findViewById(R.id.new_calendar).performClick();
        calendar = Robolectric.buildActivity(CalendarActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void restore() {
        // Puts the data path and the default time zone back, even when the test failed.
        HomeData.restore();
    }

    @Test
    public void calendarListsTheEventsOfTheChosenDayByStartTime() {
        // All-day events come first, then the rest by start time.
        assertEquals(List.of("All Day Reading Day", "10:30am Study Break", "1:00pm Career Fair"), rows());
        assertEquals(View.GONE, calendar.findViewById(R.id.empty).getVisibility());

        // Tomorrow holds the events dated 2024-05-03 in the test data.
        pick(today.plusDays(1));
        assertEquals(List.of("All Day Residence Halls Close", "9:00am Spring Commencement"), rows());
        pick(today.plusDays(3));
        // Three days on there are no events, so the list is empty and the empty view shows.
        assertEquals(List.of(), rows());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.empty).getVisibility());

        calendar.findViewById(R.id.academicButton).performClick();
        assertEquals("https://studentservices.ncsu.edu/calendars/academic",
                shadowOf(calendar).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventShowsItsDetailsAndGoesToThePhonesCalendar() {
        // Row 2 of today's list is Career Fair, the third event by start time.
        CalendarEventActivity event = openEvent(2);
        assertEquals("Career Fair", HomeData.text(event.findViewById(R.id.textTitle)));
        assertEquals(today.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US))
                + " from 1:00 PM to 4:00 PM", HomeData.text(event.findViewById(R.id.textTime)));
        assertEquals("Bring your résumé & questions", HomeData.text(event.findViewById(R.id.textDescription)));
        assertEquals("Talley Student Union", HomeData.text(event.findViewById(R.id.textLocation)));
        assertEquals("https://careers.ncsu.edu/", HomeData.text(event.findViewById(R.id.textEventURL)));

        shadowOf(event).clickMenuItem(R.id.addToCalendar);
        Intent insert = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, insert.getAction());
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Career Fair", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Talley Student Union", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The default of true makes a missing all-day extra fail.
        assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
        // Begin and end are 13:00 and 16:00 today at -04:00, in epoch milliseconds.
        assertEquals(millis("T13:00"), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(millis("T16:00"), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void eventWithoutLocationLinkOrDescriptionHidesTheirHeaders() {
        // Row 0 is Reading Day, the all-day event with no location, link or description.
        CalendarEventActivity event = openEvent(0);
        assertEquals("Reading Day", HomeData.text(event.findViewById(R.id.textTitle)));
        for (int id : new int[]{R.id.locationHeader, R.id.textLocation, R.id.urlHeader, R.id.textEventURL,
                R.id.descriptionHeader, R.id.textDescription}) {
            assertEquals(View.GONE, event.findViewById(id).getVisibility());
        }
        shadowOf(event).clickMenuItem(R.id.addToCalendar);
        // The default of false means only an extra set to true passes.
        assertTrue(shadowOf(event).getNextStartedActivity().getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
    }

    @Test
    public void datePickerEndsOnTheLastDayWithEventsFromTheHomeScreensLoad() {
        // The last event ends at midnight starting the day after tomorrow, so tomorrow is its last day.
        CalendarView picker = calendar.findViewById(R.id.calendar);
        // Tomorrow at 00:00 at -04:00: for today 2024-05-02 this gives "2024-05-03T00:00", which
        // is parsed as "2024-05-03T00:00:00-04:00".
        assertEquals(millis(today.plusDays(1) + "T00:00"), picker.getMaxDate());
    }

    private CalendarEventActivity openEvent(int row) {
        ListView list = calendar.findViewById(R.id.eventList);
        // Passes the row's child view, its position and its id to the list's item click listener.
        list.performItemClick(list.getChildAt(row), row, row);
        return Robolectric.buildActivity(CalendarEventActivity.class, shadowOf(calendar).getNextStartedActivity())
                .setup().get();
    }

    /** What each row of the event list shows: its time and title. */
    private List<String> rows() {
        ListView list = calendar.findViewById(R.id.eventList);
        // Creates the list's child views so that getChildAt reads every row.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(HomeData.text(list.getChildAt(i).findViewById(R.id.textListItemTime)) + " "
                    + HomeData.text(list.getChildAt(i).findViewById(R.id.textListItemName)));
        }
        return rows;
    }

    /** Picks a day on the calendar the way a tap on it does: through the screen's date listener. */
    private void pick(LocalDate day) {
        CalendarView picker = calendar.findViewById(R.id.calendar);
        // The listener the screen set is kept inside the CalendarView's delegate, so it is read by
        // reflection and called directly.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(picker, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months are zero-based, so May, with month value 5, is passed as 4.
        listener.onSelectedDayChange(picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    /** A time today (or "yyyy-MM-ddTHH:mm") at the data's offset, in epoch milliseconds. */
    private long millis(String time) {
        // Times that start with T are put on today, so "T13:00" becomes, for example,
        // "2024-05-02T13:00".
        String dateTime = time.startsWith("T") ? today + time : time;
        // Seconds and the fixed -04:00 offset are added, which matches the data's offset whatever
        // the default zone is.
        return OffsetDateTime.parse(dateTime + ":00-04:00").toInstant().toEpochMilli();
    }
}
