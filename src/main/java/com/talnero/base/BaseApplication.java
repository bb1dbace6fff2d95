/*
 * Stores the application context in ObjectStore at process start, before any screen runs.
 */
package com.talnero.base;

import android.app.Application;

import si.ObjectStore;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ObjectStore.setContext(this);
    }
}
