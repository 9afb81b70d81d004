package com.Brarerio.LiveWallpaper;

import android.app.Application;

/**
 * Application class that only runs the superclass startup.
 */
public class MyApplication extends Application {
   
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
