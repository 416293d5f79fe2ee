// Small working replacement of the online database's reference (the server can't be had here): each listener
// reads the JSON file named by the system property "firebase.database.file" and gets the value at the path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file once, on the calling thread, and delivers a single snapshot. Firebase instead
     * keeps the listener and calls onDataChange again on every later change until the listener is
     * removed, and it returns that listener.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        Runnable delivery;
        try {
            DataSnapshot snapshot = new DataSnapshot(readTree());
            for (String key : path.split("/")) {
                if (!key.isEmpty())
                    snapshot = snapshot.child(key);
            }
            final DataSnapshot result = snapshot;
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(result);
                }
            };
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(e.getMessage());
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private static Object readTree() throws IOException, JSONException {
        String name = System.getProperty("firebase.database.file");
        if (name == null || !new File(name).exists())
            return null;
        String text = new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
        return toJava(new JSONTokener(text).nextValue());
    }

    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(toJava(array.get(i)));
            return list;
        }
        if (json == JSONObject.NULL)
            return null;
        if (json instanceof Integer || json instanceof Long)
            return ((Number) json).longValue();
        return json;
    }
}
