/*
 * Robolectric tests of screens reached from the home menu and of screens that no menu row opens.
 * Most tests take the Intent from HomeData.tapRow at a fixed menu position, build the target
 * activity from it, and check its title, a text view, or the address its WebView last loaded. The
 * position constants must follow the order of the home menu rows. webView wraps a WebView found by
 * id in its Robolectric shadow, which records loaded addresses, history and goBack calls.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeSmallScreensTest {
    /**
     * Home menu positions: 7 is Wolfpack Wellness, 20 is About On Campus, 21 is Pack Ready.
     */
    private static final int WELLNESS = 7, PACK_READY = 21, ABOUT = 20;

    /**
     * Only the missing-link-file test uses this folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wellnessButtonsOpenTheirPagesInTheAppsWebScreen() {
        Intent intent = HomeData.tapRow(HomeData.openHome(), WELLNESS);
        Activity wellness = Robolectric.buildActivity(WellnessActivity.class, intent).setup().get();
        int[] buttons = {R.id.ncStateCaresButton, R.id.dropInSpacesButton, R.id.wellrecAtHomeButton,
                R.id.wellnessDaysButton, R.id.healthServicesButton, R.id.wellnessCoachingAppButton,
                R.id.wellnessCoachingInfoButton, R.id.inclusionAndWBButton};
        String[] pages = {"https://prevention.dasa.ncsu.edu/nc-state-cares/about/",
                "https://prevention.dasa.ncsu.edu/drop-in-spaces/", "https://wellrec.dasa.ncsu.edu/wellrec-at-home/",
                "https://wellness.ncsu.edu/wellness-days/", "https://healthypack.dasa.ncsu.edu/",
                "https://wellrec-wellnesscoaching.youcanbook.me/",
                "https://wellrec.dasa.ncsu.edu/wellness-2/programs/student-wellness-coaching/",
                "https://dasa.ncsu.edu/inclusion-and-well-being/"};
        // buttons and pages are parallel arrays, so button i must open pages[i].
        for (int i = 0; i < buttons.length; i++) {
            wellness.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(wellness).getNextStartedActivity();
            // Every wellness button opens the in-app web screen, never an outside browser.
            assertEquals(GeneralWebActivity.class.getName(), page.getComponent().getClassName());
            // Building the web screen from the started Intent checks that it loads the url extra
            // it was given.
            Activity web = Robolectric.buildActivity(GeneralWebActivity.class, page).setup().get();
            assertEquals(pages[i], webView(web, R.id.generalWebView).getLastLoadedUrl());
        }
    }

    @Test
    public void webScreenShowsPdfsThroughTheViewerAndGoesBackThroughItsHistory() {
        Intent intent = new Intent(HomeData.openHome(), GeneralWebActivity.class)
                .putExtra("url", "https://dasa.ncsu.edu/guide.pdf").putExtra("title", "Guide");
        Activity web = Robolectric.buildActivity(GeneralWebActivity.class, intent).setup().get();
        ShadowWebView view = webView(web, R.id.generalWebView);
        // A PDF address is loaded through the embedded document viewer, with the original address
        // percent-encoded as its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fdasa.ncsu.edu%2Fguide.pdf",
                view.getLastLoadedUrl());
        assertEquals("Guide", web.getTitle().toString());

        // Two history entries let the WebView go back once; after one goBack the second back key
        // finds no earlier page and finishes the activity.
        view.pushEntryToHistory("https://dasa.ncsu.edu/");
        view.pushEntryToHistory("https://dasa.ncsu.edu/next/");
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        Intent intent = HomeData.tapRow(HomeData.openHome(), ABOUT);
        Activity about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertEquals("About On Campus", about.getTitle().toString());
        // The app name is checked as the first TextView under the content root.
        assertEquals("On Campus", HomeData.text(HomeData.first(about.findViewById(android.R.id.content), TextView.class)));
        assertEquals("Version 1.0", HomeData.text(about.findViewById(R.id.aboutVersionTextView)));
    }

    @Test
    public void packReadyOpensTheCampusSafetyPageUnderItsOwnTitle() {
        Intent intent = HomeData.tapRow(HomeData.openHome(), PACK_READY);
        Activity safety = Robolectric.buildActivity(CampusSafetyActivity.class, intent).setup().get();
        // The screen's title differs from the menu row's text.
        assertEquals("Campus Safety", safety.getTitle().toString());
        assertEquals("https://links.example/safety-info", webView(safety, R.id.webView2).getLastLoadedUrl());
    }

    @Test
    public void screensNothingOpensStillOpenWithTheirLayouts() {
        StandIns.start();
        // These activities are built without an Intent, because no menu row leads to them.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.toolbar) instanceof Toolbar);
        Activity settings = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        assertEquals("Settings", settings.getTitle().toString());
        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals("My Schedule", schedule.getTitle().toString());
        assertEquals("https://go.university.example/myschedule", webView(schedule, R.id.webView1).getLastLoadedUrl());
    }

    @Test
    public void virusInfoScreensLoadTheFirstAddressOfTheLinkFile() {
        StandIns.start();
        // Both classes must meet exactly the same expectations.
        for (Class<? extends Activity> screen : java.util.List.of(VirusInfo.class, VirusInfoActivity.class)) {
            Activity virus = Robolectric.buildActivity(screen).setup().get();
            assertEquals("COVID-19 Updates", virus.getTitle().toString());
            ShadowWebView view = webView(virus, R.id.webView);
            // The address comes from a link file read off the main thread, so the test polls until
            // something has loaded.
            StandIns.waitFor(() -> view.getLastLoadedUrl() != null);
            assertEquals("https://www.ncsu.edu/coronavirus/", view.getLastLoadedUrl());
            // The compatibility mode lets a secure page load some insecure content instead of
            // blocking it all.
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                    ((WebView) virus.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void virusInfoScreenLetsGoOfItsLoadingDialogWhenTheLinkFileIsMissing() throws Exception {
        StandIns.start();
        // Sets up the case the test name describes; the finally block calls MediaHome.restoreData
        // even when an assertion fails.
        MediaHome.serveOnly(folder.getRoot().toPath(), null, null);
        try {
            Activity virus = Robolectric.buildActivity(VirusInfoActivity.class).setup().get();
            // The dialog is captured right after setup, before it can close.
            Dialog loading = ShadowDialog.getLatestDialog();
            StandIns.waitFor(() -> !loading.isShowing());
            // The dialog must be dismissed even though no address was ever loaded.
            assertNull(webView(virus, R.id.webView).getLastLoadedUrl());
        } finally {
            MediaHome.restoreData();
        }
    }

    private static ShadowWebView webView(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }
}
