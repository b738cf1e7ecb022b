/*
 * Drives the dining home-screen widget through Robolectric's widget host. A widget is created from
 * WidgetProvider, its list is bound to the rows of WidgetService, and locations are starred in
 * DiningLocationActivity to change what the widget lists. widgetList rebuilds the rows after each
 * change and rows reads their text. The tests check the hours shown, the thumbnail, the update
 * that a star triggers, and the activity that a row tap opens. The second test serves faulty hours
 * data and restores the normal data in a finally block.
 */
package edu.ncsu.oncampus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class DiningWidgetTest {
    private Application app;
    /**
     * Robolectric's shadow of the app-widget manager; it hosts the widget and hands out the
     * widget's current view.
     */
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each update is applied afresh inside a widget host, as a launcher shows it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // createWidget runs the provider's update for a new widget with this layout, and the id it
        // returns is what getViewFor needs later.
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_dining);
    }

    /**
     * The launcher's part: binds the widget's list to the service its provider named and loads
     * the rows, as the host does when it is told that the list's data changed.
     */
    private ListView widgetList() {
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widgetDiningList);
        // Once the host has applied the provider's remote adapter, the list holds a
        // RemoteViewsAdapter whose intent names WidgetService and carries its extras.
        Intent serviceIntent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, serviceIntent)
                .create().get().onGetViewFactory(serviceIntent);
        // These are called in a host's order: onCreate once, then onDataSetChanged before any
        // count or row is read.
        rows.onCreate();
        rows.onDataSetChanged();
        // Replaces the remote adapter with one that asks the factory directly in this process, so
        // each row is a real view built from the RemoteViews the factory returns.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                // The list's click template reads each row's fill-in intent, and RemoteViews
                // attaches that intent only to rows flagged as collection children, so the row tap
                // in the first test depends on this flag.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the service marks its rows
                return row.apply(parent.getContext(), parent);
            }
        });
        // Makes the list create its child views, so getChildAt can read them without a layout
        // pass.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Joins the title text of each shown row, each followed by a newline, so two rows give
     * "A\nB\n"; the empty-list message counts as one row.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.widgetRestaurantsTitle)).getText())
                    .append('\n');
        }
        return text.toString();
    }

    /** Opens the location from the app's dining list and taps its star. */
    private void star(String name) {
        DiningLocationActivity location = Robolectric.buildActivity(DiningLocationActivity.class,
                DiningLocationActivityTest.locationRowIntent(name)).setup().get();
        ((Toolbar) location.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_location_favorite, 0);
        // Runs whatever the star posted to the main looper, including any widget update, before
        // the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsStarredLocationsWithTodaysHoursAndOpensThem() {
        assertEquals("No favorite locations saved.\n", rows(widgetList()));

        View before = widgets.getViewFor(widgetId);
        star("Fountain Dining Hall");
        // Views are recreated on every update, so a new view object shows that an update happened
        // after the star.
        assertNotSame("the star asked the widget to update", before, widgets.getViewFor(widgetId));
        ListView list = widgetList();
        assertEquals("7:00 AM - 8:00 PM\n", rows(list));
        ImageView icon = list.getChildAt(0).findViewById(R.id.widgetRestaurantsThumbnail);
        // The thumbnail is checked by the drawable resource it was created from.
        assertEquals(R.drawable.fountain, shadowOf(icon.getDrawable()).getCreatedFromResId());

        star("Oval Market");
        list = widgetList();
        assertEquals("7:00 AM - 8:00 PM\nClosed Today\n", rows(list));

        // The click goes through the template the provider set on the list, filled in with the
        // row's intent; idling then lets the started activity be recorded.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DiningLocationActivity.class.getName(), intent.getComponent().getClassName());
        // The opened activity gets favorite set to true, and when it is built from the same intent
        // it shows the short header name.
        assertTrue(intent.getBooleanExtra("favorite", false));
        DiningLocationActivity location = Robolectric.buildActivity(DiningLocationActivity.class, intent)
                .setup().get();
        assertEquals("Fountain", ((TextView) location.findViewById(R.id.textHeader)).getText().toString());
    }

    @Test
    public void hoursOutOfStepOrLackingAFieldLeaveTheOtherRowsHours() throws java.io.IOException {
        DiningActivityTest.serveFaultyHours(folder.getRoot().toPath());
        try {
            // Both stars happen after the faulty data is served, so the widget reads only that
            // data.
            star("Starbucks");
            star("Sushi with Gusto");
            assertEquals("7:30 AM - 11:00 AM, 1:00 PM - 5:00 PM\nClosed Today\n", rows(widgetList()));
        } finally {
            // Restores the normal data even when an assertion fails, so later tests are
            // unaffected.
            DiningActivityTest.serveTestData();
        }
    }
}
