/*
 * Opens the news screen from its home row and checks the stories it fills in from the server's
 * reply. It covers which picture each story shows, tapping a story to open it in the web screen,
 * and the error layout when nothing can be downloaded. setUp starts the server, and tearDown calls
 * MediaHome.restoreData so a test that switched the data folder with serveOnly hands the next test
 * the default one.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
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

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() {
        // restoreData does nothing unless serveOnly ran, so it is harmless after every test.
        MediaHome.restoreData();
    }

    private NewsActivity openNews() {
        Intent intent = MediaHome.tapFromHome("University News", NewsActivity.class);
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, intent).create();
        // Checked right after create, before the screen is started and can show the downloaded
        // stories.
        MediaHome.assertLoading(news.get());
        return news.start().postCreate(null).resume().visible().get();
    }

    private static String text(View story, int id) {
        return ((TextView) story.findViewById(id)).getText().toString();
    }

    /** The picture fetched for the post (30 px wide), or -1 when the default picture shows. */
    private static int pictureWidth(View story) {
        ImageView picture = story.findViewById(R.id.imageStoryPicture);
        // The default picture is recognised by the resource id Robolectric records for drawables
        // made from resources. Any other drawable is read as a downloaded bitmap.
        if (shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.belltower_trees) {
            return -1;
        }
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void latestStoriesWithPicturesOpenInTheWebScreen() {
        NewsActivity news = openNews();
        StandIns.waitFor(() -> news.findViewById(R.id.story1) != null);
        // The stories are the children of the first child of root, in the order of the reply.
        ViewGroup stories = (ViewGroup) ((ViewGroup) news.findViewById(R.id.root)).getChildAt(0);

        View top = stories.getChildAt(0);
        assertEquals("Wolves & Bells Ring Out", text(top, R.id.textStoryHeader));
        assertEquals("The Belltower glows red \u2013 again.", text(top, R.id.textStoryDescription));
        assertEquals("March 15, 2024", text(top, R.id.textStoryDate));
        // The first two posts get the 30 px picture served for them. The third falls back to the
        // default, so pictureWidth gives -1.
        assertEquals(30, pictureWidth(top));
        View second = stories.getChildAt(1);
        assertEquals("Students\u2019 Projects Win", text(second, R.id.textStoryHeader));
        assertEquals(30, pictureWidth(second));
        assertEquals("Story 3", text(stories.getChildAt(2), R.id.textStoryHeader));
        assertEquals(-1, pictureWidth(stories.getChildAt(2)));
        // All 15 posts of the reply fill the 15 slots
        View last = stories.getChildAt(14);
        // The fifteenth slot, index 14, is visible and filled, so no slot stays hidden when the
        // reply has 15 posts.
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals("Story 15", text(last, R.id.textStoryHeader));
        assertEquals("March 01, 2024", text(last, R.id.textStoryDate));

        // Tapping a story starts the web screen with that story's link and uses the story header
        // as the window title.
        second.performClick();
        Intent story = shadowOf(news).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), story.getComponent().getClassName());
        // The web screen is built from the started intent, so the URL it loads is the one the news
        // screen put in.
        GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, story).setup().get();
        assertEquals("https://news.ncsu.edu/2024/03/story-2/",
                shadowOf((WebView) web.findViewById(R.id.generalWebView)).getLastLoadedUrl());
        assertEquals("Students\u2019 Projects Win", web.getTitle().toString());
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        // A null path writes no file, so the folder stays empty and the download fails.
        MediaHome.serveOnly(folder.newFolder().toPath(), null, null);
        NewsActivity news = openNews();
        StandIns.waitFor(() -> news.findViewById(R.id.textErrorHeader) != null);
        assertEquals(news.getString(R.string.stdErrorMsg), text(news.findViewById(R.id.root), R.id.textErrorHeader));
        news.findViewById(R.id.buttonErrorBack).performClick();
        assertTrue(news.isFinishing());
    }
}
