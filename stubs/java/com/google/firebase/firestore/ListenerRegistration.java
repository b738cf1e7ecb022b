// Stand-in for Firebase's ListenerRegistration: what addSnapshotListener returns.
package com.google.firebase.firestore;

public interface ListenerRegistration {
}
