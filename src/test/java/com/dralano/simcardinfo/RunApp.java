/*
 * Runs the normal online start once from end to end: a local mock server serves the config, the
 * app-open ad dialog is read and closed, and the next screen is built from the recorded intent.
 */
package com.dralano.simcardinfo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dralano.simcardinfo.ad_service.APIClientAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Starts the app in Robolectric against stubs/ads.json and prints each screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(SplashActivityTest.adsJson()));
        server.start();
        // Set before the splash is built so its config request reaches this server.
        APIClientAd.BASE_URL = server.url("/").toString();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + splash.getLocalClassName());
        // Polls until the ad dialog shows, which needs the HTTP reply and the ad load to finish.
        SplashActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Screen: " + shadowOf(ad).getTitle() + " " + ((TextView) ad.findViewById(android.R.id.message)).getText());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Closing the ad runs its dismiss callback; idling runs what that posts, and the splash
        // then records its next activity.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the next screen is
        // built here from the intent's class name.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + home.getLocalClassName());
        server.shutdown();
    }
}
