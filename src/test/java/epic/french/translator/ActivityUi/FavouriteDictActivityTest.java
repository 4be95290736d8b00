/*
 * Robolectric tests of the saved-words screen. Each test seeds the saved-words table through
 * open(), builds FavouriteDictActivity, and then checks the rows under ll_Root, the empty view,
 * the banner, the share and menu intents, deletion and the analytics log. AsyncTask work runs
 * inline, and the main looper is idled after each delete, so the list rebuilt from the database is
 * in place before the assertions. The SplashActivityTest helpers idle the looper, read the next
 * started activity and start the splash with a stored consent.
 */
package epic.french.translator.ActivityUi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;

import epic.french.translator.ChangeConsent_Activity;
import epic.french.translator.Model.Word;
import epic.french.translator.Privacy_Policy_activity;
import epic.french.translator.R;
import epic.french.translator.SplashActivityTest;
import epic.french.translator.databases.FavHisDictDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FavouriteDictActivityTest {
    FavouriteDictActivity activity;
    LinearLayout rows;

    @Before
    public void runTasksInPlace() {
        // Any AsyncTask runs on the calling thread, so work the screen starts in the background
        // finishes inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void open(String... words) {
        FavHisDictDBHelper helper = new FavHisDictDBHelper(RuntimeEnvironment.getApplication());
        for (String word : words) {
            ContentValues values = new ContentValues();
            values.put("word", word);
            values.put("example", word + " meaning");
            // Every row from one call gets the same value, and the word count becomes its day
            // digit: three words give day 03 with the time 10:00:00.
            values.put("date", "2026-12-0" + words.length + " 10:00:00");
            // getWritableDatabase hands back the helper's cached handle, and close() below
            // releases it before the activity opens the table itself.
            helper.getWritableDatabase().insert(FavHisDictDBHelper.TABLE_SAVED, null, values);
        }
        helper.close();
        // setup() takes the activity through create, start and resume, so its rows exist when this
        // returns.
        activity = Robolectric.buildActivity(FavouriteDictActivity.class).setup().get();
        rows = activity.findViewById(R.id.ll_Root);
    }

    String textOfRow(int index, int id) {
        return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    Intent chosen() {
        // The share actions start a chooser; this checks that the started intent is a chooser and
        // returns the intent it wraps in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void savedWordsAreListedLastSavedFirst() {
        open("chat", "chien", "maison");
        assertEquals(3, rows.getChildCount());
        // The words were saved as chat, chien, maison and are listed reversed, so row 0 is maison
        // and row 2 is chat.
        assertEquals("maison", textOfRow(0, R.id.item_spellig));
        assertEquals("chat", textOfRow(2, R.id.item_spellig));
        assertEquals("maison meaning", textOfRow(0, R.id.item_meaning));
        // Only the date part of the stored "yyyy-MM-dd HH:mm:ss" value is shown.
        assertEquals("2026-12-03", textOfRow(0, R.id.date));
        // With rows present the empty view ll_Main is hidden and the banner shown; the next test
        // checks the reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_Main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void noSavedWordShowsTheEmptyViewAndHidesTheBanner() {
        open();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void shareSendsTheWordAndItsMeaning() {
        open("chat", "chien");
        // With two words listed, row 1 is the first one saved, chat.
        rows.getChildAt(1).findViewById(R.id.shareIm).performClick();
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the word and its meaning joined by a newline.
        assertEquals("chat\nchat meaning", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesThatRowsWordAndRebuildsTheList() {
        open("chat", "chien", "maison");
        rows.getChildAt(1).findViewById(R.id.img_delete).performClick();
        // The looper is idled so the deletion and the rebuilt list are done before the table and
        // the rows are checked.
        SplashActivityTest.idle(0);
        // The helper returns the rows oldest first, so chien's removal leaves chat then maison,
        // while the screen shows them the other way round.
        assertEquals("[chat, maison]", new FavHisDictDBHelper(activity).getSavedWords().stream()
                .map(Word::getWord).collect(Collectors.toList()).toString());
        assertEquals(2, rows.getChildCount());
        assertEquals("maison", textOfRow(0, R.id.item_spellig));
        assertEquals("chat", textOfRow(1, R.id.item_spellig));
        // Row 1 (chat) and then row 0 (maison) are clicked with no idle in between; after idling,
        // both the table and the list are empty.
        rows.getChildAt(1).findViewById(R.id.img_delete).performClick();
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        SplashActivityTest.idle(0);
        assertTrue(new FavHisDictDBHelper(activity).getSavedWords().isEmpty());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void menuActions() {
        open();
        // Rate us opens the store's details page for this package as an ACTION_VIEW intent.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.rate_us));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=epic.french.translator", store.getDataString());
        shadowOf(activity).clickMenuItem(R.id.share_app);
        assertEquals(Intent.ACTION_SEND, chosen().getAction());
        shadowOf(activity).clickMenuItem(R.id.Privacy_Policy);
        // The privacy policy and change consent items start their screens directly, without a
        // chooser, so the class name of the started intent is compared.
        assertEquals(Privacy_Policy_activity.class.getName(), SplashActivityTest.nextStarted(activity));
        shadowOf(activity).clickMenuItem(R.id.contact_us);
        // Contact us goes through a chooser whose inner intent has the mail type message/rfc822.
        assertEquals("message/rfc822", chosen().getType());
        shadowOf(activity).clickMenuItem(R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), SplashActivityTest.nextStarted(activity));
        // The toolbar's home item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShareAndRateOnlySayThereIsNoConnection() {
        // With no active network the screen treats the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        for (int item : new int[]{R.id.share_app, R.id.rate_us}) {
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(item);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
        // Neither offline item started anything; each only showed the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerAfterTheSplashAdPathFollowsTheStoredConsent() {
        // The splash runs first with a non-personalized consent stored, so ads_const is 1 when the
        // screen's banner is built, and the AdView's text reports the npa request.
        SplashActivityTest.startSplash(ConsentStatus.NON_PERSONALIZED);
        open("chat");
        RelativeLayout banner = activity.findViewById(R.id.adView);
        assertEquals("Ad (non-personalized)", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void openingLogsTheFavoriteScreenEvent() {
        open();
        // The first FirebaseAnalytics log line holds the event name and its id parameter.
        assertEquals("FrDictOpenFavoriteScreen FrDictOpenFavoriteScreenId=8",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
