// Stand-in for Firebase's DocumentSnapshot: one document's fields, read with Firestore's typed
// getters (a field of another type fails, numbers convert).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /**
     * The name is looked up as one map key, so a dotted path such as a.b does not reach a nested
     * field, unlike Firestore.
     */
    public Object get(String field) {
        return fields.get(field);
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Long getLong(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.doubleValue();
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = fields.get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
