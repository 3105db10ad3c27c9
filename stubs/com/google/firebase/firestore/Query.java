// Stand-in for Firebase Firestore: a query on one collection of the JSON file that stands in for
// the server (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Query {

    private final String collectionPath;
    private final String notEqualField;
    private final Object notEqualValue;

    Query(String collectionPath, String notEqualField, Object notEqualValue) {
        this.collectionPath = collectionPath;
        this.notEqualField = notEqualField;
        this.notEqualValue = notEqualValue;
    }

    /** Documents that have the field with a value other than the given one. */
    public Query whereNotEqualTo(String field, Object value) {
        return new Query(collectionPath, field, value);
    }

    /**
     * Completes the Task before returning; Firestore's get() completes asynchronously.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        try {
            String path = System.getProperty("firestore.data", "stubs/firestore.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONObject collection = data.optJSONObject(collectionPath);
            if (collection != null) {
                for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = collection.getJSONObject(id);
                    if (notEqualField == null
                            || (fields.has(notEqualField) && !fields.get(notEqualField).equals(notEqualValue))) {
                        documents.add(new DocumentSnapshot(id, fields));
                    }
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
