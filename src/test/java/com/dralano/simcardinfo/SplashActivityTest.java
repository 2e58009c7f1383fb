/*
 * Robolectric tests of SplashActivity against a MockWebServer that serves the ad configuration.
 * Here an ad shows as an AlertDialog whose message is its unit id. The tests cover launch setup,
 * the daily alarm and its notification, the offline dialog, update results, back, how the served
 * config lands in DralaNoHelper and AdsHelper, which screen follows the app-open ad, and the
 * app-open ad on a return.
 */
package com.dralano.simcardinfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.TextView;


import com.dralano.simcardinfo.ad_service.APIClientAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Each test gets a new server port, so the config client is pointed at it before any
        // splash starts.
        APIClientAd.BASE_URL = server.url("/").toString();
        // Statics outlive a test; clearing the interstitial and the app-open unit id keeps one
        // test's loaded values from satisfying another's assertions.
        AdsHelper.mInterstitialAd = null;
        DralaNoHelper.ADS_ADMOB_OPEN_ID = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls at most 200 times. Each real 20 ms sleep lets work on other threads, such as the HTTP
     * call, progress, and each idleFor runs main-looper tasks due within 100 ms of looper time.
     * That is about 4 s real and 20 s looper time in all, and the final assert fails the test if
     * the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private SplashActivity startOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The ad configuration that the tests and the start serve. */
    static String adsJson() throws Exception {
        // Resolved against the working directory, so the tests must run from the folder holding
        // stubs/ads.json.
        return new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8");
    }

    /** Starts online with the served configuration and waits until its app-open ad shows. */
    private SplashActivity startOnline(boolean newApp) throws Exception {
        // replace needs the exact text "newApp": false in the file; if the spacing differs, the
        // served value stays as the file has it.
        server.enqueue(new MockResponse().setBody(adsJson().replace("\"newApp\": false", "\"newApp\": " + newApp)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        // No request yet after 2.9 s of looper time, so the config fetch waits at least that long
        // after launch.
        assertEquals(0, server.getRequestCount());
        // waitFor lets the HTTP call and the posted ad-load callbacks run until a dialog shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("/ads.json", server.takeRequest().getPath());
        return splash;
    }

    /**
     * Expects the latest dialog to be the app-open ad, then presses Close; dismissing runs the
     * ad's callback, and idle runs what it posts.
     */
    private static void closeAd() {
        AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("app-open-unit", ((TextView) ad.findViewById(android.R.id.message)).getText().toString());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchSetsInstanceFullScreenAndDailyAlarm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(app, DralaNoHelper.mInstance);
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Repeats daily at 19:05 local time; the trigger may not be in the past, so a launch at
        // 20:00 must schedule the next day's 19:05.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis());
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensTheApp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // operation is the alarm's PendingIntent; sending it delivers the broadcast now instead of
        // at 19:05, and idle lets AlarmReceiver run.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        // get(0) suffices because AlarmReceiver always posts under the one id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void failedUpdateCheckOfflineShowsDialogAfterTwoSecondsWhoseOkClosesTheApp() {
        SplashActivity splash = startOffline();
        // Nothing at 1.9 s and a dialog by 2.0 s, so the offline dialog is due in the last 100 ms,
        // at about 2 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection!!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateFlowResultGoesOnToSetView() {
        SplashActivity splash = startOffline();
        // Results are fed in directly with request codes 101 and 102 and both result codes; the
        // dialogs they lead to show within 2 s.
        splash.onActivityResult(101, Activity.RESULT_OK, null);
        splash.onActivityResult(101, Activity.RESULT_CANCELED, null);
        splash.onActivityResult(102, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Unlike UpdateActivity, back on the splash finishes it.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configLandsAndClosingAppOpenAdOpensMainActivity() throws Exception {
        SplashActivity splash = startOnline(false);
        // Each value is copied from the served ads.json; the int and boolean keys arrive as well
        // as the strings.
        assertEquals("banner-unit", DralaNoHelper.ADS_ADMOB_BANNER_ID);
        assertEquals("interstitial-unit", DralaNoHelper.ADS_ADMOB_FULLSCREEN_ID);
        assertEquals("app-open-unit", DralaNoHelper.ADS_ADMOB_OPEN_ID);
        assertEquals("com.example.newapp", DralaNoHelper.new_app_pkg);
        assertEquals(3, DralaNoHelper.ADS_ADMOB_TIME_INTERVAL);
        assertTrue(DralaNoHelper.load_more);
        assertEquals("interstitial-unit", AdsHelper.mInterstitialAd.getAdUnitId());
        closeAd();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newAppOpensUpdateActivityInNewTaskAndSplashStays() throws Exception {
        SplashActivity splash = startOnline(true);
        closeAd();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(splash.isFinishing());
    }

    /**
     * Shared by the failure cases: after 3 s of looper time the splash must finish and start
     * MainActivity without any ad being closed.
     */
    private void assertSplashOpensMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configServerDownGoesStraightToMainActivity() throws Exception {
        server.shutdown();
        assertSplashOpensMainActivity();
    }

    @Test
    public void configErrorStatusGoesStraightToMainActivity() throws Exception {
        // A 500 reply must take the same path as an unreachable server.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertSplashOpensMainActivity();
    }

    @Test
    public void appOpenAdThatFailsToLoadStillOpensMainActivity() throws Exception {
        // An empty app-open unit id makes the ad load fail, because a load with an empty id fails
        // here; the splash must still move on.
        server.enqueue(new MockResponse().setBody(adsJson().replace("app-open-unit", "")));
        assertSplashOpensMainActivity();
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToMainActivity() throws Exception {
        startOnline(false);
        closeAd();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start showed nothing because the app had not yet been in the background; this
        // stop empties the started set and marks it so.
        main.pause().stop();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // This start counts as a return, so the held app-open ad shows and the dialog count goes
        // from 1 to 2.
        main.start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        closeAd();
    }
}
