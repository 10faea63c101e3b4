// Stand-in for Firebase Realtime Database (not served by any registry here): a small working
// replacement, one in-memory tree of Gson values per process, with single-value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    // The whole tree (null when empty).
    private static JsonElement root;

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // This stub accepts any key. The library throws on paths containing '.', '#', '$', '[' or
        // ']'.
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    public Task<Void> setValue(Object value) {
        // This stub writes at once and returns a finished task. The library's write task completes
        // only after the server confirms the write.
        root = put(root, 0, value == null ? null : gson.toJsonTree(value));
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        post(listener, path);
    }

    // Returns node with value set at path[i..]; empty objects are dropped (null), as in Firebase.
    private JsonElement put(JsonElement node, int i, JsonElement value) {
        if (i == path.size()) {
            return value;
        }
        JsonObject object = node instanceof JsonObject ? (JsonObject) node : new JsonObject();
        JsonElement child = put(object.get(path.get(i)), i + 1, value);
        if (child == null) {
            object.remove(path.get(i));
        } else {
            object.add(path.get(i), child);
        }
        return object.size() == 0 ? null : object;
    }

    // Calls the listener on the main looper with the data at path as it is then.
    private static void post(final ValueEventListener listener, final List<String> path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JsonElement node = root;
            for (int i = 0; i < path.size() && node != null; i++) {
                node = node.isJsonObject() ? node.getAsJsonObject().get(path.get(i)) : null;
            }
            listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                    node == null ? null : node.deepCopy()));
        });
    }
}
