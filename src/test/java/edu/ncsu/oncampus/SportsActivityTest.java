/*
 * Checks the sports schedule screen: its loading layout, one list row per game, and the winner's
 * name drawn bold in RED with the other side black. It also checks that tapping a row opens its
 * recap in the web screen, or shows a toast when the game has no recap link. One test serves a
 * generated schedule long enough to scroll, to check that winner styling on a recycled row does
 * not carry over to a tied game. The last test covers the error layout for an empty or failed
 * feed. tearDown restores the data folder after any serveOnly.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {
    /**
     * The packed colour int for RGB 204, 0, 0, compared directly with getCurrentTextColor.
     */
    private static final int RED = Color.rgb(204, 0, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() {
        MediaHome.restoreData();
    }

    private SportsActivity openSports() {
        Intent intent = MediaHome.tapFromHome("Wolfpack Sports", SportsActivity.class);
        ActivityController<SportsActivity> sports = Robolectric.buildActivity(SportsActivity.class, intent).create();
        MediaHome.assertLoading(sports.get());
        return sports.start().postCreate(null).resume().visible().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The winning side's name is bold and red, the other side's is plain and black. */
    private static void assertWinner(View row, int winner, int loser) {
        TextView won = row.findViewById(winner);
        TextView lost = row.findViewById(loser);
        assertEquals(RED, won.getCurrentTextColor());
        // The winner has to be both red and bold; the loser is only checked for black.
        assertEquals(Typeface.BOLD, won.getTypeface().getStyle());
        assertEquals(Color.BLACK, lost.getCurrentTextColor());
    }

    @Test
    public void gamesListWithWinnersAndRecaps() {
        SportsActivity sports = openSports();
        StandIns.waitFor(() -> sports.findViewById(R.id.sportsListView) != null);
        ListView list = sports.findViewById(R.id.sportsListView);
        // populateItems makes the ListView create its row views so getChildAt returns them.
        shadowOf(list).populateItems();
        // The default reply holds four games: a home win, an away win, an away loss and one not
        // played.
        assertEquals(4, list.getCount());

        // A home win: the Wolfpack on the home line, in red
        View home = list.getChildAt(0);
        assertEquals("Football", text(home, R.id.sportName));
        assertEquals("09/07/2024", text(home, R.id.date));
        assertEquals("7:00 PM", text(home, R.id.time));
        assertEquals("Raleigh, N.C.", text(home, R.id.location));
        assertEquals("Carter-Finley Stadium", text(home, R.id.facility));
        // In a home game the team's own name is on the home line.
        assertEquals("Wolfpack", text(home, R.id.homeName));
        assertEquals("30", text(home, R.id.homeScore));
        assertEquals("Louisiana Tech", text(home, R.id.awayName));
        assertEquals("20", text(home, R.id.awayScore));
        assertWinner(home, R.id.homeName, R.id.awayName);
        // An away win: the Wolfpack on the away line, in red
        View away = list.getChildAt(1);
        assertEquals("Duke", text(away, R.id.homeName));
        assertEquals("Wolfpack", text(away, R.id.awayName));
        assertEquals("71", text(away, R.id.awayScore));
        assertWinner(away, R.id.awayName, R.id.homeName);
        // An away loss: the home side won
        assertWinner(list.getChildAt(2), R.id.homeName, R.id.awayName);
        // Not played yet: nobody is marked
        View upcoming = list.getChildAt(3);
        // A game not played yet marks neither side, so both names stay black.
        assertEquals(Color.BLACK, ((TextView) upcoming.findViewById(R.id.homeName)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) upcoming.findViewById(R.id.awayName)).getCurrentTextColor());

        shadowOf(list).performItemClick(3);
        // A game without a recap link only shows a toast and starts no activity.
        assertEquals("No recap link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sports).getNextStartedActivity());

        shadowOf(list).performItemClick(0);
        Intent recap = shadowOf(sports).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), recap.getComponent().getClassName());
        GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, recap).setup().get();
        assertEquals("https://gopack.example/recaps/football-0907",
                shadowOf((WebView) web.findViewById(R.id.generalWebView)).getLastLoadedUrl());
        // The web screen gets the fixed sports title, not a game's name.
        assertEquals("Wolfpack Sports", web.getTitle().toString());
    }

    @Test
    public void tiedGameScrolledIntoARecycledWinRowIsNotMarked() throws Exception {
        StringBuilder schedule = new StringBuilder("<schedule>");
        for (int i = 0; i < 12; i++) {
            boolean tie = i == 11;
            // Builds 12 home games, each won 3-1 with result W, except the last (i = 11), which is
            // 3-3 with result T. For example, i = 0 gives opponent "Team 0".
            schedule.append("<game><sport>Hockey</sport><location_indicator>H</location_indicator><opponent>Team ")
                    .append(i).append("</opponent><status>O</status><team_score>3</team_score><opponent_score>")
                    .append(tie ? 3 : 1).append("</opponent_score><result>").append(tie ? "T" : "W")
                    .append("</result><recap_link></recap_link></game>");
        }
        // Only this schedule is served, at the sports URL.
        MediaHome.serveOnly(folder.newFolder().toPath(), "mobileapi.example/sports", schedule + "</schedule>");
        SportsActivity sports = openSports();
        StandIns.waitFor(() -> sports.findViewById(R.id.sportsListView) != null);
        ListView list = sports.findViewById(R.id.sportsListView);
        // Idling lays out the first rows so the first child can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The first row is a win, so its view carries the winner styling that a recycled view
        // might keep.
        assertWinner(list.getChildAt(0), R.id.homeName, R.id.awayName);

        // Scrolled down row by row, the list rebinds rows that scroll away to the ones coming in
        while (list.getLastVisiblePosition() < 11) {
            // Scrolls 100 px at a time until position 11 is on screen. Views leaving the top are
            // rebound to the rows coming in.
            list.scrollListBy(100);
        }
        // Turns adapter position 11 into a child index by subtracting the first visible position.
        View tie = list.getChildAt(11 - list.getFirstVisiblePosition());
        assertEquals("Team 11", text(tie, R.id.awayName));
        // All four texts of the tied row (names and scores) must be black and not bold. A null
        // typeface counts as not bold.
        for (int side : new int[] {R.id.homeName, R.id.homeScore, R.id.awayName, R.id.awayScore}) {
            TextView text = tie.findViewById(side);
            assertEquals(Color.BLACK, text.getCurrentTextColor());
            assertFalse(text.getTypeface() != null && text.getTypeface().isBold());
        }
    }

    @Test
    public void emptyOrFailedFeedShowsTheError() throws Exception {
        // A schedule with no games shows the no_sports_info header instead of an empty list.
        MediaHome.serveOnly(folder.newFolder().toPath(), "mobileapi.example/sports", "<schedule></schedule>");
        SportsActivity empty = openSports();
        StandIns.waitFor(() -> empty.findViewById(R.id.textErrorHeader) != null);
        assertEquals(empty.getString(R.string.no_sports_info), text(empty.findViewById(R.id.root), R.id.textErrorHeader));

        // Restoring first matters because serveOnly saves the current folder: without it the first
        // temp folder would be saved, and tearDown would leave stubs.data pointing there.
        MediaHome.restoreData();
        MediaHome.serveOnly(folder.newFolder().toPath(), null, null);
        SportsActivity failed = openSports();
        StandIns.waitFor(() -> failed.findViewById(R.id.textErrorHeader) != null);
        View error = failed.findViewById(R.id.root);
        assertEquals(failed.getString(R.string.no_sports_info), text(error, R.id.textErrorHeader));
        // A failed request shows the same header as an empty feed, with the 404 status and URL in
        // the sub-header.
        assertEquals("HTTP 404 for https://mobileapi.example/sports", text(error, R.id.textErrorSubHeader));
        error.findViewById(R.id.buttonErrorBack).performClick();
        assertTrue(failed.isFinishing());
    }
}
