package com.fenbevex.huiyuntong.application;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application. Holds the application context for helpers that have none of their own.
 */
public class HuiYunTongApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
