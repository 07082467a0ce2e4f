/*
 * Stand-in for Crashlytics Answers (stubs/, not the real library): writes each custom event and
 * its attributes to the Android log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
