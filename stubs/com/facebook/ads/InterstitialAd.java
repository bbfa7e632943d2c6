// Stand-in for Facebook's ad SDK, which can't be had here: a full-screen ad that never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * Always false in this stub, unlike the SDK, which reports a finished load.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
