/*
 * Stand-in for the Firebase Realtime Database client (stubs/): the value of one node.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    /** A String, Long, Double, Boolean, Map or List, or null for an absent node. */
    public Object getValue() {
        return toJava(value);
    }

    /** The node's fields mapped onto a new instance of the class, or null for an absent node. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) map.put(entry.getKey(), toJava(entry.getValue()));
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) list.add(toJava(item));
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isString()) return primitive.getAsString();
        String number = primitive.getAsString();
        return number.contains(".") || number.contains("e") || number.contains("E") ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
    }
}
