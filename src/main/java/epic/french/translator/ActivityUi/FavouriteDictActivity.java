/*
 * Lists the user's saved words from FavHisDictDBHelper as rows, each with share and delete
 * buttons, and offers an options menu with share, rate, privacy, contact and consent entries.
 * onCreate sets up the toolbar and banner, finds the views and calls loadTask. Task then shows the
 * progress view, reads the saved words into the shared contents field off the UI thread, and
 * rebuilds root on the UI thread. A delete removes the word from the database and calls loadTask
 * again, so the whole list is re-read and redrawn. The ad container is visible only while at least
 * one saved word exists.
 */
package epic.french.translator.ActivityUi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import epic.french.translator.ChangeConsent_Activity;
import epic.french.translator.Model.Word;
import epic.french.translator.Privacy_Policy_activity;
import epic.french.translator.R;
import epic.french.translator.SplashActivity;
import epic.french.translator.databases.FavHisDictDBHelper;

import java.util.ArrayList;

public class FavouriteDictActivity extends AppCompatActivity {

    /**
     * w and word are overwritten for every row built in onPostExecute, so after a rebuild they
     * hold the word at index 0 of contents, with w upper-cased and word as stored.
     */
    String w;
    String meaning = "";
    String word = "";
    LinearLayout root;
    /**
     * Replaced wholesale by doInBackground on a worker thread, then read on the UI thread by
     * onPostExecute and by the delete handlers.
     */
    private ArrayList<Word> contents = new ArrayList<Word>();
    View progressImage;
    /**
     * Set by loadTask before each Task starts; Task uses it as the Context for the database helper
     * and for the layout inflater.
     */
    private Activity activity;
    /**
     * rel_a is reassigned for every row, so it ends up pointing at the last row's view with id a.
     */
    LinearLayout ll_main, rel_a;
    /**
     * The banner container; onPostExecute toggles its visibility by whether any saved word exists.
     */
    RelativeLayout layout;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs one analytics event with the fixed id 8 each time this screen is created.
        bundle.putInt("FrDictOpenFavoriteScreenId", 8);
        mFirebaseAnalytics.logEvent("FrDictOpenFavoriteScreen", bundle);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layout = findViewById(R.id.adView);

        // ads_class is assigned only on SplashActivity's ad path, so on the no-ad path it can be
        // null here; any exception from loadBanner is swallowed and the screen carries on without
        // a banner.
        try {
            SplashActivity.ads_class.loadBanner(this, layout);
        } catch (Exception e) {
        }

        root = findViewById(R.id.ll_Root);
        // The progress view is a child of root, so the later root.removeAllViews would drop it
        // too; onPostExecute removes it first so it is not counted as a row.
        progressImage = root.findViewById(R.id.progress);
        ll_main = findViewById(R.id.ll_Main);
        layout = findViewById(R.id.adView);

        // Must run after root, ll_main and layout are assigned, because onPostExecute dereferences
        // all three.
        loadTask();





    }

    /**
     * Each call starts a fresh Task, so a delete reloads the full list from the database rather
     * than patching single rows.
     */
    public void loadTask() {
        activity = FavouriteDictActivity.this;
        new Task().execute();
    }

    /**
     * Wrapps the message with information from the calling method.
     *
     * @param tag     The log tag to use. If null, the calling class is used.
     * @param message An optional message to prepend to the generated message.
     * @return A three length array for the generated tag string, the generated
     * message string and the caller location prefix.
     */
    private static String[] wrapperContent(String tag, Object... message) {

        // Get the stacktrace
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Get the class name from the stack trace
        String className = stackTrace[10].getClassName();
        // Keeps only the simple class name and appends "SUFFIX"; for "a.b.Outer" the result is
        // "OuterSUFFIX".
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + "SUFFIX";
        }

        // For a nested or anonymous class, "a.b.Outer$Inner" first becomes "Outer$InnerSUFFIX",
        // then splitting on "$" gives "OuterSUFFIX".
        if (className.contains("$")) {
            className = className.split("\\$")[0] + "SUFFIX";
        }

        // Get the method name from the stack trace
        StringBuilder methodName = new StringBuilder(stackTrace[10].getMethodName());
        int lineNumber = stackTrace[10].getLineNumber();
        // StackTraceElement reports a negative line when it is unknown, so the prefix shows 0
        // instead.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        // Capitalises the method name, so a frame in method run with getLineNumber 42 gives the
        // prefix "[ (OuterSUFFIX:42)#Run ] ".
        methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
        StringBuilder newMessage = new StringBuilder();

        newMessage.append("[ ");
        newMessage.append("(");
        newMessage.append(className);
        newMessage.append(":");
        newMessage.append(lineNumber);
        newMessage.append(")#");
        newMessage.append(methodName);
        newMessage.append(" ] ");

        String tempTag = className;

        // A null tag falls back to the derived class name.
        if (tag != null) {
            tempTag = tag;
        }

        String tempMessage = "Log with null object";
        // Covers the varargs array itself being passed as null; null elements inside it are
        // handled by getObjectsString.
        if (message != null) {
            tempMessage = getObjectsString(message);
        }

        return new String[]{tempTag, tempMessage, newMessage.toString()};
    }

    /**
     * Formats the object or objects given as a string.
     *
     * @param objects The object or objects to be logged.
     * @return The data in string format.
     */
    private static String getObjectsString(Object... objects) {
        // With two or more objects, each goes on its own line: ("x", null) gives "\nParam[0] =
        // x\nParam[1] = null\n".
        if (objects.length > 1) {
            // Building log string from the params
            StringBuilder message = new StringBuilder();
            message.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object == null) {
                    message.append("Param").append("[").append(i).append("]").append(" = ").append("null")
                            .append("\n");
                } else {
                    message.append("Param").append("[").append(i).append("]").append(" = ")
                            .append(object.toString()).append("\n");
                }
            }

            return message.toString();
        } else {
            // Only one param object
            Object object = objects[0];
            // A single null object yields the text "null" rather than throwing.
            if (object == null) {
                return "null";
            }

            return object.toString();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The items of menu_main1 are handled by id in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main1, menu);
        return true;

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled id returns true to consume the click; any other id is passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.share_app:
                // Share and rate both check connectivity first and show a toast when offline
                // instead of starting an intent.
                if (isOnline()) {

                    String shareBody = "Hi! I'm using a great English French Translator application. Check it out: " + "http://play.google.com/store/apps/details?id=" + this.getPackageName();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sharingIntent, "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.rate_us:

                if (isOnline()) {
                    // Opens this app's own store page, built from getPackageName, in a new task.
                    Intent my_play_store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                    my_play_store.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    my_play_store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(my_play_store);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.Privacy_Policy:
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                return true;

            case R.id.contact_us:
                Intent send = new Intent(Intent.ACTION_SEND);
                String to[] = {"support@mail.example"};
                send.setType("message/rfc822");
                send.putExtra(Intent.EXTRA_EMAIL, to);
                send.putExtra(Intent.EXTRA_SUBJECT, "");
                send.putExtra(Intent.EXTRA_TEXT, "");
                // If no app can handle the mail intent, the ActivityNotFoundException is swallowed
                // and the tap does nothing.
                try {
                    startActivity(Intent.createChooser(send, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }

                return true;

            case R.id.change_consent:

                startActivity(new Intent(getApplicationContext(), ChangeConsent_Activity.class));

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    class Task extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // The progress view shows during the load, then is removed from root in onPostExecute
            // before any rows are added.
            if (progressImage != null)
                progressImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {

            // A new helper is created for every load, and its result replaces contents outright.
            contents = (new FavHisDictDBHelper(activity)).getSavedWords();

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The banner is hidden when the list is empty.
            if (contents.size() > 0) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }

            if (progressImage != null) {
                progressImage.setVisibility(View.GONE);
                root.removeView(progressImage);
            }

            // Skips the rebuild when root already holds exactly one child per word, for example 3
            // words and 3 rows. With 0 words it always falls through, clears root and shows
            // ll_main.
            if (contents.size() == root.getChildCount() && contents.size() != 0)
                return;

            root.removeAllViews();

            // ll_main is the empty-state view; it is shown before the loop and stays shown only
            // when no row is built.
            ll_main.setVisibility(View.VISIBLE);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Walks contents backwards, so its last element becomes the first row in root.
            for (int i = contents.size() - 1; i >= 0; i--) {

                final Word savedWord = contents.get(i);

                final View rowView = inflater.inflate(R.layout.item_favorite_fragment, null);
                TextView item_spellig = rowView.findViewById(R.id.item_spellig);
                TextView item_meaning = rowView.findViewById(R.id.item_meaning);
                rel_a = rowView.findViewById(R.id.a);
                TextView date = rowView.findViewById(R.id.date);


                w = savedWord.getWord();
                // Hidden as soon as one row exists; with no saved words it stays visible.
                ll_main.setVisibility(View.GONE);
                word = w;


                item_spellig.setText(w);
                // Upper-casing happens after setText, so the row shows the word with its stored
                // case.
                w = w.toUpperCase();

                item_meaning.setText(savedWord.getExample());
                // Shows the first 10 characters of the stored date, so getDate must return at
                // least 10 characters or substring throws StringIndexOutOfBoundsException.
                date.setText(savedWord.getDate().substring(0, 10));

                // Built per row and captured by that row's share listener, so each button shares
                // its own word and example.
                String shareBody = savedWord.getWord() + "\n" + savedWord.getExample();



                rowView.findViewById(R.id.shareIm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "English French Translator");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                    }
                });

                // savedWord ties each delete button to its own row, not to the last row bound in
                // the loop.
                rowView.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Delete the word of this row, not the last one bound
                        new FavHisDictDBHelper(activity).deleteSavedWord(savedWord.getWord());
                        // contents is replaced again by the reload in loadTask, so the database
                        // delete is what decides the rebuilt list. Removed by object, not row
                        // index: a second tap before the rebuild finds a shorter list.
                        contents.remove(savedWord);
                        loadTask();
                    }
                });


                // Rows are appended in loop order, which puts index 0 of contents at the bottom.
                root.addView(rowView);
            }

        }

    }
}
