package edu.ncsu.oncampus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a Wolfline route, whether the user marked it a favorite, and its stops
 */
public class TranslocRoute {

    private String name;
    private String routeID;
    private boolean favorite;
    private List<TranslocStop> stops = new ArrayList<>();

    public TranslocRoute(String name, String routeID, boolean favorite) {
        this.name = name;
        this.routeID = routeID;
        this.favorite = favorite;
    }

    public String getName() {return name;}

    public String getRouteID() {return routeID;}

    public boolean isFavorite() {return favorite;}

    public void setFavorite(boolean favorite) {this.favorite = favorite;}

    /**
     * Stops are kept in the order they were added.
     */
    public List<TranslocStop> getStops() {return stops;}

    public void addStop(TranslocStop stop) {stops.add(stop);}
}
