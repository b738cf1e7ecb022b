// Stand-in for Firebase's QueryDocumentSnapshot: a document that a query returned.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(Map<String, Object> fields) {
        super(fields);
    }
}
