/*
 * Stand-in for the Firebase Realtime Database client (stubs/, not the real library): a small
 * working database. Its JSON tree is read from the file named by the system property
 * "firebase.database", and setValue writes the tree back to that file. A listener gets its node's
 * value at once and again after every change of that node, above or below it. When no file is set
 * or it can't be read, every listener gets onCancelled saying why.
 */
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    /** Dates are kept as epoch milliseconds. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .create();

    private static FirebaseDatabase instance;

    private final String file;
    private JsonObject root;
    private String error;
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>(); // listener -> path

    /** The database of the file that the property names now; a new file opens a new database. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.database");
        if (instance == null || !Objects.equals(instance.file, file)) instance = new FirebaseDatabase(file);
        return instance;
    }

    private FirebaseDatabase(String file) {
        this.file = file;
        if (file == null) {
            error = "No database: the system property firebase.database names no file";
            return;
        }
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            error = "Cannot read the database " + file + ": " + e;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    JsonElement get(String path) {
        JsonElement node = root;
        for (String key : keys(path)) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node;
    }

    void set(String path, Object value) {
        String[] keys = keys(path);
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) parent.add(keys[i], child = new JsonObject());
            parent = child.getAsJsonObject();
        }
        parent.add(keys[keys.length - 1], GSON.toJsonTree(value));
        try {
            Files.write(Paths.get(file), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("FirebaseDatabase", "Cannot write " + file, e);
        }
        // A listener may stop listening while another is told, so each is checked before it is told.
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
            String listened = entry.getValue();
            if (listeners.containsKey(entry.getKey()) && ((listened + "/").startsWith(path + "/") || (path + "/").startsWith(listened + "/"))) {
                entry.getKey().onDataChange(new DataSnapshot(get(listened)));
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        if (error != null) {
            listener.onCancelled(new DatabaseError(error));
            return;
        }
        listeners.put(listener, path);
        listener.onDataChange(new DataSnapshot(get(path)));
    }

    void stopListening(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.substring(1).split("/");
    }
}
