/*
 * Robolectric tests of the start-up path: the splash's consent handling, its interstitial ad and
 * timed move to PurchaseActivity, exit on back, and the purchase, privacy and consent-change
 * screens. Each splash test first stores a ConsentStatus, which ConsentInformation answers from
 * the device's preferences, and then idles the main looper, whose virtual clock is what the three-
 * and five-second waits are measured against. The static helpers are shared with
 * FavouriteDictActivityTest. They read the stored ads_const, look for the npa extra in a request,
 * and check that a finishing splash starts PurchaseActivity exactly once.
 */
package epic.french.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import epic.french.translator.ActivityUi.FavouriteDictActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public static SplashActivity startSplash(ConsentStatus storedConsent) {
        // The status goes into the "consent_information" preferences, where
        // requestConsentInfoUpdate reads it and posts it to the main looper; apply() is enough
        // because later reads use the same in-memory preferences.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(storedConsent);
        return start(SplashActivity.class);
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The consent answer is posted to the main looper, so the dialog or the ad request only
        // exists after this idle.
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward by millis and runs every task due by
        // then; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int adsConst() {
        // The default of -1 tells a missing value apart from the two stored choices, 0 and 1.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_ads", Context.MODE_PRIVATE)
                .getInt("ads_const", -1);
    }

    static boolean nonPersonalized(AdRequest request) {
        // True only when the AdMob extras bundle exists and its npa value is "1", the form
        // Ads_Class writes for non-personalized requests.
        return request.getNetworkExtrasBundle(AdMobAdapter.class) != null
                && "1".equals(request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    public static String nextStarted(Activity activity) {
        // Takes the next started intent off the shadow, so each start can be read only once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** ProcessLifecycleOwner outlives a test: only the first attach through the manifest's provider takes. */
    static void processState(Lifecycle.State state) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(state);
    }

    static void assertOpensPurchaseOnceAfter(long millis, SplashActivity splash) {
        // For 3000 this idles to 2900 and checks that nothing has started yet; the remaining 100
        // must then open the purchase screen.
        idle(millis - 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertOpensPurchaseOnce(splash);
    }

    static void assertOpensPurchaseOnce(SplashActivity splash) {
        assertTrue(splash.isFinishing());
        assertEquals(PurchaseActivity.class.getName(), nextStarted(splash));
        // Ten more seconds of looper time with no second start show that no later timer or
        // callback opens the purchase screen again.
        idle(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineStartOpensPurchaseAfterThreeSecondsWithoutConsentOrAd() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash(ConsentStatus.UNKNOWN);
        // Offline, the splash shows no consent dialog and builds no interstitial request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(splash.interstitial_adRequest);
        assertOpensPurchaseOnceAfter(3000, splash);
    }

    @Test
    public void storedConsentIsSavedAndChoosesTheAdRequest() {
        // Each start stores ads_const from the consent: NON_PERSONALIZED gives 1 and an npa
        // request, PERSONALIZED gives 0 and a request without it.
        assertTrue(nonPersonalized(startSplash(ConsentStatus.NON_PERSONALIZED).interstitial_adRequest));
        assertEquals(1, adsConst());
        assertFalse(nonPersonalized(startSplash(ConsentStatus.PERSONALIZED).interstitial_adRequest));
        assertEquals(0, adsConst());
    }

    @Test
    public void unknownConsentShowsDialogWhoseNoAsksNonPersonalizedAds() {
        SplashActivity splash = startSplash(ConsentStatus.UNKNOWN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be closed by a touch outside it, so a choice has to be made.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertNull(splash.interstitial_adRequest);

        dialog.findViewById(R.id.txt_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), nextStarted(splash));

        // No closes the dialog, stores 1 and only then builds the non-personalized interstitial
        // request.
        dialog.findViewById(R.id.lin_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, adsConst());
        assertTrue(nonPersonalized(splash.interstitial_adRequest));
    }

    @Test
    public void consentDialogYesReplacesAnEarlierNo() {
        SplashActivity splash = startSplash(ConsentStatus.UNKNOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        // startSplash resets the stored status to UNKNOWN, so the dialog shows again and yes
        // overwrites the earlier 1 with 0.
        splash = startSplash(ConsentStatus.UNKNOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        assertEquals(0, adsConst());
        assertFalse(nonPersonalized(splash.interstitial_adRequest));
    }

    @Test
    public void loadedInterstitialShowsOverPurchaseAndItsDismissalFinishesSplash() {
        // Attaching the startup provider registers ProcessLifecycleOwner, and STARTED puts the
        // process in the foreground, the case in which the loaded interstitial is shown; the
        // CREATED test below leaves it in the background.
        Robolectric.setupContentProvider(InitializationProvider.class);
        processState(Lifecycle.State.STARTED);
        SplashActivity splash = startSplash(ConsentStatus.PERSONALIZED);
        assertEquals(1, Epic_const.is_show_open_ad);
        // By the end of the start the splash has already finished and opened PurchaseActivity,
        // with no wait on the timer.
        assertOpensPurchaseOnce(splash);
    }

    @Test
    public void failedInterstitialOpensPurchaseAfterThreeSecondsOnce() {
        // The flag makes the next interstitial load fail; the purchase screen is then expected
        // after three seconds, once.
        InterstitialAd.failNextLoad = true;
        assertOpensPurchaseOnceAfter(3000, startSplash(ConsentStatus.PERSONALIZED));
    }

    @Test
    public void adLoadedInBackgroundLeavesTheSplashAtFiveSecondsOnce() {
        // With the process only CREATED, the loaded ad is not shown, and the splash leaves for the
        // purchase screen at five seconds.
        processState(Lifecycle.State.CREATED);
        assertOpensPurchaseOnceAfter(5000, startSplash(ConsentStatus.PERSONALIZED));
    }

    @Test
    public void paidPurchaseRemovesTheAdOnTheNextStart() throws Exception {
        // Hands one purchase, holding only a token, straight to the listener; the next start then
        // makes no interstitial request and only waits the three seconds.
        start(PurchaseActivity.class).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"token\"}", "")));
        SplashActivity splash = startSplash(ConsentStatus.PERSONALIZED);
        assertNull(splash.interstitial_adRequest);
        assertOpensPurchaseOnceAfter(3000, splash);
    }

    static int exitStatusOf(Runnable back) {
        // A one-element array lets the anonymous manager record the status it caught.
        int[] exitStatus = {-1};
        // The manager allows every permission but turns System.exit into a SecurityException that
        // records the status, so an exit stops only the action and not the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            back.run();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        return exitStatus[0];
    }

    @Test
    public void backOnTheSplashOrItsConsentDialogExitsTheApp() {
        SplashActivity splash = startSplash(ConsentStatus.UNKNOWN);
        // Back on the consent dialog has to exit with status 0 by the time the looper is idled.
        assertEquals(0, exitStatusOf(() -> {
            ShadowDialog.getLatestDialog().onBackPressed();
            idle(0);
        }));
        // Back on the splash itself also exits with 0, and the splash is left finishing.
        assertEquals(0, exitStatusOf(splash::onBackPressed));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void purchaseWithoutAStoreStaysUnpaidAndGoesOnToTheSavedWords() {
        PurchaseActivity purchase = start(PurchaseActivity.class);
        // No store connects here, so the click ends in the not-completed toast, and the paid flag
        // stays false.
        purchase.findViewById(R.id.btn_remove_ads).performClick();
        idle(0);
        assertEquals("Purchase not completed: ads stay.", ShadowToast.getTextOfLatestToast());
        assertFalse(new PrefManager(purchase).getvalue());

        purchase.findViewById(R.id.btn_saved_words).performClick();
        assertEquals(FavouriteDictActivity.class.getName(), nextStarted(purchase));
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() {
        WebView webView = start(Privacy_Policy_activity.class).findViewById(R.id.webView);
        // The shadow WebView records the loaded URL instead of fetching it.
        assertEquals("http://privacy.example", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void changedConsentIsTakenByTheNextStart() {
        ChangeConsent_Activity change = start(ChangeConsent_Activity.class);
        change.findViewById(R.id.txt_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), nextStarted(change));
        // No stores 1 and the NON_PERSONALIZED status; the following plain start then shows no
        // dialog and asks for a non-personalized ad.
        change.findViewById(R.id.lin_no).performClick();
        assertTrue(change.isFinishing());
        assertEquals(1, adsConst());

        SplashActivity splash = start(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(nonPersonalized(splash.interstitial_adRequest));
    }
}
