package solrirel.calculator.vault.model;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds what the screens share: the ad settings, read from the remote store, and the loaded ads.
 */
public class MyApp extends Application {
    // All off until the remote store's values arrive.
    public CalcVaultAdClass adClass = new CalcVaultAdClass();
    /**
     * These are null until something assigns them, because nothing in this class loads them.
     */
    public AdRequest mAdRequest;
    public InterstitialAd interstitialAd1, interstitialAd2, interstitialAd4, interstitialAd6, interstitialAd7;
    /**
     * Fully qualified because the Google import already takes the simple name InterstitialAd.
     */
    public com.facebook.ads.InterstitialAd finterstitialAd1, finterstitialAd2, finterstitialAd4,
            finterstitialAd6, finterstitialAd7;
}
