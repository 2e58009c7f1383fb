/*
 * Runs the app's launch sequence. It schedules a daily repeating broadcast to AlarmReceiver, asks
 * Play for an immediate in-app update, and reaches setView only once the update step is settled.
 * When online, setView fetches ad settings from a remote API after 3 s and copies them into static
 * fields on DralaNoHelper. It then loads an app-open ad and shows it 5 s later if one is held. The
 * ad paths end in HomeScreen, which opens UpdateActivity when the settings flag a new app and
 * MainActivity otherwise. When offline, a dialog that cannot be cancelled closes the activity.
 */
package com.dralano.simcardinfo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dralano.simcardinfo.ad_service.APIClientAd;
import com.dralano.simcardinfo.ad_service.APIInterfaceNew;
import com.dralano.simcardinfo.ad_service.AdsData;
import com.dralano.simcardinfo.ad_service.AlarmReceiver;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    protected static final int BUY_REQUEST_CODE = 10001;
    String TAG = "SplashActivity :";
    private InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * Editor on sharedPreferences, used to put the app_open key in ContinueWithoutAdsProcess.
     */
    SharedPreferences.Editor myEdit;

    /**
     * Opens the same preferences file as sharedPreferences, since both use the app name. fetchAd
     * reads app_open through it.
     */
    SharedPreferences sh;
    AppUpdateManager appUpdateManager;
    /**
     * Set in onCreate before UpdateApp runs, because the update listener passes it as the activity
     * that hosts the update flow.
     */
    public static Activity splashActivity;

    /**
     * Returns false when there is no active network: getActiveNetworkInfo then returns null, and
     * the resulting exception is caught.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork.isConnectedOrConnecting();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only when no immediate update is offered or running, or the check or the flow's start fails,
     * does this go on to setView(). Once the update flow starts, the next step comes from
     * onActivityResult with request code 101.
     */
    public void UpdateApp() {
        try {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                                splashActivity, 101);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        setView();
                    }
                } else if (appUpdateInfo.updateAvailability() != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    setView();
                }
            }).addOnFailureListener(e -> {
                e.printStackTrace();
                setView();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches call setView, so a cancelled or failed update still continues into the
        // splash flow exactly as a successful one does.
        if (requestCode == 101) {
            if (resultCode != RESULT_OK) {
                setView();
            } else {
                setView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title and fullscreen
        // setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must be assigned before UpdateApp, whose success listener uses this reference to start
        // the update flow.
        splashActivity = SplashActivity.this;

        sharedPreferences = getApplicationContext().getSharedPreferences
                (getApplicationContext().getString(R.string.app_name), Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        sh = getApplicationContext().getSharedPreferences
                (getApplicationContext().getString(R.string.app_name), Context.MODE_PRIVATE);

        // Runs on every launch. The same intent and request code 0 give an equal PendingIntent, so
        // each call replaces the earlier alarm instead of adding one.
        startAlarm();

        appUpdateManager = AppUpdateManagerFactory.create(SplashActivity.this);

        UpdateApp();

        // Resume an immediate update that was already started
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {

                    // This query is separate from UpdateApp's. It only handles the in-progress
                    // state that UpdateApp leaves alone, and calls setView only if restarting the
                    // flow throws.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashActivity.this, 101);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            setView();
                        }
                    }
                });
    }

    /**
     * Example: online, ContinueWithoutAdsProcess runs after 3000 ms; offline, the error dialog
     * appears after 2000 ms. The app name is copied to DralaNoHelper before either branch.
     */
    private void setView() {
        DralaNoHelper.appName = getApplicationContext().getString(R.string.app_name);
        if (isOnline()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContinueWithoutAdsProcess();
                }
            }, 3000);

        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ErrorDialog();
                }
            }, 2000);

        }
    }

    private void ErrorDialog() {

        // Because the dialog cannot be cancelled, the OK button is the only way out, and it
        // finishes the activity.
        new AlertDialog.Builder(this).setTitle("No Internet Connection!!")
                .setMessage("you can`t use this app without internet \n" + "please turn On Mobile Data or Wifi.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();

    }


    /**
     * The ads are set up only when the body is non-null. Without a body, the flow goes straight
     * on.
     */
    private void ContinueWithoutAdsProcess() {
        APIInterfaceNew apiInterface =
                APIClientAd.getClient().create(APIInterfaceNew.class);
        Call<AdsData> call = apiInterface.getAdTemplates();
        call.enqueue(new Callback<AdsData>() {
            @Override
            public void onResponse(Call<AdsData> call, Response<AdsData> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, so those take the
                // HomeScreen branch below.
                AdsData adsData = response.body();
                if (adsData != null){
                    DralaNoHelper.ADS_ADMOB_BANNER_ID = adsData.getAdmobBannr();
                    DralaNoHelper.ADS_ADMOB_FULLSCREEN_ID = adsData.getAdmobInter();
                    DralaNoHelper.ADS_ADMOB_FULLSCREEN_SPLASH_ID = adsData.getAdmobInterSplash();
                    DralaNoHelper.ADS_ADMOB_NATIVE_ID = adsData.getAdmobNative();
                    // Order matters here: the value put under app_open is the open-ad id held
                    // before the next statement replaces it with the fetched one.
                    myEdit.putString("app_open", DralaNoHelper.ADS_ADMOB_OPEN_ID);
                    DralaNoHelper.ADS_ADMOB_OPEN_ID = adsData.getAdmobOpenAds();
                    DralaNoHelper.adType = adsData.getAdType();
                    DralaNoHelper.ad_Status = adsData.getAdStatus();
                    DralaNoHelper.ADS_ADMOB_TIME_INTERVAL = adsData.getAdmobAdInterval();

                    DralaNoHelper.new_app_pkg = adsData.getApp_pkg();
                    DralaNoHelper.new_app = adsData.isNewApp();
                    DralaNoHelper.load_more = adsData.isLoadMore();

                    // Placed after ADS_ADMOB_OPEN_ID is reassigned, so it receives the freshly
                    // fetched open-ad id.
                    new AppOpenManager(DralaNoHelper.mInstance, DralaNoHelper.ADS_ADMOB_OPEN_ID);
                    // The load starts here, and the 5000 ms timer below starts counting after it.
                    // A load that finishes later is not shown by this path.
                    fetchAd();
                    AdsHelper.AdmobFullAds(SplashActivity.this);

                    // The 5000 ms gives fetchAd() time to load. If nothing has loaded by then,
                    // showAdIfAvailable() starts another load and goes on without the ad.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAdIfAvailable();
                        }
                    }, 5000);

                } else {
                    HomeScreen();
                }


            }

            @Override
            public void onFailure(Call<AdsData> call, Throwable t) {
                // On a network or parsing failure, the DralaNoHelper ad fields and new_app keep
                // their earlier values before HomeScreen reads new_app.
                Log.e("Server Error", t.getMessage());
                HomeScreen();
            }

        });
    }

    /**
     * Null until onAdLoaded delivers an ad, and set back to null after the ad is dismissed.
     * isAdAvailable tests only this field.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * With an ad, navigation happens in the dismiss and failed-to-show callbacks. Without one, it
     * happens here.
     */
    public void showAdIfAvailable() {
        // With no ad held, it starts another load and navigates at once, without waiting for that
        // load.
        if (!isAdAvailable()) {
            Log.d("LOG_TAG", "Can not show ad.");
            fetchAd();
            HomeScreen();
            return;
        }
        Log.d("LOG_TAG", "Will show ad.");
        FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is cleared and a fresh load is started before leaving for the next
                // screen.
                appOpenAd = null;
                fetchAd();
                HomeScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

                // On a failed show, it navigates without clearing appOpenAd or starting a new
                // load.
                HomeScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        };
        appOpenAd.setFullScreenContentCallback(fullScreenCallback);
        appOpenAd.show(this);
    }

    /**
     * Returns early only when an ad is already held. Otherwise it loads with the id stored under
     * app_open, falling back to the current ADS_ADMOB_OPEN_ID when the key is absent.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            Log.d("LOG_TAG", String.valueOf(appOpenAd != null));
            return;
        }

         loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Stores the ad for showAdIfAvailable. isAdAvailable and fetchAd's early
                        // return both depend on this assignment.
                        appOpenAd = ad;
                        Log.d("LOG_TAG", String.valueOf(appOpenAd != null));
                        super.onAdLoaded(ad);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this,sh.getString("app_open", DralaNoHelper.ADS_ADMOB_OPEN_ID), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);

    }

    public boolean isAdAvailable() {
        Log.d("LOG_TAG", String.valueOf(appOpenAd != null));
        return appOpenAd != null;
    }

    // Schedules a daily broadcast at 19:05
    private void startAlarm() {
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        firingCal.set(Calendar.HOUR_OF_DAY, 19);
        firingCal.set(Calendar.MINUTE, 5);
        firingCal.set(Calendar.SECOND, 0);

        // Example: at 20:00 today's 19:05 is already past, so the first firing moves to 19:05
        // tomorrow. At 18:00 it stays today. Milliseconds keep their current value.
        if (firingCal.getTime().compareTo(currentCal.getTime()) < 0)
            firingCal.add(Calendar.DAY_OF_MONTH, 1);

        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            // RTC_WAKEUP fires by wall-clock time and wakes the device. The alarm then repeats
            // every INTERVAL_DAY from the first firing.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When new_app is set, UpdateActivity starts in a new task and the splash is not finished.
     * Otherwise MainActivity starts and the splash finishes, so back does not return here.
     */
    private void HomeScreen() {
        if (DralaNoHelper.new_app) {
            Intent new_intent = new Intent(this, UpdateActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(new_intent);
        } else {
            Intent homescreenIntent = new Intent(this, MainActivity.class);
            startActivity(homescreenIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the task moves to the background and the activity
        // finishes.
        ExitApp();
    }

    private void ExitApp() {
        moveTaskToBack(true);
        finish();
    }

    /**
     * Loads an interstitial with the splash id and shows it as soon as it loads. On a load failure
     * it navigates straight away, and on dismissal it navigates through fullScreenContentCallback.
     */
    private void showAdmobFullAd() {
        interstitial_adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, DralaNoHelper.ADS_ADMOB_FULLSCREEN_SPLASH_ID, interstitial_adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                interstitialAd = mInterstitialAd;
                //Check if interstitialAd has been loaded successfully
                if (interstitialAd != null) {
                    interstitialAd.show(SplashActivity.this);
                }
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                HomeScreen();
            }
        });
    }

    /**
     * Shared callback for the interstitial. Only dismissal leads to HomeScreen.
     */
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // InterstitialAd is dismissed by user and next activity is shown
            Log.d("TAG1", "The ad was dismissed.");
            HomeScreen();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // InterstitialAd is shown
            Log.d("TAG12", "The ad was dismissed.");
        }
    };
}
