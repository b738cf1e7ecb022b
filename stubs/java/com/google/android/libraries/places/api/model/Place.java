// Stand-in for the Places SDK's Place: here a place is just the name the user entered.
package com.google.android.libraries.places.api.model;

public final class Place {
    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return name;
    }

    public enum Field {
        ID,
        NAME
    }
}
