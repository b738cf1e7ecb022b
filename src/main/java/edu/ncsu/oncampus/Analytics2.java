package edu.ncsu.oncampus;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application subclass that owns the shared GoogleAnalytics instance and hands out one Tracker per
 * TrackerName.
 */
public class Analytics2 extends Application {
  // The following line should be changed to include the correct property id.
  static final String PROPERTY_ID = "UA-XXXXXXXX-X";

  /** Trackers by name, each created the first time it is requested. */
  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
  private static GoogleAnalytics sAnalytics;
  private static Tracker sTracker;

  @Override
  public void onCreate() {
    super.onCreate();
     // Must run before any getTracker call, since getTracker dereferences sAnalytics.
     sAnalytics = GoogleAnalytics.getInstance(this);
  }

  public enum TrackerName {
    APP_TRACKER,
  }

  /**
   * Synchronized so two callers cannot both miss the map and create two trackers for the same
   * name; later calls return the cached one.
   */
  public synchronized Tracker getTracker(TrackerName trackerId) {
    if (!mTrackers.containsKey(trackerId)) {

      Tracker t = sAnalytics.newTracker(PROPERTY_ID);
      mTrackers.put(trackerId, t);
    }
    return mTrackers.get(trackerId);
  }
}
