// Stand-in for the Places SDK's Places: remembers that it was initialized (no Places server here).
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void createClient(Context context) {
    }
}
