// Small working replacement of the online database's listener (the server can't be had here), written from this app's callers.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
