package epic.french.translator;

/**
 * Ad unit and product ids, and the flag that tells whether PurchaseActivity was opened from the splash.
 */
public class Epic_const {
    public static int is_show_open_ad = 0;
    public static final String SPLASH_INTERSTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
