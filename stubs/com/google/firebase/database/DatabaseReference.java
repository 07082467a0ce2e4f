/*
 * Stand-in for the Firebase Realtime Database client (stubs/): a path in the database of
 * FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }

    /** Writes a string, number, boolean, map, list or bean (its fields) here, and tells the listeners. */
    public void setValue(Object value) {
        database.set(path, value);
    }
}
