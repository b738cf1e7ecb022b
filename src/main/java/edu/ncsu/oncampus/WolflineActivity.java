package edu.ncsu.oncampus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.ncsu.oncampus.model.TranslocRoute;
import edu.ncsu.oncampus.model.TranslocStop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick one of the routes Homescreen loaded, lists that route's stops and marks the
 * route as a favorite or not. Favorite route ids are kept in the "favoriteRoutesPref" string set
 * of the "prefs" file, which Homescreen reads when it loads the routes.
 */
public class WolflineActivity extends AppCompatActivity
        implements RoutePickerDialogFragment.RoutePickerDialogListener {

    private TextView routeName;
    private CheckBox favorite;
    private ListView stopList;
    // The route being shown; null until one is picked
    private TranslocRoute route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wolfline);
        setTitle(R.string.title_wolfline);

        routeName = (TextView) findViewById(R.id.wolflineRouteName);
        favorite = (CheckBox) findViewById(R.id.wolflineFavorite);
        stopList = (ListView) findViewById(R.id.wolflineStopList);

        Button chooseRoute = (Button) findViewById(R.id.wolflineChooseRoute);
        chooseRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoutePicker();
            }
        });

        // A click listener, not a checked-change one, so showing a route does not write the pref
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavorite(favorite.isChecked());
            }
        });

        // After a configuration change the fragment manager restores an open picker itself
        if (savedInstanceState == null) {
            showRoutePicker();
        }
    }

    private void showRoutePicker() {
        new RoutePickerDialogFragment().show(getSupportFragmentManager(), "routePicker");
    }

    /**
     * position indexes Homescreen.translocRoutes, the list the picker shows.
     */
    @Override
    public void onDialogRouteClick(int position) {
        route = Homescreen.translocRoutes.get(position);
        routeName.setText(route.getName());
        favorite.setEnabled(true);
        favorite.setChecked(route.isFavorite());

        List<String> stopNames = new ArrayList<>();
        for (TranslocStop stop : route.getStops()) {
            stopNames.add(stop.getName());
        }
        stopList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stopNames));
    }

    private void setFavorite(boolean isFavorite) {
        route.setFavorite(isFavorite);

        SharedPreferences sharedPref = getSharedPreferences("prefs", MODE_PRIVATE);
        // The set returned by getStringSet must not be changed, so a copy is edited and saved
        Set<String> favorites = new HashSet<>(sharedPref.getStringSet("favoriteRoutesPref", new HashSet<String>()));
        if (isFavorite) {
            favorites.add(route.getRouteID());
        } else {
            favorites.remove(route.getRouteID());
        }
        sharedPref.edit().putStringSet("favoriteRoutesPref", favorites).apply();
    }
}
