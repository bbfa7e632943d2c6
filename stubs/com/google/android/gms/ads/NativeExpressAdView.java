// Stand-in for Google's ad SDK, which can't be had here: a banner view that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the request and never shows an ad, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
