// Stand-in for Play services' MapsInitializer: nothing to set up without a renderer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
