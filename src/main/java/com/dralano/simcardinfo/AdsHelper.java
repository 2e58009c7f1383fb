/*
 * Loads one interstitial ad into a static slot that other code reads; each load's outcome
 * overwrites the slot, an ad on success and null on failure, so a failed reload also drops an ad
 * loaded earlier.
 */
package com.dralano.simcardinfo;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Preloads the full-screen ad for ADS_ADMOB_FULLSCREEN_ID and keeps it in mInterstitialAd.
 */
public class AdsHelper {
    public static InterstitialAd mInterstitialAd;

    /**
     * Returns before the load answers; the unit id is read from DralaNoHelper at call time, so it
     * must be set first.
     */
    public static void AdmobFullAds(Activity activity) {
        InterstitialAd.load(activity, DralaNoHelper.ADS_ADMOB_FULLSCREEN_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
}
