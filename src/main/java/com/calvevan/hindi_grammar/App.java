package com.calvevan.hindi_grammar;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts the Parse client that the category screens' Update buttons use. The application id and
 * client key come from the manifest's meta-data, the server from the parse_server setting.
 */
public class App extends Application {

    /**
     * Parse can be initialised once per process; a host that creates the application more than
     * once in one process (as Robolectric does, once per test) must not initialise it again.
     */
    private static boolean parseInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this).server(getString(R.string.parse_server)).build());
            parseInitialized = true;
        }
    }
}
