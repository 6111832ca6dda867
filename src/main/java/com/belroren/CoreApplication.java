/*
 * The application object: keeps its context in a static so helpers that run outside an activity
 * can reach it.
 */
package com.belroren;

import android.app.Application;
import android.content.Context;

public class CoreApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
