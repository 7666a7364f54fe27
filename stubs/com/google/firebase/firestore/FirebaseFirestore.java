package com.google.firebase.firestore;

import java.io.File;

/**
 * Stand-in for the Firestore client and its server: a document is read from the JSON file
 * stubs/firestore/collection/document.json, its fields as one object.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File("stubs/firestore", collectionPath));
    }
}
