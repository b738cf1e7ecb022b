/*
 * Robolectric tests of the home screen in a tall, narrow configuration. Each test gets a
 * Homescreen from HomeData.openHome, finds a widget by id, and checks its text, its colour, or the
 * Intent that a click on it starts. ROWS is the table the menu test walks through row by row.
 * describe turns each started Intent into one comparable string: an in-app screen's short class
 * name, plus any url extra, or else a bare data address. Tests that change data first call
 * HomeData.today with the temporary folder, then overwrite files beneath it and open a new home
 * screen to read them.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The menu test reads a view holder for every adapter position, and RecyclerView only has holders
 * for rows it has laid out, so this height must fit all of ROWS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeScreenTest {
    /**
     * Packed ARGB ints with full alpha, the same form that TextView.getCurrentTextColor returns,
     * so they compare directly.
     */
    private static final int RED = 0xFF990000, ORANGE = 0xFFD14905, BLUE = 0xFF4156A1;

    /** Each row of the home menu: its text, text colour (0: not set) and what a tap opens. */
    private static final Object[][] ROWS = {
            {"COVID-19 Updates", RED, "https://www.ncsu.edu/coronavirus"},
            {"Campus Life", ORANGE, null},
            {"Wolfline Schedule", ORANGE, "WolflineActivity"},
            {"NC State Dining", ORANGE, "DiningActivity"},
            {"Directory", ORANGE, "DirectoryActivity"},
            {"Campus Map", ORANGE, "CampusMapActivity"},
            {"University Housing", ORANGE, "HousingActivity"},
            {"Wolfpack Wellness", ORANGE, "WellnessActivity"},
            {"HealthyPack Portal", ORANGE, "GeneralWebActivity https://sso.medicatconnect.com/"},
            {"Wolfpack Outfitters", ORANGE, "WolfpackOutfittersActivity"},
            {"Academics", BLUE, null},
            {"My Schedule", BLUE, "https://ncsu.guide.eab.com/app/#!/dl/sched"},
            {"Wolfware", BLUE, "https://wolfware.ncsu.edu"},
            {"Course Catalog", BLUE, "CoursesActivity"},
            {"Community", RED, null},
            {"WolfBytes TV", RED, "WolfbytesTVActivity"},
            {"University News", RED, "NewsActivity"},
            {"Wolfpack Sports", RED, "SportsActivity"},
            {"Find More NC State Apps", RED, "market://search?q=pub:NC State University"},
            {"Settings", RED, "Settings"},
            {"About On Campus", RED, "About"},
            {"Pack Ready", Color.BLACK, "CampusSafetyActivity"},
            {"WolfBytes Radio", 0, "RadioPlayer"},
            {"Facebook", 0, null},
    };

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; the weather and calendar
     * tests write their data files into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit runs this even when an assertion has failed, so HomeData.restore is reached after
     * every test.
     */
    @After
    public void restore() {
        HomeData.restore();
    }

    @Test
    public void weatherButtonShowsTheRoundedTemperatureAndIconAndOpensTheWeatherPage() {
        Homescreen home = HomeData.openHome();
        Button weather = home.findViewById(R.id.wxButton);
        // The first compound drawable is the start-side icon, and it is set later than activity
        // setup, so the test polls until it exists before reading the button.
        StandIns.waitFor(() -> weather.getCompoundDrawables()[0] != null);

        assertEquals("73℉", weather.getText().toString());
        // The icon's drawable bounds must be exactly 100 px wide.
        assertEquals(100, weather.getCompoundDrawables()[0].getBounds().width());
        weather.performClick();
        // getNextStartedActivity pops the Intent recorded by the click, and building
        // WeatherActivity from it checks what that screen loads, not only which class was started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        assertEquals("https://wake.weatherstem.com/ncstate", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void weatherReadingThatIsNoNumberLeavesTheButtonBlank() throws Exception {
        HomeData.today(folder.getRoot().toPath());
        // The weather reading's currentTemp is text that is not a number, while its icon address
        // is still usable, so the icon still arrives and the wait below ends.
        Files.writeString(folder.getRoot().toPath().resolve("http/mobileapi.example/weather"),
                "[{\"currentTemp\": \"N/A\", \"icon\": \"https://mobileapi.example/weather-icons/sunny.png\"}]");
        Homescreen home = HomeData.openHome();
        Button weather = home.findViewById(R.id.wxButton);
        StandIns.waitFor(() -> weather.getCompoundDrawables()[0] != null);

        // The visible text is empty, but the content description keeps the button labelled for
        // accessibility.
        assertEquals("", weather.getText().toString());
        assertEquals("Weather", weather.getContentDescription());
    }

    @Test
    public void calendarButtonShowsTodaysDateAndHowManyEventsStartToday() throws Exception {
        HomeData.today(folder.getRoot().toPath());
        // A fixed US locale keeps the month name in English whatever the default locale is.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
        // Three of the four events today have an eventID above 0.
        assertEquals(today + "\n3 Events Today", calendarButton());

        // A single all-day event dated today checks the singular form "1 Event Today".
        String one = "[{\"eventID\": 4, \"title\": \"Only\", \"calendarAll_day\": true, \"calendarStart\": \""
                + LocalDate.now() + "T00:00:00-04:00\"}]";
        Files.writeString(folder.getRoot().toPath().resolve("firestore/oncampus-calendar/calendar.json"), one);
        // calendarButton opens a new home screen, so it reads the file just overwritten.
        assertEquals(today + "\n1 Event Today", calendarButton());

        Files.writeString(folder.getRoot().toPath().resolve("firestore/oncampus-calendar/calendar.json"), "[]");
        // An empty array drops the count line entirely rather than showing "0 Events Today".
        assertEquals(today, calendarButton());
    }

    @Test
    public void menuRowsComeInOrderInTheirSectionColoursAndOpenTheirScreensOrLinks() {
        Homescreen home = HomeData.openHome();
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        // The count must equal ROWS.length, so a new menu item needs a row in ROWS at the same
        // position.
        assertEquals(ROWS.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < ROWS.length; i++) {
            TextView title = HomeData.first(menu.findViewHolderForAdapterPosition(i).itemView, TextView.class);
            assertEquals(ROWS[i][0], title.getText().toString());
            // A 0 in the colour column skips the check; Color.BLACK is 0xFF000000, which is not 0,
            // so the Pack Ready row is still checked.
            if ((int) ROWS[i][1] != 0) {
                // The row text is the failure message, so a wrong colour names its row.
                assertEquals(ROWS[i][0].toString(), ROWS[i][1], title.getCurrentTextColor());
            }
            // A null target covers section headers and the Facebook row, whose tap is not checked
            // here.
            if (ROWS[i][2] != null) {
                // For example, HealthyPack Portal becomes "GeneralWebActivity" followed by a space
                // and its url extra.
                assertEquals(ROWS[i][2], describe(HomeData.tapRow(home, i)));
            }
        }
        // Only the first row's title is checked for centred gravity.
        assertEquals(Gravity.CENTER, HomeData.first(menu.getChildAt(0), TextView.class).getGravity());

        int[] social = {R.id.newFBButton, R.id.newTwitterButton, R.id.newYoutubeButton, R.id.newInstagramButton};
        String[] pages = {"facebook", "twitter", "youtube", "instagram"};
        for (int i = 0; i < social.length; i++) {
            home.findViewById(social[i]).performClick();
            // These intents have no component, so describe returns their data address.
            assertEquals("https://www." + pages[i] + ".com/ncstate", describe(shadowOf(home).getNextStartedActivity()));
        }
    }

    @Test
    public void findMoreAppsFallsBackToTheWebAddressWhenNoStoreAppTakesTheMarketLink() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an Intent no
        // activity resolves, so the market link in ROWS fails and the screen must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=NC+State+University"));
        // A browser is registered as the only resolver for the web address, so only the fallback
        // Intent can start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        Homescreen home = HomeData.openHome();
        // Position 18 is "Find More NC State Apps" in ROWS; the expected Intent carries the web
        // address, not the market link.
        assertEquals(web.getDataString(), describe(HomeData.tapRow(home, 18)));
    }

    private static String calendarButton() {
        Homescreen home = HomeData.openHome();
        return ((Button) home.findViewById(R.id.new_calendar)).getText().toString();
    }

    /** An in-app screen by its class name (and url extra), an outside link by its address. */
    private static String describe(Intent intent) {
        // A null Intent means the tap started nothing, and this fails with an assertion instead of
        // a NullPointerException.
        assertNotNull(intent);
        if (intent.getComponent() == null) {
            return intent.getDataString();
        }
        // For a class in the app's package, getShortClassName returns ".WolflineActivity";
        // removing the dot gives "WolflineActivity".
        String screen = intent.getComponent().getShortClassName().replace(".", "");
        return intent.hasExtra("url") ? screen + " " + intent.getStringExtra("url") : screen;
    }

}
