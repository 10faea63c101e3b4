// Stand-in for Firebase Realtime Database (not served by any registry here): a small working
// replacement, one in-memory tree of Gson values per process, with value listeners.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    // The whole tree (null when empty), and each value listener with the path it listens at.
    private static JsonElement root;
    private static final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        root = put(root, 0, value == null ? null : gson.toJsonTree(value));
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            int n = Math.min(path.size(), entry.getValue().size());
            if (path.subList(0, n).equals(entry.getValue().subList(0, n))) {
                post(entry.getKey(), entry.getValue(), true);
            }
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.put(listener, path);
        post(listener, path, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        post(listener, path, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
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

    // Calls the listener on the main looper with the data at path as it is then (a value listener
    // only while it is still registered there).
    private static void post(final ValueEventListener listener, final List<String> path, final boolean registered) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registered && !path.equals(listeners.get(listener))) {
                return;
            }
            JsonElement node = root;
            for (int i = 0; i < path.size() && node != null; i++) {
                node = node.isJsonObject() ? node.getAsJsonObject().get(path.get(i)) : null;
            }
            listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1),
                    node == null ? null : node.deepCopy()));
        });
    }
}
