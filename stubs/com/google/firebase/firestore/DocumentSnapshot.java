// Stand-in for Firebase Firestore: one document of the JSON file that stands in for the server
// (see FirebaseFirestore).
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    private final String id;
    private final JSONObject fields;

    DocumentSnapshot(String id, JSONObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public String getString(String field) {
        // A JSON null field throws here; Firestore returns null.
        return (String) fields.opt(field);
    }

    public Long getLong(String field) {
        Number value = (Number) fields.opt(field);
        return value == null ? null : value.longValue();
    }
}
