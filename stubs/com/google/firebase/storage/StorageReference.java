// Stand-in for Firebase Storage (not served by any registry here): a small working replacement.
// An object is the file <folder>/<path>, where the folder is the system property
// "otter.storage.dir" if set, else <java.io.tmpdir>/otter-storage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    static File folder() {
        String dir = System.getProperty("otter.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "otter-storage");
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(name);
            }
        }
        return new StorageReference(childPath.toString());
    }

    // Copies the file at the (file://) Uri's path.
    public UploadTask putFile(Uri fileUri) {
        UploadTask task = new UploadTask();
        // This stub copies on the calling thread before returning, so the task is already
        // finished. The library uploads in the background.
        task.copy(new File(fileUri.getPath()), new File(folder(), path), new UploadTask.TaskSnapshot());
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = new File(folder(), path);
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException("No object at /" + path));
        }
        return Tasks.forResult(Uri.fromFile(file.getAbsoluteFile()));
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        task.copy(new File(folder(), path), destination, new FileDownloadTask.TaskSnapshot());
        return task;
    }
}
