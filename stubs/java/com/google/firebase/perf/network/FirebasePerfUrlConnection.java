// Stand-in for Firebase Performance's connection instrumentation (not served): hands back the
// connection it is given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
