// Stand-in for Firebase Realtime Database (not served by any registry here): a copy of the data
// at one path of the in-memory tree, read with Gson.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    // Children in key order: all-digit keys first, numerically, then the others as strings.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            List<String> keys = new ArrayList<>(((JsonObject) value).keySet());
            Collections.sort(keys, (a, b) -> {
                boolean numberA = a.matches("\\d+");
                boolean numberB = b.matches("\\d+");
                if (numberA && numberB) {
                    return new BigInteger(a).compareTo(new BigInteger(b));
                }
                return numberA != numberB ? (numberA ? -1 : 1) : a.compareTo(b);
            });
            for (String childKey : keys) {
                children.add(new DataSnapshot(childKey, ((JsonObject) value).get(childKey)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields by name, private ones included, and needs no getters, setters or
        // no-argument constructor. The library's mapper uses only public fields and getter and
        // setter methods, and it requires that constructor.
        return value == null ? null : DatabaseReference.gson.fromJson(value, valueType);
    }
}
