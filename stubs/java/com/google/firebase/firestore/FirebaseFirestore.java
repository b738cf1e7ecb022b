// Stand-in for Firebase's FirebaseFirestore: one instance per app, whose collections are read from
// <stubs.data>/firestore/<project id of the app>/<collection>.json.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> instances = new HashMap<>();

    private final FirebaseApp app;
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        synchronized (instances) {
            FirebaseFirestore firestore = instances.get(app);
            if (firestore == null) {
                firestore = new FirebaseFirestore(app);
                instances.put(app, firestore);
            }
            return firestore;
        }
    }

    public Query collection(String collectionPath) {
        return new Query(app.getOptions().getProjectId(), collectionPath);
    }

    /**
     * Null until setFirestoreSettings is called, where Firestore returns its default settings.
     */
    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /**
     * Accepted at any time and never read, unlike Firestore, which throws once the instance has
     * been used.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }
}
