// A small working replacement for the Firebase Realtime Database client and its server, which
// can't be had here: one tree of values per process, kept in memory.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads and writes go only to the in-memory tree, so nothing is saved between runs or shared with
 * other devices, unlike the real client, which syncs with a server.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private JsonObject root = new JsonObject();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized JsonElement read(String[] keys) {
        JsonElement node = root;
        for (String key : keys) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    synchronized void write(String[] keys, JsonElement value) {
        if (keys.length == 0) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
            return;
        }
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(keys[i], child);
            }
            parent = child.getAsJsonObject();
        }
        if (value == null || value.isJsonNull()) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.add(keys[keys.length - 1], value);
        }
    }
}
