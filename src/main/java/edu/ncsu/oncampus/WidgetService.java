/*
 * Hands the home-screen widget's collection a fresh WidgetStoriesViewsFactory, built on the
 * application context, each time a factory is requested.
 */
package edu.ncsu.oncampus;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetStoriesViewsFactory(this.getApplicationContext(), intent);
    }
}
