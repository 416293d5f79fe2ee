// Small working replacement of the online database's snapshot (the server can't be had here): a plain Java value
// (String/Long/Double/Boolean/Map/List or null) with its children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Firebase reads a key with slashes as a path; this stub doesn't.
     */
    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values())
                children.add(new DataSnapshot(child));
        } else if (value instanceof List) {
            for (Object child : (List<?>) value)
                children.add(new DataSnapshot(child));
        }
        return children;
    }
}
