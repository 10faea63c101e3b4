// Stand-in for Firebase Storage's download task (not served by any registry here): a real Task,
// completed once the stored copy has been copied to the destination file.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask() {
    }

    /**
     * This stub's snapshot carries no byte counts, unlike the library's download snapshot.
     */
    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
