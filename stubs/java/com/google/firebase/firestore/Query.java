// Stand-in for Firebase's Query (and the CollectionReference it starts from): reads the
// collection's JSON file, keeps the documents that pass the filters and orders them by the
// filtered field, as Firestore does; results and listeners come on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private final String projectId;
    private final String collection;
    private final List<Object[]> greaterThan;

    Query(String projectId, String collection) {
        this(projectId, collection, new ArrayList<>());
    }

    private Query(String projectId, String collection, List<Object[]> greaterThan) {
        this.projectId = projectId;
        this.collection = collection;
        this.greaterThan = greaterThan;
    }

    public Query whereGreaterThan(String field, Object value) {
        List<Object[]> filters = new ArrayList<>(greaterThan);
        filters.add(new Object[]{field, value});
        return new Query(projectId, collection, filters);
    }

    /**
     * The file is read and filtered on the calling thread before this returns, and only the
     * completion is posted to the main looper, where Firestore does the reading in the background.
     */
    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        Runnable complete;
        try {
            final QuerySnapshot snapshot = run();
            complete = () -> source.setResult(snapshot);
        } catch (final FirebaseFirestoreException e) {
            complete = () -> source.setException(e);
        }
        new Handler(Looper.getMainLooper()).post(complete);
        return source.getTask();
    }

    /**
     * Delivers a single snapshot: later changes to the file are never sent, unlike a Firestore
     * listener, which gets a new snapshot on each change until removed.
     */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        Runnable deliver;
        try {
            final QuerySnapshot snapshot = run();
            deliver = () -> listener.onEvent(snapshot, null);
        } catch (final FirebaseFirestoreException e) {
            deliver = () -> listener.onEvent(null, e);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable delivery = deliver;
        main.post(delivery);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                main.removeCallbacks(delivery);
            }
        };
    }

    private QuerySnapshot run() throws FirebaseFirestoreException {
        File file = new File(System.getProperty("stubs.data", "stubs/data"),
                "firestore/" + projectId + "/" + collection + ".json");
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        if (file.isFile()) {
            try {
                JSONArray array = new JSONArray(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) convert(array.getJSONObject(i));
                    if (matches(fields)) {
                        documents.add(new QueryDocumentSnapshot(fields));
                    }
                }
            } catch (IOException | JSONException e) {
                throw new FirebaseFirestoreException("Cannot read " + file + ": " + e.getMessage(), e);
            }
        }
        if (!greaterThan.isEmpty()) {
            final String field = (String) greaterThan.get(0)[0];
            // Sorts ascending by the first filter's field only; documents with equal values keep
            // their file order, where Firestore breaks such ties by document id.
            documents.sort((a, b) -> compare(a.get(field), b.get(field)));
        }
        return new QuerySnapshot(documents);
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] filter : greaterThan) {
            Object value = fields.get((String) filter[0]);
            Integer order = value == null ? null : compare(value, filter[1]);
            if (order == null || order <= 0) {
                return false;
            }
        }
        return true;
    }

    /** Orders numbers by value and strings in order; null when the two cannot be compared. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }

    /** Turns parsed JSON into Firestore's values: whole numbers as Long, other numbers Double. */
    private static Object convert(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
