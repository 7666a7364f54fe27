package com.google.firebase.firestore;

import java.io.File;

/** Stand-in for a Firestore collection: the folder of its documents' files. */
public class CollectionReference {

    private final File path;

    CollectionReference(File path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(path, documentPath));
    }
}
