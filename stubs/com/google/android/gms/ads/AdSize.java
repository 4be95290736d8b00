// Stand-in for Google Mobile Ads' AdSize (not served here): only the height that the banner view takes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
