/*
 * Exposes one permission name as a string constant inside a nested permission class.
 */
package edu.ncsu.oncampus;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";

        public permission() {
        }
    }
}
