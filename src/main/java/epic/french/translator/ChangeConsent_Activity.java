/*
 * Lets the user change the ad consent after the splash. Yes and no each store the choice twice: as
 * ads_const in the "pref_ads" preferences, which Ads_Class reads for banner requests, and as the
 * ConsentInformation status, which the next splash start reads. The privacy text opens the policy
 * screen.
 */
package epic.french.translator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Lets the user change the ad consent given on the splash: yes stores ads_const 0 and PERSONALIZED,
 * no stores 1 and NON_PERSONALIZED, then the screen closes.
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_form_epic);

        findViewById(R.id.txt_privacy).setOnClickListener(v -> startActivity(new Intent(this, Privacy_Policy_activity.class)));

        findViewById(R.id.lin_yes).setOnClickListener(v -> saveConsent(0, ConsentStatus.PERSONALIZED));
        findViewById(R.id.lin_no).setOnClickListener(v -> saveConsent(1, ConsentStatus.NON_PERSONALIZED));
    }

    private void saveConsent(int ads_const, ConsentStatus consentStatus) {
        SharedPreferences.Editor editor = getSharedPreferences("pref_ads", MODE_PRIVATE).edit();
        editor.putInt("ads_const", ads_const);
        // commit() writes at once rather than in the background, so the new value is in place
        // before finish() closes the screen.
        editor.commit();
        // With a status stored, the next splash start shows no consent dialog, as
        // changedConsentIsTakenByTheNextStart checks.
        ConsentInformation.getInstance(this).setConsentStatus(consentStatus);
        finish();
    }
}
