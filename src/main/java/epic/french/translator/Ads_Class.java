package epic.french.translator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Made by the splash when it takes the ad path; loads the banners of the later screens with the
 * consent stored in "pref_ads" (ads_const 1: non-personalized).
 */
public class Ads_Class {
    /** Keeps no reference: the splash that makes this finishes, and this object outlives it. */
    public Ads_Class(Context context) {
    }

    public void loadBanner(Activity activity, RelativeLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
        layout.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        if (activity.getSharedPreferences("pref_ads", Context.MODE_PRIVATE).getInt("ads_const", 0) != 0) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
    }
}
