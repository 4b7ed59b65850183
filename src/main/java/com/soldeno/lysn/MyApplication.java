package com.soldeno.lysn;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application. Keeps the application context for code that has none at hand.
 */
public class MyApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
