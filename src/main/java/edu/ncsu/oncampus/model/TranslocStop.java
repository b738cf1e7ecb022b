/*
 * Holds one stop's name, coordinates and id, plus the routes added to it; only the name, the id
 * and adding a route are reachable from outside.
 */
package edu.ncsu.oncampus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a Wolfline stop, its position and the routes that serve it
 */
public class TranslocStop {

    private String name;
    private double lat;
    private double lon;
    private String id;
    /**
     * addRoute appends without checking, so a route added twice appears twice.
     */
    private List<TranslocRoute> routes = new ArrayList<>();

    public TranslocStop(String name, double lat, double lon, String id) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.id = id;
    }

    public String getName() {return name;}

    public String getId() {return id;}

    public void addRoute(TranslocRoute route) {routes.add(route);}
}
