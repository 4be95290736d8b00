/*
 * Keeps one boolean, "ads_removed" in the "pref_purchase" preferences, which is false until
 * setvalue stores it; PurchaseActivity sets it to true once a purchase is paid.
 */
package epic.french.translator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the ad-free purchase was made.
 */
public class PrefManager {
    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("pref_purchase", Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        return pref.getBoolean("ads_removed", false);
    }

    public void setvalue(boolean adsRemoved) {
        pref.edit().putBoolean("ads_removed", adsRemoved).commit();
    }
}
