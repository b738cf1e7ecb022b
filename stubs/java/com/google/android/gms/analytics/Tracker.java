// Stand-in for Play services' analytics Tracker: what newTracker hands out.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }
}
