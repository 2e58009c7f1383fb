/*
 * Application subclass that stores itself in mInstance from onCreate; the other statics are shared
 * settings that stay null, 0 or false until assigned, so readers such as AdsHelper.AdmobFullAds
 * need them set first.
 */
package com.dralano.simcardinfo;

import android.app.Application;

/**
 * The application. It holds itself in mInstance and the ad configuration that SplashActivity
 * copies from AdsData.
 */
public class DralaNoHelper extends Application {
    public static DralaNoHelper mInstance;
    public static String appName;
    public static String ADS_ADMOB_BANNER_ID;
    public static String ADS_ADMOB_FULLSCREEN_ID;
    public static String ADS_ADMOB_FULLSCREEN_SPLASH_ID;
    public static String ADS_ADMOB_NATIVE_ID;
    public static String ADS_ADMOB_OPEN_ID;
    public static String adType;
    public static String ad_Status;
    public static int ADS_ADMOB_TIME_INTERVAL;
    public static String new_app_pkg;
    public static boolean new_app;
    public static boolean load_more;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
