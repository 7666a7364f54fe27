package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the Firestore client and its server (shrunk names): a document is read from the JSON file
 * stubs/firestore/collection/document.json, its fields as one object.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore(new File("stubs/firestore"));

    private final File path;

    private FirebaseFirestore(File path) {
        this.path = path;
    }

    public static FirebaseFirestore e() {
        return INSTANCE;
    }

    /** The collection of that name, or the document of that name in this collection. */
    public FirebaseFirestore a(String name) {
        return new FirebaseFirestore(new File(path, name));
    }

    /** Reads this document. */
    @SuppressWarnings("unchecked")
    public l4.i_2<g_2> g() {
        File file = new File(path.getPath() + ".json");
        try {
            Map<String, Object> fields = file.exists() ? new Gson().fromJson(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Map.class) : null;
            return new l4.i_2<g_2>(new g_2(path.getName(), fields), null);
        } catch (IOException ex) {
            return new l4.i_2<g_2>(null, ex);
        }
    }
}
