/*
 * Starts the manifest's launcher activity through the package manager's launch intent, runs the
 * main looper until it is idle, and prints the activity's class name and the texts of the window
 * on top. That window is the latest dialog's if one was shown, else the activity's. print walks
 * the view tree depth first: it prints each TextView's text, descends into each ViewGroup and
 * prints nothing for other views.
 */
package epic.french.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command: the host launches the manifest's launcher activity and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling lets posted work, such as the consent answer, run, so a dialog it opens is found
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Started " + activity.getLocalClassName() + (dialog != null ? ", showing a dialog:" : ":"));
        // A dialog is chosen first because it is drawn above the activity.
        print((dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
