/*
 * At process start this stores the Application as a static Context for code that has none of its
 * own, then sets up the shared ImageLoader with default settings. getAppContext returns null until
 * onCreate has run.
 */
package com.example.auctionhouse.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CustomApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // The screens show their pictures through the shared ImageLoader instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return appContext;
    }
}
