// Stand-in for Firebase Firestore: a small working replacement of the server, whose data is the
// JSON file named by the system property firestore.data (collection, then document id, then
// fields), stubs/firestore.json by default, read at every get().
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * No path check here; Firestore rejects a path that names a document.
     */
    public Query collection(String collectionPath) {
        return new Query(collectionPath, null, null);
    }
}
