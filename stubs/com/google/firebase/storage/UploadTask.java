// Stand-in for Firebase Storage's upload task (not served by any registry here): a real Task,
// completed once the file has been copied into the storage folder.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    /**
     * This stub's snapshot carries no byte counts or metadata, unlike the library's upload
     * snapshot.
     */
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
