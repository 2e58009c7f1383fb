/*
 * Watches activity starts and stops to tell when the app returns to the foreground, and on a
 * return shows the single app-open ad it holds. The constructor registers the callbacks and starts
 * the first load. A shown ad is taken out of appOpenAd before it shows, and the next load starts
 * only when that ad is dismissed, so at most one ad is held.
 */
package com.dralano.simcardinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the app-open ad for adUnitId when the app comes back to the foreground on a screen other
 * than the splash, then loads the next one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final String adUnitId;
    private final Set<Activity> startedActivities = new HashSet<>();
    private boolean inBackground;
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Read before the add. It is true only when no activity is started and the last stop
        // marked the app as backgrounded, e.g. MainActivity stops and then starts again; the first
        // start after launch gives false because inBackground starts false.
        boolean returning = startedActivities.isEmpty() && inBackground;
        startedActivities.add(activity);
        inBackground = false;
        if (returning && appOpenAd != null && !(activity instanceof SplashActivity)) {
            AppOpenAd ad = appOpenAd;
            // Emptying the field first keeps a second return before dismissal from showing the
            // same ad again.
            appOpenAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    fetchAd();
                }
            });
            ad.show(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove gives false for an activity never recorded, such as one started before
        // registration, so its stop cannot mark the app backgrounded.
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
