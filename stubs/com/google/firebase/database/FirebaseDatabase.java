// Stand-in for Firebase Realtime Database (not served by any registry here): a small working
// replacement, one in-memory tree per process (kept by DatabaseReference).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    // The tree lives in memory only, so there is nothing to persist.
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
