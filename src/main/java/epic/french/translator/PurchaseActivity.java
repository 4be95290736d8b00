/*
 * Runs the ad-free purchase through the Play Billing client. A button click opens a connection,
 * queries the single in-app product and launches the store's billing flow. The store's answer
 * comes back to onPurchasesUpdated, which stores the paid flag through PrefManager and
 * acknowledges the purchase. A failed setup, an empty product query, a disconnect or a result that
 * is not paid each end in the same not-completed toast. The other button only opens the
 * saved-words screen.
 */
package epic.french.translator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import epic.french.translator.ActivityUi.FavouriteDictActivity;

import java.util.Collections;
import java.util.List;

/**
 * Opened by the splash: offers the ad-free purchase, which PrefManager keeps once the store says it
 * is paid, and goes on to the saved words.
 */
public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    PrefManager prefManager;
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        prefManager = new PrefManager(this);
        // The activity registers itself as the purchase listener, so the result of any launched
        // flow arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        findViewById(R.id.btn_remove_ads).setOnClickListener(v -> startPurchase());
        findViewById(R.id.btn_saved_words).setOnClickListener(v ->
                startActivity(new Intent(this, FavouriteDictActivity.class)));
    }

    private void startPurchase() {
        // Each click starts a new connection, and nothing more happens until the setup callback
        // reports whether the store answered.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notPurchased();
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(Epic_const.REMOVE_ADS_PRODUCT_ID))
                        .setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    // With no product details there is nothing to launch, so the user only sees
                    // the not-completed toast.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        notPurchased();
                        return;
                    }
                    // Only the first entry is used, because the query asked for the one product id
                    // REMOVE_ADS_PRODUCT_ID.
                    billingClient.launchBillingFlow(PurchaseActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                notPurchased();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, any other code that is not OK, or a pending purchase falls through to
        // the not-completed toast below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The flag is saved before the acknowledgement, and the acknowledgement's
                    // result is ignored, so the ads stay removed either way; the next splash start
                    // reads the flag and requests no interstitial.
                    prefManager.setvalue(true);
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                        });
                    }
                    Toast.makeText(this, "Ads removed.", Toast.LENGTH_SHORT).show();
                    // Returns on the first paid purchase, so the not-completed toast is skipped.
                    return;
                }
            }
        }
        notPurchased();
    }

    private void notPurchased() {
        // Posted through runOnUiThread so that every billing callback can call this, whatever
        // thread it runs on.
        runOnUiThread(() -> Toast.makeText(this, "Purchase not completed: ads stay.", Toast.LENGTH_SHORT).show());
    }
}
