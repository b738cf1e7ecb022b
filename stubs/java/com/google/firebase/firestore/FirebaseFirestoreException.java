// Stand-in for Firebase's FirebaseFirestoreException: a query that failed (here: its data file
// could not be read).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
