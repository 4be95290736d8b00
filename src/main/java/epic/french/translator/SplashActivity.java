/*
 * Runs the startup screen: it gathers ad consent, optionally shows an interstitial, then opens
 * PurchaseActivity. When offline, it waits waiting_second seconds and goes home without ads. When
 * online, it requests consent info; inside the EEA or an unknown location it stores ads_const as 0
 * or 1, either from the returned status or from the user's choice in a dialog, before
 * ContinueAdsProcess. ContinueAdsProcess skips ads when prefManager.getvalue() is true, otherwise
 * it loads the interstitial and creates the shared ads_class. The Ad_Show flag is shared by the
 * fallback timers and the load callback: whichever opens home first clears it, so the others do
 * nothing.
 */
package epic.french.translator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read in ContinueAdsProcess, where getvalue() returning true sends the flow down the no-ad
     * path.
     */
    PrefManager prefManager;
    /**
     * Static and assigned only in ContinueAdsProcess; other screens call it for banners, so on the
     * no-ad path it keeps whatever value it already had.
     */
    public static Ads_Class ads_class;
    /**
     * Delay in seconds for the no-ad path; 3 becomes a 3000 ms postDelayed.
     */
    int waiting_second = 3;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Backed by the "pref_ads" file; the key ads_const is written by the consent paths and read by
     * LoadAdMobInterstitialAd.
     */
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * True while a fallback navigation is still wanted; HomeScreen, HomeScreenWithoutFinish and
     * onAdLoaded clear it so only one navigation happens.
     */
    boolean Ad_Show = false;
    /**
     * 0 requests personalised ads, 1 adds the non-personalised "npa" extra.
     */
    int ads_const;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.splashactivity);

        // Reset to 0 here and set to 1 once PurchaseActivity is started.
        Epic_const.is_show_open_ad = 0;
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        editor = spref.edit();


        prefManager = new PrefManager(SplashActivity.this);


        // Offline skips the consent request and the ad load entirely.
        if (isOnline()) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // User's consent status successfully updated.

                            if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {

                                if (consentStatus == ConsentStatus.PERSONALIZED) {

                                    // commit writes synchronously, so the value is in place before
                                    // LoadAdMobInterstitialAd reads it.
                                    editor.putInt("ads_const", 0);
                                    editor.commit();

                                    ContinueAdsProcess();

                                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                                    editor.putInt("ads_const", 1);
                                    editor.commit();

                                    ContinueAdsProcess();
                                } else if (consentStatus == ConsentStatus.UNKNOWN) {

                                    // Nothing proceeds until the user taps yes or no; tapping
                                    // outside the dialog does not close it, back exits the app.
                                    showConsentDialog();

                                }

                            } else {
                                ContinueAdsProcess();
                            }

                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // User's consent status failed to update.

                            ContinueAdsProcess();

                        }
                    }

            );
        } else {

            ContinueWithoutAdsProcess();
        }


    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showConsentDialog() {

        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.consent_form_epic);
        // The transparent window background lets the consent layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);
        // Back on the dialog leaves the app, as back on the splash does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                ExitApp();
            }
        });

        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);


        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
        txt_privacy.setText(Html.fromHtml("<a href='" + "http://privacy.example" + "'" +
                ">Learn how our partners will collect and use data under our Privacy Policy.</a>"));

        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SplashActivity.this, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });


        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes stores 0 and No stores 1, under the same key that LoadAdMobInterstitialAd
                // reads.
                editor.putInt("ads_const", 0);
                editor.commit();

                dialog.dismiss();

                ContinueAdsProcess();


            }
        });

        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editor.putInt("ads_const", 1);
                editor.commit();

                dialog.dismiss();

                ContinueAdsProcess();

            }
        });


        dialog.show();


    }

    public void ContinueAdsProcess() {
        if (!prefManager.getvalue()) {

            // 5-second fallback: if the ad has neither been shown nor failed by then, go home. For
            // example, an ad loaded at 2 s clears Ad_Show, so at 5 s this timer does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) {
                        HomeScreen();
                    }
                }
            }, 5000);


            // The load sets Ad_Show to true synchronously, before either timer can fire.
            LoadAdMobInterstitialAd();
            ads_class = new Ads_Class(this);

        } else {
            ContinueWithoutAdsProcess();
        }

    }

    public void ContinueWithoutAdsProcess() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, waiting_second * 1000);
    }

    private void LoadAdMobInterstitialAd() {

        final Bundle extras = new Bundle();
        // Used only when ads_const is not 0, marking the request as non-personalised.
        extras.putString("npa", "1");


            // Defaults to 0, meaning personalised, when no choice has been stored.
            ads_const = spref.getInt("ads_const", 0);

            if (ads_const == 0) {
                interstitial_adRequest = new AdRequest.Builder().build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

        Ad_Show = true;

        InterstitialAd.load(this, Epic_const.SPLASH_INTERSTITIAL_AD_PUB_ID, interstitial_adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ad_mob_interstitial = interstitialAd;

                // The ad is shown only if no timer has navigated yet and the app is at least
                // STARTED. Otherwise the 5-second timer still opens home if Ad_Show is true.
                if (Ad_Show &&
                        ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // PurchaseActivity starts first and the ad is shown over it; the splash is
                    // kept until the ad callback finishes it.
                    HomeScreenWithoutFinish();
                    Ad_Show = false;

                    DisplayInterstitialAd();

                    // Passing 0 and 0 suppresses the transition animation.
                    SplashActivity.this.overridePendingTransition(0, 0);

                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ad_mob_interstitial = null;

                // On failure, home opens 3 s later unless something has already cleared Ad_Show. A
                // failure at 1 s opens home at 4 s, and the 5-second timer then finds Ad_Show
                // false.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Ad_Show) {
                            HomeScreen();
                        }
                    }
                }, 3000);


            }
        });


    }

    public void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    // Dismissing the ad finishes only the splash; the PurchaseActivity started
                    // earlier stays on screen.
                    finish();
                    Epic_const.is_show_open_ad = 1;

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set the ad reference to null so you don't show the ad a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SplashActivity.this);
    }

    public void HomeScreenWithoutFinish() {
        // Clearing Ad_Show stops pending timers from starting a second PurchaseActivity; unlike
        // HomeScreen, the splash stays open.
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, PurchaseActivity.class));
        Epic_const.is_show_open_ad = 1;
    }

    public void HomeScreen() {
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, PurchaseActivity.class));
        Epic_const.is_show_open_ad = 1;
        // The splash is finished right after starting PurchaseActivity, so back from there does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always quits the whole app via ExitApp.
        ExitApp();
    }

    public void ExitApp() {
        // Moves the task to the background, finishes the activity, then kills the process;
        // System.exit runs only if killProcess returns.
        moveTaskToBack(true);
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
