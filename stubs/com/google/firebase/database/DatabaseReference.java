// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
// no registry here serves. A read is GET <url>/<path>.json, as Firebase's REST interface answers it;
// url is the system property firebase.database.url (http: or file:).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final String path;
    private final String key;

    DatabaseReference(String path, String key) {
        this.path = path;
        this.key = key;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString, pathString);
    }

    /** Reads the node once off the main thread, then calls back on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String url = System.getProperty("firebase.database.url");
                if (url == null) {
                    throw new IllegalStateException("firebase.database.url is not set");
                }
                String text;
                try (InputStream in = new URL(url + path + ".json").openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                DataSnapshot snapshot = new DataSnapshot(key, DataSnapshot.toValue(new JSONTokener(text).nextValue()));
                main.post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        }).start();
    }
}
