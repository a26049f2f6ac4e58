// Part of the small working replacement for the Firebase Realtime Database (see FirebaseDatabase):
// the node read at a path, or nothing.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** Maps the node back to the class asked for; null where nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : new Gson().fromJson(node, valueType);
    }
}
