// Stand-in for Firebase Storage (not served by any registry here): a small working replacement,
// objects kept as files in a local folder (see StorageReference).
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    // Takes back a download URL, "file://" and the stored copy's absolute path.
    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        return getReference().child(path.substring(StorageReference.folder().getAbsolutePath().length()));
    }
}
