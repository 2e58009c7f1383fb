/*
 * Gson fills these private fields by reflection, matching JSON keys to field names exactly, so
 * renaming a field, even an oddly spelled one like admobBannr or app_pkg, stops its key from being
 * read.
 */
package com.dralano.simcardinfo.ad_service;

/**
 * The ad configuration that the server answers with, read by Gson.
 */
public class AdsData {
    private String admobBannr;
    private String admobInter;
    private String admobInterSplash;
    private String admobNative;
    private String admobOpenAds;
    private String adType;
    private String adStatus;
    /**
     * A key missing from the reply leaves the field's default: null for the strings, 0 here, and
     * false for the booleans.
     */
    private int admobAdInterval;
    private String app_pkg;
    private boolean newApp;
    private boolean loadMore;

    public String getAdmobBannr() {
        return admobBannr;
    }

    public String getAdmobInter() {
        return admobInter;
    }

    public String getAdmobInterSplash() {
        return admobInterSplash;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public String getAdmobOpenAds() {
        return admobOpenAds;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public int getAdmobAdInterval() {
        return admobAdInterval;
    }

    public String getApp_pkg() {
        return app_pkg;
    }

    public boolean isNewApp() {
        return newApp;
    }

    public boolean isLoadMore() {
        return loadMore;
    }
}
