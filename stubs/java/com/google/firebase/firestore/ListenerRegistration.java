// Stand-in for Firebase's ListenerRegistration: what addSnapshotListener returns.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; a snapshot not yet delivered is dropped. */
    void remove();
}
