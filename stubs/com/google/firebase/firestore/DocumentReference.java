package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Stand-in for a Firestore document reference: the document is read from its JSON file. */
public class DocumentReference {

    private final File path;

    DocumentReference(File path) {
        this.path = path;
    }

    /** Reads this document. */
    @SuppressWarnings("unchecked")
    public Task<DocumentSnapshot> get() {
        File file = new File(path.getPath() + ".json");
        try {
            // Gson turns every JSON number into a Double, while Firestore gives whole numbers as
            // Long.
            Map<String, Object> fields = file.exists() ? new Gson().fromJson(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Map.class) : null;
            return Tasks.forResult(new DocumentSnapshot(path.getName(), fields));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }
}
