package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for a Firestore document (shrunk name). */
public class g_2 {

    private final String id;
    private final Map<String, Object> fields;

    g_2(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    /** The document's fields, or null when there is no such document. */
    public Map<String, Object> d() {
        return fields;
    }

    /** The document's id. */
    public String f() {
        return id;
    }
}
