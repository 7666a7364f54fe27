package com.google.firebase.firestore;

import java.util.Map;

/** Stand-in for a Firestore document as read. */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    /** The document's fields, or null when there is no such document. */
    public Map<String, Object> getData() {
        return fields;
    }

    /** The document's id. */
    public String getId() {
        return id;
    }
}
